/*
 * Defines the decoded FetchNodes payload and converts each item into the app's ServerNode,
 * dropping items the app cannot connect with. Decoding fills missing keys with defaults.
 * toServerNode maps protocol names to ServerProtocol entries and the nested reality settings to
 * RealityConfig, then runs the usability check.
 */
package unnamed

import kotlinx.serialization.Serializable

/** The FetchNodes answer: the node list, and the server's message when it has none. */
@Serializable
data class NodeListResponse(val nodes: List<NodeApiItem>? = null, val message: String? = null)

/** One node of the FetchNodes answer (absent keys decode to empty values). */
@Serializable
data class NodeApiItem(
    val key: String = "",
    val name: String = "",
    val ip: String = "",
    val domain: String = "",
    val countryCode: String = "",
    val countryName: String = "",
    val city: String = "",
    val region: String = "",
    val isVip: Boolean = false,
    val supportedProtocols: List<String> = emptyList(),
    val vlessWsConfig: VlessWsConfig? = null,
    val realityConfig: NodeRealityConfig? = null,
    val authType: String = "",
    val exp: Long = 0L,
    val token: String = "",
    val userId: String = "",
) {
    /**
     * The app's node, or null when it has no key or none of its protocols is known and valid;
     * unknown protocol names are dropped.
     */
    fun toServerNode(): ServerNode? {
        // Missing reality fields become empty strings and port 0 rather than nulls.
        val reality = realityConfig?.let { r ->
            RealityConfig(r.domain.orEmpty(), r.port ?: 0, r.publicKey.orEmpty(), r.shortId.orEmpty(), r.userPwd.orEmpty())
        }
        val node = ServerNode(
            key = key.trim(), name = name, ip = ip, domain = domain, countryCode = countryCode,
            countryName = countryName, city = city, region = region, isVip = isVip,
            supportedProtocols = supportedProtocols.mapNotNull { p -> ServerProtocol.entries.firstOrNull { it.name == p } },
            vlessWsConfig = vlessWsConfig, realityConfig = reality,
            authType = authType, exp = exp, token = token, userId = userId,
        )
        // Every protocol other than VLESS_WS is checked against the reality settings. For example,
        // ["VLESS_WS", "X"] keeps only VLESS_WS, and the node survives only if its ws config is
        // valid.
        val usable = node.supportedProtocols.any { p ->
            if (p == ServerProtocol.VLESS_WS) node.hasValidVlessWs else node.hasValidReality
        }
        // The key was trimmed first, so a key made only of spaces is rejected.
        return node.takeIf { it.key.isNotEmpty() && usable }
    }
}

/** The nodes NodeRepository.applyApiNodes measures and publishes. */
data class NodeApiRequest(val nodes: List<ServerNode>)
