/*
 * Serializable subscription order record in which id, expiredTime, startedTime, renewStatus and
 * priceUsd accept null, while every string field is non-null.
 */
package unnamed

import kotlinx.serialization.Serializable

@Serializable
data class SubscribedOrderInfo(
    val id: Long?,
    val subscribeName: String,
    val subscribeChannel: String,
    val subscribeType: String,
    val expiredTime: Long?,
    val startedTime: Long?,
    val subscribeStatus: String,
    val vipType: String,
    val renewStatus: Int?,
    val priceUsd: Double?,
    val expireDate: String,
    val startDate: String
)
