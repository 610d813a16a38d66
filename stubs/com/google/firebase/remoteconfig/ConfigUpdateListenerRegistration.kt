// Stand-in for com.google.firebase.remoteconfig.ConfigUpdateListenerRegistration (firebase-config is not served here).
package com.google.firebase.remoteconfig

fun interface ConfigUpdateListenerRegistration {
    fun remove()
}
