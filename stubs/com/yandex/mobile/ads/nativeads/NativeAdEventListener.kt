// Stand-in for com.yandex.mobile.ads.nativeads.NativeAdEventListener (Yandex Mobile Ads SDK).
package com.yandex.mobile.ads.nativeads

import com.yandex.mobile.ads.common.ImpressionData

interface NativeAdEventListener {
    fun onAdClicked()
    fun onImpression(impressionData: ImpressionData?)
}
