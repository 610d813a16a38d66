/*
 * Holds one subscription's display fields, with expiry, remaining time and status already
 * formatted as text.
 */
package unnamed

data class SubscriptionDisplay(
    val subscribeId: Long,
    val subscribeName: String,
    val subscribeChannel: String,
    val subscribeType: String,
    val expireDateText: String,
    val remainingTimeText: String,
    val autoRenewalEnabled: Boolean,
    val isActiveStatus: Boolean,
    val subscribeStatusText: String
)
