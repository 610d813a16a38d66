/*
 * Sets up process-wide state once, before any activity runs. That covers the preference store, the
 * context HeaderProvider holds, the Koin graph of view models, remote config, ads, billing and the
 * share trial. appScope is the long-lived IO scope that startup work is launched on; the routing
 * settings and the root check start there without blocking onCreate. The companion holds flags
 * that live as long as the process.
 */
package com.pelvetor.up

import android.app.Application
import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import unnamed.AdFlowManager
import unnamed.DataStoreUtil
import unnamed.PaymentViewModel
import unnamed.HeaderProvider
import unnamed.PackageViewModel
import unnamed.SubscriptionRefundViewModel
import unnamed.ApplyRefundViewModel
import unnamed.FeedbackContext
import unnamed.PlaySubscriptionRepository
import unnamed.RemoteConfigManager
import unnamed.RootCheckCoroutine
import unnamed.RoutingSettingsStore
import unnamed.ServerViewModel
import unnamed.ShareTrialRepository
import unnamed.settingsModule
import unnamed.viewModelModule

/**
 * The app's Application: opens the preference store, starts Koin with the screens' ViewModels, loads the remote
 * config, runs the root check, connects Play Billing, loads the share trial and the apps that bypass the VPN.
 */
class XV03Application : Application() {
    /**
     * SupervisorJob keeps one failing launch from cancelling appScope or its other coroutines, and
     * Dispatchers.IO runs them off the main thread.
     */
    val appScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    override fun onCreate() {
        super.onCreate()
        DataStoreUtil.initialize(this)
        HeaderProvider.context = this
        // The screens' view models; a process holds one Koin, so one left by an earlier Application is stopped.
        stopKoin()
        // startKoin throws when a Koin is already started, which is why stopKoin runs just before
        // it. The inline module adds view models created through Koin's viewModel factory, several
        // of them given the application context by androidContext().
        startKoin { androidContext(this@XV03Application); modules(viewModelModule, settingsModule, module { viewModel { ServerViewModel() }; viewModel { PackageViewModel(androidContext()) }
            viewModel { SubscriptionRefundViewModel(androidContext()) }; viewModel { ApplyRefundViewModel(androidContext()) }
            viewModel { FeedbackContext(androidContext()) }; viewModel { PaymentViewModel() } }) }
        RemoteConfigManager.loadLocalAppConfig(this)
        RemoteConfigManager.initRemoteConfig()
        AdFlowManager.initialize(this)
        // Launched asynchronously, so onCreate returns before the load finishes; readers of
        // RoutingSettingsStore cannot assume it is loaded when an activity starts.
        appScope.launch { RoutingSettingsStore.load() }
        // RootCheckCoroutine builds the coroutine body, which is passed as launch's block
        // argument.
        appScope.launch(block = RootCheckCoroutine(this, 0))
        PlaySubscriptionRepository.start(this)
        ShareTrialRepository.initialize(this)
    }

    /** The root check found signs of a rooted device (already reported to analytics). */
    fun handleRootDetected() {
        Log.w(TAG, "Rooted device detected")
    }

    companion object {
        private const val TAG = "XV03Application"

        /** Startup work waiting for the ad flow; AdFlowManager cancels it when the flow finishes. */
        var pendingJob: Job? = null

        /**
         * Kept in the companion, so it is shared process-wide and resets to false only when the
         * process starts again.
         */
        var adFlowFinished = false
    }
}
