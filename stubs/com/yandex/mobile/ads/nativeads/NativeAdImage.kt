// Stand-in for com.yandex.mobile.ads.nativeads.NativeAdImage (Yandex Mobile Ads SDK): an ad's icon or favicon.
package com.yandex.mobile.ads.nativeads

import android.graphics.drawable.Drawable

class NativeAdImage(val drawable: Drawable?)
