// Stand-in for com.yandex.mobile.ads.banner.BannerAdView (Yandex Mobile Ads SDK): the view that loads
// and shows a banner.
package com.yandex.mobile.ads.banner

import android.content.Context
import android.widget.FrameLayout
import com.yandex.mobile.ads.common.AdRequest
import com.yandex.mobile.ads.common.MobileAds

class BannerAdView(context: Context) : FrameLayout(context) {
    private var adUnitId = ""
    private var listener: BannerAdEventListener? = null
    private var adSize: BannerAdSize? = null

    fun setAdUnitId(adUnitId: String) {
        this.adUnitId = adUnitId
    }

    fun setAdSize(size: BannerAdSize) {
        adSize = size
    }

    fun setBannerAdEventListener(listener: BannerAdEventListener?) {
        this.listener = listener
    }

    fun loadAd(request: AdRequest) {
        // Request and size go unused and nothing is drawn, unlike the SDK.
        MobileAds.load(adUnitId, { listener?.onAdLoaded() }, { listener?.onAdFailedToLoad(it) })
    }
}
