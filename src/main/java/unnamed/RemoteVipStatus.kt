/*
 * Describes the subscription record the backend returns and converts it to the app's
 * SubscribedInfo. Every field has a default, so an answer missing any of them still decodes. The
 * mapping passes each field through unchanged and only copies the order list.
 */
package unnamed

import kotlinx.serialization.Serializable

/** The "data" of the backend's checkSubscribed answer: the user's subscription, in SubscribedInfo's fields. */
@Serializable
data class RemoteVipStatus(
    val id: Long? = null,
    val valid: Int? = null,
    val sku: String = "",
    val vipType: String = "",
    val equityType: String = "",
    val expireTime: String = "",
    val expiresDateMs: Long? = null,
    val startDateMs: Long? = null,
    val renewStatus: Int? = null,
    val paymentChannel: String = "",
    val hasSub: Int? = null,
    val hasOneTime: Int? = null,
    val inGracePeriod: Int? = null,
    val refundCount: Int? = null,
    val allExpiresDateMs: Long? = null,
    val orders: List<SubscribedOrderInfo> = emptyList(),
)

object SubscriptionMapping {
    /** The latest expiry over all the user's subscriptions, else the current one's; 0 when neither is known. */
    fun expiresAtMs(info: SubscribedInfo): Long = info.allExpiresDateMs ?: info.expiresDateMs ?: 0L

    /**
     * Arguments go by position, so their order must follow SubscribedInfo's constructor.
     * ArrayList(orders) hands it a new list rather than the decoded one.
     */
    fun toSubscriptionInfo(remote: RemoteVipStatus): SubscribedInfo = with(remote) {
        SubscribedInfo(
            id, valid, sku, vipType, equityType, expireTime, expiresDateMs, startDateMs, renewStatus,
            paymentChannel, hasSub, hasOneTime, inGracePeriod, refundCount, allExpiresDateMs, ArrayList(orders)
        )
    }
}
