// Stand-in for com.yandex.mobile.ads.nativeads.NativeAdLoader (Yandex Mobile Ads SDK).
package com.yandex.mobile.ads.nativeads

import android.content.Context
import com.yandex.mobile.ads.common.MobileAds

class NativeAdLoader(context: Context) {
    private var listener: NativeAdLoadListener? = null

    fun setNativeAdLoadListener(listener: NativeAdLoadListener?) {
        this.listener = listener
    }

    fun loadAd(configuration: NativeAdRequestConfiguration) {
        // Filled ads carry no assets here, unlike served ones.
        MobileAds.load(configuration.adUnitId, { listener?.onAdLoaded(NativeAd()) }, { listener?.onAdFailedToLoad(it) })
    }
}
