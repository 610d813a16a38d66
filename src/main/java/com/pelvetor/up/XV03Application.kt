package com.pelvetor.up

import android.app.Application
import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import unnamed.AdFlowManager
import unnamed.DataStoreUtil
import unnamed.RemoteConfigManager2
import unnamed.RootCheckCoroutine

/** The app's Application: opens the preference store, loads the remote config and runs the root check. */
class XV03Application : Application() {
    private val appScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    override fun onCreate() {
        super.onCreate()
        DataStoreUtil.initialize(this)
        RemoteConfigManager2.loadLocalAppConfig(this)
        RemoteConfigManager2.initRemoteConfig()
        AdFlowManager.initialize(this)
        appScope.launch(block = RootCheckCoroutine(this, 0))
    }

    /** The root check found signs of a rooted device (already reported to analytics). */
    fun handleRootDetected() {
        Log.w(TAG, "Rooted device detected")
    }

    companion object {
        private const val TAG = "XV03Application"

        /** Startup work waiting for the ad flow; AdFlowManager cancels it when the flow finishes. */
        var pendingJob: Job? = null

        var adFlowFinished = false
    }
}
