// Stand-in for com.yandex.mobile.ads.common.MobileAds (the Yandex Mobile Ads SDK is not served here).
// There is no ad network to reach: a load fills only when a test's own call provided an ad for its ad
// unit (provideAd); every other load fails with "no fill". Results arrive on the main thread, as the
// SDK delivers them.
package com.yandex.mobile.ads.common

import android.content.Context
import android.os.Handler
import android.os.Looper

object MobileAds {
    private val provided = ArrayList<String>()

    @JvmStatic
    fun initialize(context: Context, listener: InitializationListener) {
        // Unlike the SDK, nothing is set up here; the listener is only posted to the main thread.
        Handler(Looper.getMainLooper()).post { listener.onInitializationCompleted() }
    }

    /** Test hook: the next load of this ad unit fills (one load per call). */
    @JvmStatic
    fun provideAd(adUnitId: String) {
        synchronized(provided) { provided += adUnitId }
    }

    /** A load of adUnitId by one of the loaders: takes one provided ad, or fails with "no fill". */
    internal fun load(adUnitId: String, onFill: () -> Unit, onError: (AdRequestError) -> Unit) {
        val filled = synchronized(provided) { provided.remove(adUnitId) }
        Handler(Looper.getMainLooper()).post {
            if (filled) onFill() else onError(AdRequestError("no fill"))
        }
    }
}
