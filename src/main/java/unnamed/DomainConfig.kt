package unnamed

/**
 * Equality covers the version and both host lists, including their order.
 */
data class DomainConfig(
    val version: Int,
    val hosts: List<String>,
    val payHosts: List<String>
)
