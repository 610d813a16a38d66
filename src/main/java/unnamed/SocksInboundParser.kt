/*
 * Reads a JSON proxy config and returns the listen address and port of its SOCKS inbound. It
 * returns null when the text is not a JSON object, when there is no matching inbound, or when the
 * port is missing or outside 1..65535.
 */
package unnamed

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject

object SocksInboundParser {
    @JvmStatic
    fun parse(configJson: String): ListenAddress? {
        val root = runCatching { Json.parseToJsonElement(configJson).jsonObject }.getOrNull()
            ?: return null
        val inbounds = root["inbounds"] as? JsonArray ?: return null
        val objects = inbounds.mapNotNull { it as? JsonObject }
        // An inbound tagged socks-in wins. The first inbound of type socks is used only when no
        // inbound has that tag.
        val socksInbound = objects.firstOrNull { obj ->
            (obj["tag"] as? JsonPrimitive)?.contentOrNull == "socks-in"
        } ?: objects.firstOrNull { obj ->
            (obj["type"] as? JsonPrimitive)?.contentOrNull == "socks"
        } ?: return null
        // listen_port takes precedence over port, and a value that is not an integer counts as
        // missing.
        val port = (socksInbound["listen_port"] as? JsonPrimitive)?.intOrNull
            ?: (socksInbound["port"] as? JsonPrimitive)?.intOrNull
            ?: return null
        if (port !in 1..65535) return null
        // Wildcard or blank listen addresses are reached through loopback.
        val listen = (socksInbound["listen"] as? JsonPrimitive)?.contentOrNull.takeUnless { value ->
            value.isNullOrBlank() || value == "::" || value == "0.0.0.0"
        } ?: "127.0.0.1"
        return ListenAddress(listen, port)
    }
}
