package unnamed

/** Where a local inbound listens (SocksInboundParser.parse reads it from a sing-box config). */
data class ListenAddress(val host: String, val port: Int)
