/*
 * Serializable record of an IP lookup result. Every property defaults to an empty string, so keys
 * missing from the input still decode.
 */
package unnamed

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * hostName is mapped to the key hostname; the other properties keep their own names.
 */
@Serializable
@SerialName("com.pelvetor.up.data.network.model.ClientIpInfo")
data class ClientIpInfo(
    val ip: String = "",
    val city: String = "",
    val region: String = "",
    val country: String = "",
    val loc: String = "",
    val org: String = "",
    val postal: String = "",
    val timezone: String = "",
    @SerialName("hostname")
    val hostName: String = "",
    val ispName: String = "",
)
