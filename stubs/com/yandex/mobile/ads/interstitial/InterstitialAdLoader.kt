// Stand-in for com.yandex.mobile.ads.interstitial.InterstitialAdLoader (Yandex Mobile Ads SDK).
package com.yandex.mobile.ads.interstitial

import android.content.Context
import com.yandex.mobile.ads.common.AdRequestConfiguration
import com.yandex.mobile.ads.common.MobileAds

/**
 * This stub ignores the context, whereas the SDK's loader uses it to request ads.
 */
class InterstitialAdLoader(context: Context) {
    private var listener: InterstitialAdLoadListener? = null

    fun setAdLoadListener(listener: InterstitialAdLoadListener?) {
        this.listener = listener
    }

    fun loadAd(configuration: AdRequestConfiguration) {
        val unit = configuration.adUnitId
        MobileAds.load(unit, { listener?.onAdLoaded(InterstitialAd(unit)) }, { listener?.onAdFailedToLoad(it) })
    }
}
