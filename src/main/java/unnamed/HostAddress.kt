package unnamed

/** An operation's named host in ServerHostTable and its optional route token, the first path segment. */
data class HostAddress @JvmOverloads constructor(val host: String, val token: String? = null)
