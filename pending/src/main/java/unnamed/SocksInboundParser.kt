package unnamed

object SocksInboundParser {
    @JvmStatic
    fun parse(configJson: String): ListenAddress? {
        // Malformed JSON or a non-object root returns null instead of throwing.
        val root = runCatching { JsonElements.asObject(JsonHolder.instance.parseToElement(configJson)) }.getOrNull()
            ?: return null
        val inbounds = root["inbounds"] as? JsonArray ?: return null
        val objects = inbounds.elements.mapNotNull { it as? JsonObject }
        // An inbound tagged "socks-in" wins; otherwise the first inbound of type "socks" is used.
        val socksInbound = objects.firstOrNull { obj ->
            obj["tag"]?.let { JsonElements.asPrimitive(it).contentOrNull() } == "socks-in"
        } ?: objects.firstOrNull { obj ->
            obj["type"]?.let { JsonElements.asPrimitive(it).contentOrNull() } == "socks"
        } ?: return null
        // "listen_port" is preferred; "port" is only consulted when it is absent or not an
        // integer.
        val port = socksInbound["listen_port"]?.let { JsonElements.intOrNull(JsonElements.asPrimitive(it)) }
            ?: socksInbound["port"]?.let { JsonElements.intOrNull(JsonElements.asPrimitive(it)) }
            ?: return null
        // Zero, negative or above-65535 ports are rejected.
        if (port !in 1..65535) return null
        // Wildcard or blank listen addresses are reached through loopback.
        val listen = socksInbound["listen"]?.let { JsonElements.asPrimitive(it).contentOrNull() }.takeUnless { value ->
            value.isNullOrBlank() || value == "::" || value == "0.0.0.0"
        } ?: "127.0.0.1"
        return ListenAddress(listen, port)
    }
}
