// Stand-in for com.yandex.mobile.ads.nativeads.NativeAd (Yandex Mobile Ads SDK): a loaded native ad.
package com.yandex.mobile.ads.nativeads

import com.yandex.mobile.ads.common.AdBindingResult

class NativeAd internal constructor(val adAssets: NativeAdAssets = NativeAdAssets()) {
    private var eventListener: NativeAdEventListener? = null

    /** The views the ad was last bound to. */
    var boundViews: NativeAdViewBinder? = null
        private set

    fun setNativeAdEventListener(listener: NativeAdEventListener?) {
        eventListener = listener
    }

    /** Binds the ad to the binder's views; fails naming the first asset the ad has but no view shows. */
    fun bindNativeAd(binder: NativeAdViewBinder): AdBindingResult {
        val missing = adAssets.present().firstOrNull { binder.views[it] == null }
            ?: return AdBindingResult.Success.also { boundViews = binder }
        return AdBindingResult.Failure(missing, IllegalStateException("No view for the ad's $missing"))
    }
}
