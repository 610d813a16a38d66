// Stand-in for com.yandex.mobile.ads.appopenad.AppOpenAdLoader (Yandex Mobile Ads SDK).
package com.yandex.mobile.ads.appopenad

import android.content.Context
import com.yandex.mobile.ads.common.AdRequestConfiguration
import com.yandex.mobile.ads.common.MobileAds

/**
 * This stub ignores the context, whereas the SDK's loader uses it to request ads.
 */
class AppOpenAdLoader(context: Context) {
    private var listener: AppOpenAdLoadListener? = null

    fun setAdLoadListener(listener: AppOpenAdLoadListener?) {
        this.listener = listener
    }

    fun loadAd(configuration: AdRequestConfiguration) {
        val unit = configuration.adUnitId
        MobileAds.load(unit, { listener?.onAdLoaded(AppOpenAd(unit)) }, { listener?.onAdFailedToLoad(it) })
    }
}
