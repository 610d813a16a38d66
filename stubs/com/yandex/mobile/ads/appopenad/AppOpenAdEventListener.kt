// Stand-in for com.yandex.mobile.ads.appopenad.AppOpenAdEventListener (Yandex Mobile Ads SDK).
package com.yandex.mobile.ads.appopenad

import com.yandex.mobile.ads.common.AdError
import com.yandex.mobile.ads.common.ImpressionData

interface AppOpenAdEventListener {
    fun onAdShown()
    fun onAdFailedToShow(adError: AdError)
    fun onAdDismissed()
    fun onAdClicked()
    fun onAdImpression(impressionData: ImpressionData?)
}
