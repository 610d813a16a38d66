package unnamed

import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Whether the user is VIP (a subscriber): VIP users see no ads and have no session or daily limit.
 * VipExpiryCache (pending) computes the same flag as vipActive.
 */
object AnalyticsSetup {
    val vipFlow = MutableStateFlow(false)
}
