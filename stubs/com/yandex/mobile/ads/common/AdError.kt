// Stand-in for com.yandex.mobile.ads.common.AdError (Yandex Mobile Ads SDK): why a show failed.
package com.yandex.mobile.ads.common

class AdError(val description: String)
