// Stand-in for com.yandex.mobile.ads.nativeads.NativeAdMedia (Yandex Mobile Ads SDK): an ad's media, by aspect ratio.
package com.yandex.mobile.ads.nativeads

class NativeAdMedia(val aspectRatio: Float)
