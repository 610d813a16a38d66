// Stand-in for com.yandex.mobile.ads.nativeads.MediaView (Yandex Mobile Ads SDK): the view a native ad's
// media goes into (layout_home_native_ad.xml).
package com.yandex.mobile.ads.nativeads

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class MediaView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs)
