// Stand-in for com.yandex.mobile.ads.appopenad.AppOpenAdLoadListener (Yandex Mobile Ads SDK).
package com.yandex.mobile.ads.appopenad

import com.yandex.mobile.ads.common.AdRequestError

interface AppOpenAdLoadListener {
    fun onAdLoaded(ad: AppOpenAd)
    fun onAdFailedToLoad(error: AdRequestError)
}
