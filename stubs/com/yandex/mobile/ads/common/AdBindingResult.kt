// Stand-in for com.yandex.mobile.ads.common.AdBindingResult (Yandex Mobile Ads SDK): how binding an ad to its
// views went.
package com.yandex.mobile.ads.common

sealed class AdBindingResult {
    object Success : AdBindingResult()
    class Failure(val missingAssetName: String, val exception: Exception) : AdBindingResult()
}
