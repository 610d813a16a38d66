// Stand-in for com.yandex.mobile.ads.common.AdRequestError (Yandex Mobile Ads SDK): why a load failed.
package com.yandex.mobile.ads.common

class AdRequestError(val description: String)
