// Stand-in for com.yandex.mobile.ads.appopenad.AppOpenAd (Yandex Mobile Ads SDK): a loaded fullscreen ad, shown
// once. The user's tap and close come from a test (click, dismiss).
package com.yandex.mobile.ads.appopenad

import android.app.Activity
import com.yandex.mobile.ads.common.AdError
import com.yandex.mobile.ads.common.ImpressionData

class AppOpenAd internal constructor(private val adUnitId: String) {
    private var listener: AppOpenAdEventListener? = null
    private var shown = false

    fun setAdEventListener(listener: AppOpenAdEventListener?) {
        this.listener = listener
    }

    fun show(activity: Activity) {
        if (shown) {
            listener?.onAdFailedToShow(AdError("The ad was already shown"))
            return
        }
        shown = true
        // The activity goes unused and nothing appears on screen, unlike the SDK; both callbacks
        // fire at once.
        listener?.onAdShown()
        listener?.onAdImpression(ImpressionData("{\"adUnitId\":\"$adUnitId\"}"))
    }

    /** Test hook: the user taps the ad on screen. */
    fun click() {
        if (shown) listener?.onAdClicked()
    }

    /** Test hook: the user closes the ad. */
    fun dismiss() {
        if (shown) listener?.onAdDismissed()
    }
}
