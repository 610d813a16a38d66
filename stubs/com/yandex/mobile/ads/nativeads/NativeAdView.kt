// Stand-in for com.yandex.mobile.ads.nativeads.NativeAdView (Yandex Mobile Ads SDK): the root view a native
// ad is bound to (layout_home_native_ad.xml).
package com.yandex.mobile.ads.nativeads

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class NativeAdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs)
