package unnamed

/**
 * Whether the user is VIP (a subscriber): VIP users see no ads and have no session or daily limit.
 * It is VipExpiryCache's flag, kept from the backend's subscription status.
 */
object AnalyticsSetup {
    val vipFlow get() = VipExpiryCache.vipActive
}
