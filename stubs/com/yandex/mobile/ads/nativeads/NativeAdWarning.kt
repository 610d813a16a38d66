// Stand-in for the Yandex Mobile Ads SDK's native ad warning asset: the text shown under an ad.
package com.yandex.mobile.ads.nativeads

class NativeAdWarning(val value: String)
