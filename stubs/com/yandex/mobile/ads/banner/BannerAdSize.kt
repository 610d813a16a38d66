// Stand-in for com.yandex.mobile.ads.banner.BannerAdSize (Yandex Mobile Ads SDK): a sticky banner's width
// in dp.
package com.yandex.mobile.ads.banner

import android.content.Context

class BannerAdSize private constructor(private val width: Int) {
    companion object {
        /**
         * Unlike the SDK, no height is derived.
         */
        @JvmStatic
        fun stickySize(context: Context, width: Int) = BannerAdSize(width)
    }
}
