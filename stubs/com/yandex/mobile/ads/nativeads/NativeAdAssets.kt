// Stand-in for com.yandex.mobile.ads.nativeads.NativeAdAssets (Yandex Mobile Ads SDK): a native ad's content.
package com.yandex.mobile.ads.nativeads

class NativeAdAssets(
    val title: String? = null,
    val body: String? = null,
    val sponsored: String? = null,
    val domain: String? = null,
    val age: String? = null,
    val price: String? = null,
    val rating: Float? = null,
    val reviewCount: String? = null,
    val warning: NativeAdWarning? = null,
    val callToAction: String? = null,
    val icon: NativeAdImage? = null,
    val favicon: NativeAdImage? = null,
    val media: NativeAdMedia? = null,
    val isFeedbackAvailable: Boolean = false,
) {
    /** The names of the assets this ad has (the binder's view keys). */
    internal fun present(): List<String> = listOfNotNull(
        title?.let { "title" }, body?.let { "body" }, sponsored?.let { "sponsored" }, domain?.let { "domain" },
        age?.let { "age" }, price?.let { "price" }, rating?.let { "rating" }, reviewCount?.let { "review_count" },
        warning?.let { "warning" }, callToAction?.let { "call_to_action" }, icon?.let { "icon" },
        favicon?.let { "favicon" }, media?.let { "media" }, "feedback".takeIf { isFeedbackAvailable },
    )
}
