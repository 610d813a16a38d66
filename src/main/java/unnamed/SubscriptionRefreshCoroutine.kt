/*
 * Polls VIP status after each configured delay and stops at the first confirmed subscription,
 * reporting success to the checkout activity. Confirmation needs both a subscribed API result and
 * a true vipActiveFlow value. If no attempt confirms, the method returns without reporting
 * anything.
 */
package unnamed

import android.util.Log

import androidx.lifecycle.Lifecycle

import com.pelvetor.up.ui.screen.subscription.SubscriptionCheckoutActivity

import kotlinx.coroutines.delay

class SubscriptionRefreshCoroutine(private val activity: SubscriptionCheckoutActivity) {
    suspend fun refresh() {
        var attempt = 0
        for (delayMs in AppUtils.subscriptionRefreshDelays) {
            // A delay of zero runs that attempt at once without suspending.
            if (delayMs > 0) delay(delayMs)
            attempt++
            val result = VipExpiryCache.readVipStatus()
            val info = result.getOrNull() as SubscribedInfo?
            val apiConfirmed = info != null && info.isSubscribed
            val confirmedVip = apiConfirmed && VipExpiryCache.vipActiveFlow.state.value as Boolean
            Log.d("WebActivityLog", "Subscription refresh attempt=$attempt/${AppUtils.subscriptionRefreshDelays.size} requestSuccess=${result.isSuccess} confirmedVip=$confirmedVip")
            if (confirmedVip) {
                if (activity.resultHandled || activity.isFinishing || activity.isDestroyed) return
                if (activity.lifecycle.currentState.compareTo(Lifecycle.State.RESUMED) >= 0) {
                    activity.deliverResult(CheckoutResult.SUCCESS, false)
                    return
                } else {
                    // The activity is not resumed yet, so success is only flagged on it instead of
                    // delivered.
                    activity.pendingSuccessResult = true
                    return
                }
            }
        }
    }
}
