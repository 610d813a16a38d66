package com.pelvetor.up

import android.app.Application
import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import unnamed.DataStoreUtil
import unnamed.HeaderProvider
import unnamed.PlaySubscriptionRepository
import unnamed.RemoteConfigManager2
import unnamed.RootCheckCoroutine
import unnamed.ShareTrialRepository
import unnamed.startAppKoin

/**
 * The app's Application: opens the preference store, loads the remote config, runs the root check, connects Play
 * Billing, loads the share trial and starts Koin with the screens' ViewModels.
 */
class XV03Application : Application() {
    val appScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    override fun onCreate() {
        super.onCreate()
        DataStoreUtil.initialize(this)
        HeaderProvider.context = this
        RemoteConfigManager2.loadLocalAppConfig(this)
        RemoteConfigManager2.initRemoteConfig()
        appScope.launch(block = RootCheckCoroutine(this, 0))
        PlaySubscriptionRepository.start(this)
        ShareTrialRepository.initialize(this)
        startAppKoin(this)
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
