/*
 * Builds a JSON proxy configuration for one ServerNode and returns it as a string, together with
 * the id of the outbound selection it produced. buildConfig first checks the node, then takes the
 * rule sets from AppHelpers, using the cached set or loading it under a lock on AppHelpers. It
 * then chooses which protocols to emit and fills the log, dns, inbounds, outbounds, route and
 * experimental sections in a single buildJsonObject pass. collectDomains feeds both the DNS rules
 * and the route rules, so those two sections list the same server hosts. Invalid input is reported
 * by throwing exceptions.
 */
package unnamed

import android.content.Context
import android.util.Log
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

internal object RoutingConfigBuilder {
    /**
     * Tags of rule sets whose domains resolve through the "local" DNS server and whose traffic
     * goes out "direct". Each tag must match an entry registered under route.rule_set further
     * down, or the config would point to a rule set that does not exist.
     */
    private val ruTags: List<String> =
        listOf(
            "category-ru",
            "mailru-group",
            "rutube",
            "ru-available-only-inside",
        )

    /**
     * Five tags: "ru-custom-direct" followed by the four ruTags, in that order. They are used only
     * by the DNS rule that sends matching domains to the "local" server.
     */
    private val ruleSetTags: MutableList<String> =
        buildList {
            add("ru-custom-direct")
            addAll(ruTags)
        }.toMutableList()

    /**
     * The IPv4 loopback range and the three private address ranges. A route rule sends all of them
     * to the "direct" outbound, so local network traffic never enters the proxy.
     */
    private val privateCidrs: List<String> =
        listOf(
            "127.0.0.0/8",
            "192.168.0.0/16",
            "10.0.0.0/8",
            "172.16.0.0/12",
        )

    /**
     * Precondition: the node lists at least one protocol. protocolType either picks one protocol
     * or, as VLESS_URLTEST, asks for every protocol the node supports.
     */
    fun buildConfig(
        context: Context,
        node: ServerNode,
        protocolType: Protocol,
    ): ConfigResult? {
        // An empty protocol list throws here, which also guarantees that the VLESS_URLTEST branch
        // below never yields an empty outbound list.
        if (node.supportedProtocols.isEmpty()) {
            throw IllegalArgumentException("No supported proxy protocol")
            return null
        }

        // This check falls back from ip only to domain. The Reality check below uses
        // resolveServerAddress, which also tries realityConfig.domain, so a Reality node whose
        // only host is its reality domain still passes.
        if (node.hasValidVlessWs) {
            val address = node.ip.trim().ifBlank { node.domain.trim() }
            if (address.isBlank()) {
                throw IllegalArgumentException("VLESS WS server missing")
                return null
            }
        }

        if (node.hasValidReality) {
            val address = resolveServerAddress(node)
            if (address.isBlank()) {
                throw IllegalArgumentException("VLESS Reality server missing")
                return null
            }
        }

        // Reuse the installed rule sets while they are still valid, otherwise install them under the lock.
        val ruleSets =
            (
                AppHelpers.cachedRussianRuleSets?.takeIf { it.isComplete() }?.let { Result.success(it) }
                    ?: synchronized(AppHelpers) {
                        // Second check inside the lock. Another thread may have installed complete
                        // rule sets while this one waited, and without this check both threads
                        // would load them.
                        AppHelpers.cachedRussianRuleSets?.takeIf { it.isComplete() }?.let { Result.success(it) }
                            ?: runCatching {
                                // The application context is passed so the loader never holds on
                                // to an Activity context.
                                AppHelpers.loadRussianRuleSet(context.applicationContext)
                            }.onSuccess {
                                AppHelpers.cachedRussianRuleSets = it
                                Log.i("RoutingRuleSetInstaller", "Installed routing rule sets")
                            }.onFailure { error ->
                                AppHelpers.cachedRussianRuleSets = null
                                // The cache was cleared just above, so the next call tries the
                                // install again. getOrElse then rethrows the failure wrapped in
                                // IllegalStateException, and no config is built.
                                Log.w("RoutingRuleSetInstaller", "Failed to install routing rule sets", error)
                            }
                    }
            ).getOrElse { throw IllegalStateException("Failed to install routing rule sets", it) }
        // With VLESS_URLTEST every supported protocol is emitted in the node's order. Otherwise
        // exactly one is used: the requested protocol if the node has it, else the node's first
        // protocol.
        val supportedOutbounds =
            if (protocolType == Protocol.VLESS_URLTEST) {
                node.supportedProtocols
            } else {
                val desired =
                    when (protocolType) {
                        Protocol.VLESS_WS -> ServerProtocol.VLESS_WS
                        Protocol.VLESS_REALITY -> ServerProtocol.VLESS_REALITY
                        Protocol.VLESS_URLTEST -> null
                    } ?: run {
                        throw IllegalArgumentException("Required value was null.")
                        return null
                    }
                // Example: protocolType VLESS_REALITY on a node supporting only [VLESS_WS] gives
                // [VLESS_WS], so the caller silently gets the other protocol.
                val selected =
                    desired.takeIf { it in node.supportedProtocols }
                        ?: node.supportedProtocols.firstOrNull()
                        ?: run {
                            error("No supported proxy protocol")
                            return null
                        }
                listOf(selected)
            }

        val root =
            buildJsonObject {
                put(
                    "log",
                    buildJsonObject {
                        put("level", "debug")
                        put("timestamp", true)
                    },
                )
                // Two DNS servers: "remote" is reached through the "proxy" outbound, while "local"
                // has no detour and is queried directly. Any query that no rule matches goes to
                // "remote".
                put(
                    "dns",
                    buildJsonObject {
                        put(
                            "servers",
                            buildJsonArray {
                                add(
                                    buildJsonObject {
                                        put("tag", "remote")
                                        put("type", "udp")
                                        put("server", "8.8.8.8")
                                        put("detour", "proxy")
                                    },
                                )
                                add(
                                    buildJsonObject {
                                        put("tag", "local")
                                        put("type", "udp")
                                        put("server", "77.88.8.8")
                                    },
                                )
                            },
                        )
                        put(
                            "rules",
                            buildJsonArray {
                                // DNS rules are checked in order, so HTTPS-type record queries are
                                // rejected before any routing rule below is considered.
                                add(
                                    buildJsonObject {
                                        put("query_type", buildJsonStringArray(listOf("HTTPS")))
                                        put("action", "reject")
                                        put("method", "default")
                                        put("no_drop", true)
                                    },
                                )
                                // Domains from the five ruleSetTags rule sets resolve through the
                                // "local" server and never through the proxy.
                                add(
                                    buildJsonObject {
                                        put("rule_set", buildJsonStringArray(ruleSetTags))
                                        put("action", "route")
                                        put("server", "local")
                                    },
                                )
                                // The proxy server's own hosts resolve through "local". Resolving
                                // them through "remote" would need the proxy they are meant to
                                // reach, since "remote" detours through "proxy".
                                collectDomains(node, supportedOutbounds).forEach { domain ->
                                    add(
                                        buildJsonObject {
                                            put("domain", buildJsonStringArray(listOf(domain)))
                                            put("action", "route")
                                            put("server", "local")
                                        },
                                    )
                                }
                            },
                        )
                        put("final", "remote")
                        // Only IPv4 answers are returned, whichever server handles the query.
                        put("strategy", "ipv4_only")
                        put("independent_cache", true)
                        put("reverse_mapping", true)
                    },
                )
                put(
                    "inbounds",
                    buildJsonArray {
                        // A SOCKS inbound bound to loopback on port 10808, so only processes on
                        // the device can use the proxy.
                        add(
                            buildJsonObject {
                                put("type", "socks")
                                put("tag", "socks-in")
                                put("listen", "127.0.0.1")
                                put("listen_port", 10808)
                                put("udp_timeout", "5m")
                            },
                        )
                    },
                )
                put(
                    "outbounds",
                    buildJsonArray {
                        // With two or more protocols, each outbound gets its own tag and a urltest
                        // group takes the tag "proxy". With one protocol, that outbound is tagged
                        // "proxy" itself. Either way the DNS detour and route rules that name
                        // "proxy" stay valid.
                        if (supportedOutbounds.size > 1) {
                            // These tags must match, in value and order, the tags given to the
                            // outbounds in the loop below, because the urltest group refers to
                            // them by name.
                            val tags =
                                supportedOutbounds.map { protocol ->
                                    when (protocol) {
                                        ServerProtocol.VLESS_WS -> "proxy-ws"
                                        ServerProtocol.VLESS_REALITY -> "proxy-reality"
                                    }
                                }
                            supportedOutbounds.forEach { protocol ->
                                val tag =
                                    when (protocol) {
                                        ServerProtocol.VLESS_WS -> "proxy-ws"
                                        ServerProtocol.VLESS_REALITY -> "proxy-reality"
                                    }
                                val outbound =
                                    when (protocol) {
                                        ServerProtocol.VLESS_WS -> buildWsOutbound(node, tag)
                                        ServerProtocol.VLESS_REALITY -> buildRealityOutbound(node, tag)
                                    } ?: return null
                                add(outbound)
                            }
                            // The group probes the given URL every 60m through each member and
                            // routes "proxy" traffic to the best one. The tolerance of 50 keeps it
                            // from switching on small latency differences, and existing
                            // connections are not interrupted when it does switch.
                            add(
                                buildJsonObject {
                                    put("type", "urltest")
                                    put("tag", "proxy")
                                    put("outbounds", buildJsonStringArray(tags))
                                    put(
                                        "url",
                                        "https://www.gstatic.com/generate_204",
                                    )
                                    put("interval", "60m")
                                    put("tolerance", 50)
                                    put("idle_timeout", "70m")
                                    put("interrupt_exist_connections", false)
                                },
                            )
                        } else {
                            // Here the list holds exactly one protocol, so last() and first() are
                            // the same element.
                            val protocol = supportedOutbounds.last()
                            val outbound =
                                when (protocol) {
                                    ServerProtocol.VLESS_WS -> buildWsOutbound(node, "proxy")
                                    ServerProtocol.VLESS_REALITY -> buildRealityOutbound(node, "proxy")
                                } ?: return null
                            add(outbound)
                        }
                        // Every rule below that names "direct" depends on this outbound existing.
                        add(
                            buildJsonObject {
                                put("type", "direct")
                                put("tag", "direct")
                            },
                        )
                    },
                )
                put(
                    "route",
                    buildJsonObject {
                        put("auto_detect_interface", true)
                        put(
                            "rule_set",
                            buildJsonArray {
                                // Each rule set is a local file whose path comes from the loaded
                                // rule sets. The tags must stay in step with ruleSetTags, ruTags
                                // and the rule_set names used in the route rules.
                                add(buildRuleSetEntry("ru-custom-direct", ruleSets.ruCustomDirect))
                                add(buildRuleSetEntry("ru-blocked", ruleSets.ruBlocked))
                                add(buildRuleSetEntry("ru-blocked-geoip", ruleSets.ruBlockedGeoip))
                                add(buildRuleSetEntry("category-ru", ruleSets.categoryRu))
                                add(buildRuleSetEntry("mailru-group", ruleSets.mailruGroup))
                                add(buildRuleSetEntry("rutube", ruleSets.rutube))
                                add(buildRuleSetEntry("ru-available-only-inside", ruleSets.ruAvailableOnlyInside))
                                add(buildRuleSetEntry("ru-geoip", ruleSets.ruGeoip))
                            },
                        )
                        // Route rules match in order, and the first match wins. Sniffing comes
                        // first so the later protocol and domain rules can see the sniffed
                        // protocol and host.
                        put(
                            "rules",
                            buildJsonArray {
                                add(
                                    buildJsonObject {
                                        put("action", "sniff")
                                        put(
                                            "sniffer",
                                            buildJsonStringArray(
                                                listOf("http", "tls", "quic", "dns", "bittorrent"),
                                            ),
                                        )
                                        put("timeout", "1000ms")
                                    },
                                )
                                // Traffic to port 53, or sniffed as DNS, is taken over by the
                                // internal DNS, so the dns section's rules also apply to apps that
                                // query servers directly.
                                add(
                                    buildJsonObject {
                                        put("port", 53)
                                        put("action", "hijack-dns")
                                    },
                                )
                                add(
                                    buildJsonObject {
                                        put("protocol", "dns")
                                        put("action", "hijack-dns")
                                    },
                                )
                                add(
                                    buildJsonObject {
                                        put("protocol", "bittorrent")
                                        put("outbound", "direct")
                                    },
                                )
                                val ipList =
                                    listOf(node.ip.trim())
                                        .filter { it.isNotBlank() }
                                        .map { it.removeSurrounding("[", "]") }
                                        .map { value -> if (value.contains("/")) value else if (value.contains(":")) "$value/128" else "$value/32" }
                                        .toSet()
                                        .toList()
                                        .takeIf { it.isNotEmpty() }
                                if (ipList != null) {
                                    add(
                                        buildJsonObject {
                                            put("ip_cidr", buildJsonStringArray(ipList))
                                            put("outbound", "direct")
                                        },
                                    )
                                }
                                // The same host list that the DNS section routes to "local".
                                // Connections to the proxy's own hostnames go direct.
                                val domainList =
                                    collectDomains(node, supportedOutbounds)
                                        .takeIf { it.isNotEmpty() }
                                if (domainList != null) {
                                    add(
                                        buildJsonObject {
                                            put("domain", buildJsonStringArray(domainList))
                                            put("outbound", "direct")
                                        },
                                    )
                                }
                                add(
                                    buildJsonObject {
                                        put("ip_cidr", buildJsonStringArray(privateCidrs))
                                        put("outbound", "direct")
                                    },
                                )
                                // Order decides overlaps. Custom-direct entries and Russian IPs go
                                // direct before ru-blocked is checked, and ru-blocked comes before
                                // the ruTags rule. A domain that appears both in ru-blocked and in
                                // category-ru therefore goes to "proxy".
                                add(
                                    buildJsonObject {
                                        put("rule_set", buildJsonStringArray(listOf("ru-custom-direct")))
                                        put("outbound", "direct")
                                    },
                                )
                                add(
                                    buildJsonObject {
                                        put("rule_set", buildJsonStringArray(listOf("ru-geoip")))
                                        put("outbound", "direct")
                                    },
                                )
                                add(
                                    buildJsonObject {
                                        put("rule_set", buildJsonStringArray(listOf("ru-blocked")))
                                        put("outbound", "proxy")
                                    },
                                )
                                add(
                                    buildJsonObject {
                                        put("rule_set", buildJsonStringArray(listOf("ru-blocked-geoip")))
                                        put("outbound", "proxy")
                                    },
                                )
                                add(
                                    buildJsonObject {
                                        put("rule_set", buildJsonStringArray(ruTags))
                                        put("outbound", "direct")
                                    },
                                )
                            },
                        )
                        // Traffic that no rule matches goes through "proxy", and domains with no
                        // specific resolver use the "remote" DNS server.
                        put("final", "proxy")
                        put("default_domain_resolver", "remote")
                    },
                )
                put(
                    "experimental",
                    buildJsonObject {
                        put("clash_api", buildJsonObject {})
                    },
                )
            }

        val configJson = root.toString()
        // Example: a node with both protocols and protocolType VLESS_WS yields a one-element list,
        // so the result carries VLESS_WS's id and not VLESS_URLTEST's id.
        val selectionTag =
            if (supportedOutbounds.size > 1) {
                Protocol.VLESS_URLTEST.id
            } else {
                supportedOutbounds.last().id
            }
        return ConfigResult(
            configJson = configJson,
            protocolName = selectionTag,
        )
    }

    /**
     * Returns node.domain, plus realityConfig.domain only when Reality is among the emitted
     * protocols, with blanks skipped. Duplicates are removed and first-seen order is kept. For
     * example, "a.example" appearing in both places yields ["a.example"], and if both are blank
     * the result is empty.
     */
    private fun collectDomains(
        node: ServerNode,
        supported: List<ServerProtocol>,
    ): List<String> =
        buildList {
            val configDomain = node.domain.trim()
            if (configDomain.isNotBlank()) add(configDomain)
            if (supported.contains(ServerProtocol.VLESS_REALITY)) {
                val realityDomain = node.realityConfig?.domain?.trim().orEmpty()
                if (realityDomain.isNotBlank()) add(realityDomain)
            }
        }.toSet().toList()

    /**
     * Declares a rule set read from a local binary file at path under the given tag.
     */
    private fun buildRuleSetEntry(
        tag: String,
        path: String,
    ): JsonObject =
        buildJsonObject {
            put("type", "local")
            put("tag", tag)
            put("format", "binary")
            put("path", path)
        }

    /**
     * Throws when the node has no Reality config. The server comes from resolveServerAddress,
     * while the TLS server name always comes from reality.domain, even when the server is an IP.
     */
    private fun buildRealityOutbound(
        node: ServerNode,
        tag: String,
    ): JsonObject? {
        val reality = node.realityConfig
        if (reality == null) {
            throw IllegalArgumentException("VLESS Reality config missing")
            return null
        }
        val server = resolveServerAddress(node)
        val serverName = reality.domain.trim()
        return buildJsonObject {
            put("type", "vless")
            put("tag", tag)
            put("server", server)
            // A hostname server is resolved through the "local" DNS server, so connecting to the
            // proxy does not depend on the proxy.
            if (isDomainName(server)) {
                put("domain_resolver", "local")
            }
            put("server_port", reality.port)
            put("uuid", reality.userPwd.trim())
            // The xtls-rprx-vision flow is set only for Reality and is not used by the WebSocket
            // outbound.
            put("flow", "xtls-rprx-vision")
            put("packet_encoding", "xudp")
            put(
                "tls",
                buildJsonObject {
                    put("enabled", true)
                    put("server_name", serverName)
                    put(
                        "utls",
                        buildJsonObject {
                            put("enabled", true)
                        },
                    )
                    put(
                        "reality",
                        buildJsonObject {
                            put("enabled", true)
                            put("public_key", reality.publicKey.trim())
                            put("short_id", reality.shortId.trim())
                        },
                    )
                },
            )
            // A later put on the same key replaces the earlier value, so when a token is present
            // the client id from ClientInfoProvider is replaced by node.userId.
            if (node.authType == "FORCE_AUTH") {
                // The uid starts as the idfv value from ClientInfoProvider and is overwritten as
                // described above. The ticket is added only when the token is non-empty.
                val dynamicUid = ClientInfoProvider.current().idfv
                put(
                    "nova_auth",
                    buildJsonObject {
                        put("enabled", true)
                        put("uid", dynamicUid)
                        put("exp", node.exp)
                        if (node.token.isNotEmpty()) {
                            put("ticket", node.token)
                            put("uid", node.userId)
                        }
                    },
                )
            }
        }
    }

    private fun buildWsOutbound(
        node: ServerNode,
        tag: String,
    ): JsonObject? {
        val ws = node.vlessWsConfig
        if (ws == null) {
            throw IllegalArgumentException("VLESS WS config missing")
            return null
        }
        val server =
            node.ip.trim().ifBlank { node.domain.trim() }
        val serverName = node.domain.trim().ifBlank { server }
        return buildJsonObject {
            put("type", "vless")
            put("tag", tag)
            put("server", server)
            if (isDomainName(server)) {
                put("domain_resolver", "local")
            }
            put("server_port", ws.port)
            put("uuid", ws.userPwd.trim())
            put("packet_encoding", "xudp")
            put(
                "tls",
                buildJsonObject {
                    put("enabled", true)
                    put("server_name", serverName)
                },
            )
            put(
                "transport",
                buildJsonObject {
                    put("type", "ws")
                    // A blank path becomes "/".
                    put("path", ws.path.ifBlank { "/" })
                    // Early data is carried in the Sec-WebSocket-Protocol header of the WebSocket
                    // handshake.
                    put("early_data_header_name", "Sec-WebSocket-Protocol")
                    put(
                        "headers",
                        buildJsonObject {
                            put("Host", serverName)
                        },
                    )
                },
            )
            // The same nova_auth block as in the Reality outbound, so a change to one should be
            // mirrored in the other.
            if (node.authType == "FORCE_AUTH") {
                val dynamicUid = ClientInfoProvider.current().idfv
                put(
                    "nova_auth",
                    buildJsonObject {
                        put("enabled", true)
                        put("uid", dynamicUid)
                        put("exp", node.exp)
                        if (node.token.isNotEmpty()) {
                            put("ticket", node.token)
                            put("uid", node.userId)
                        }
                    },
                )
            }
        }
    }

    // True for a non-blank host that is neither an IPv6 literal nor a dotted IPv4 address.
    private fun isDomainName(value: String): Boolean {
        val trimmed = value.trim()
        val host =
            if (trimmed.length >= 2 && trimmed.startsWith("[") && trimmed.endsWith("]")) {
                trimmed.substring(1, trimmed.length - 1)
            } else {
                trimmed
            }
        if (host.isBlank() || host.contains(":")) return false
        val parts = host.split(".")
        if (parts.size != 4) return true
        return !parts.all { part ->
            part.isNotEmpty() &&
                part.length <= 3 &&
                part.all { it.isDigit() } &&
                part.toIntOrNull()?.let { it in 0..255 } == true
        }
    }

    /**
     * Tries the ip, then the domain, then realityConfig.domain, each trimmed. When all are blank
     * it returns an empty string, which buildConfig rejects for Reality nodes.
     */
    private fun resolveServerAddress(node: ServerNode): String {
        val ip = node.ip.trim()
        if (ip.isNotBlank()) return ip
        val domain = node.domain.trim()
        if (domain.isNotBlank()) return domain
        val realityDomain = node.realityConfig?.domain?.trim().orEmpty()
        return realityDomain
    }

    /**
     * Wraps each string as a JSON string primitive, keeping list order. An empty list gives an
     * empty JSON array.
     */
    private fun buildJsonStringArray(values: List<String>): JsonArray =
        buildJsonArray {
            values.forEach { value -> add(JsonPrimitive(value)) }
        }
}
