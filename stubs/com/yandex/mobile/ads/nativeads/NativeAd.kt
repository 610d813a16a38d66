// Stand-in for com.yandex.mobile.ads.nativeads.NativeAd (Yandex Mobile Ads SDK): a loaded native ad.
package com.yandex.mobile.ads.nativeads

class NativeAd internal constructor() {
    private var eventListener: NativeAdEventListener? = null

    fun setNativeAdEventListener(listener: NativeAdEventListener?) {
        eventListener = listener
    }
}
