// Stand-in for com.yandex.mobile.ads.nativeads.NativeAdViewBinder (Yandex Mobile Ads SDK): which view shows
// each asset of a native ad.
package com.yandex.mobile.ads.nativeads

import android.view.View
import android.widget.ImageView
import android.widget.TextView

class NativeAdViewBinder private constructor(val nativeAdView: NativeAdView, val views: Map<String, View>) {
    class Builder(private val nativeAdView: NativeAdView) {
        private val views = LinkedHashMap<String, View>()
        private fun put(name: String, view: View?) = apply { if (view != null) views[name] = view }

        fun setAgeView(view: TextView?) = put("age", view)
        fun setBodyView(view: TextView?) = put("body", view)
        fun setCallToActionView(view: TextView?) = put("call_to_action", view)
        fun setDomainView(view: TextView?) = put("domain", view)
        fun setFaviconView(view: ImageView?) = put("favicon", view)
        fun setFeedbackView(view: ImageView?) = put("feedback", view)
        fun setIconView(view: ImageView?) = put("icon", view)
        fun setMediaView(view: MediaView?) = put("media", view)
        fun setPriceView(view: TextView?) = put("price", view)
        /**
         * Any view is accepted here, whereas the SDK requires a view that implements its Rating
         * interface.
         */
        fun setRatingView(view: View?) = put("rating", view)
        fun setReviewCountView(view: TextView?) = put("review_count", view)
        fun setSponsoredView(view: TextView?) = put("sponsored", view)
        fun setTitleView(view: TextView?) = put("title", view)
        fun setWarningView(view: TextView?) = put("warning", view)
        fun build() = NativeAdViewBinder(nativeAdView, views)
    }
}
