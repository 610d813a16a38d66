/*
 * Models a server node as the backend lists it, with optional endpoint settings for each protocol
 * and display helpers for the country name and flag. The validity checks look only at the port and
 * credentials. getFlagResource looks up the drawable by name through reflection: country code "DE"
 * finds flag_de, and a missing field falls back to the logo.
 */
package unnamed

import com.pelvetor.liapp.R
import java.util.Locale
import kotlinx.serialization.Serializable

/** The outbound protocols a node can offer; [id] is the matching [Protocol] id. */
enum class ServerProtocol(val id: String) {
    VLESS_WS("vless_ws"),
    VLESS_REALITY("vless_reality"),
}

/** A node's VLESS-over-WebSocket endpoint, as the backend sends it. */
@Serializable
data class VlessWsConfig(val port: Int = 0, val userPwd: String = "", val path: String = "")

/** A node's VLESS Reality endpoint: [NodeRealityConfig] with every field present. */
data class RealityConfig(
    val domain: String,
    val port: Int,
    val publicKey: String,
    val shortId: String,
    val userPwd: String,
)

/**
 * A VPN server node as the backend lists it (NodeRepository), with its measured TCP [ping] in ms
 * (-1 until measured). [key] identifies the node; VIP nodes are for subscribers only.
 */
data class ServerNode(
    val key: String,
    val name: String = "",
    val ip: String = "",
    val domain: String = "",
    val countryCode: String = "",
    val countryName: String = "",
    val city: String = "",
    val region: String = "",
    val isVip: Boolean = false,
    val supportedProtocols: List<ServerProtocol> = emptyList(),
    val vlessWsConfig: VlessWsConfig? = null,
    val realityConfig: RealityConfig? = null,
    val authType: String = "",
    val exp: Long = 0L,
    val token: String = "",
    val userId: String = "",
    val ping: Long = -1L,
) {
    /**
     * The port must be in 1..65535 and the password non-blank; the path is not checked. A config
     * with port 0 or a blank userPwd counts as invalid.
     */
    val hasValidVlessWs: Boolean
        get() = vlessWsConfig.let { it != null && it.port in 1..65535 && it.userPwd.isNotBlank() }

    /**
     * Same rule as the WebSocket check, plus a non-blank public key; domain and shortId are not
     * checked.
     */
    val hasValidReality: Boolean
        get() = realityConfig.let { it != null && it.port in 1..65535 && it.userPwd.isNotBlank() && it.publicKey.isNotBlank() }

    /** The country in the device language, or the backend's name when the code is missing. */
    fun getCountryLabel(): String =
        if (countryCode.isBlank()) countryName else Locale("", countryCode).displayCountry

    /** The flag drawable flag_<country code>, or the app logo when the app has no flag for the country. */
    fun getFlagResource(): Int =
        runCatching { R.drawable::class.java.getField("flag_" + countryCode.lowercase()).getInt(null) }.getOrDefault(R.drawable.img_vpn_logo)
}
