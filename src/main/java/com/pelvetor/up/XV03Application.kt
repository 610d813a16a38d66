package com.pelvetor.up

import android.app.Application

/** The app's Application: later issues start its services here (DataStore, remote config, Koin, the root check). */
class XV03Application : Application()
