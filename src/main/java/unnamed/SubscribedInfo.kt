/*
 * Holds the fields of a subscription record; isSubscribed counts it as subscribed when valid or
 * inGracePeriod equals 1, so null values count as not subscribed.
 */
package unnamed

data class SubscribedInfo(
    val id: Long?,
    val valid: Int?,
    val sku: String,
    val vipType: String,
    val equityType: String,
    val expireTime: String,
    val expiresDateMs: Long?,
    val startDateMs: Long?,
    val renewStatus: Int?,
    val paymentChannel: String,
    val hasSub: Int?,
    val hasOneTime: Int?,
    val inGracePeriod: Int?,
    val refundCount: Int?,
    val allExpiresDateMs: Long?,
    val orders: ArrayList<Any?>
) {
    val isSubscribed: Boolean
        get() = valid == 1 || inGracePeriod == 1

}
