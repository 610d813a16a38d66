/*
 * Serializable network model of a node's connection settings, all optional and null by default.
 * The properties are stored under opaque serial keys, while the serial name and toString use the
 * NodeApiRealityConfig name.
 */
package unnamed

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.pelvetor.up.data.network.model.NodeApiRealityConfig")
data class NodeRealityConfig(
    @SerialName("1b0411fc") val domain: String? = null,
    @SerialName("978084f4") val port: Int? = null,
    @SerialName("2c50f916") val publicKey: String? = null,
    @SerialName("56782cda") val shortId: String? = null,
    @SerialName("00166681") val userPwd: String? = null,
) {
    override fun toString(): String =
        "NodeApiRealityConfig(domain=$domain, port=$port, publicKey=$publicKey, shortId=$shortId, userPwd=$userPwd)"
}
