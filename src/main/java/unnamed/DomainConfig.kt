/*
 * Serializable configuration holding a version, a hosts list and a payHosts list.
 */
package unnamed

import kotlinx.serialization.Serializable

@Serializable
data class DomainConfig(
    val version: Int,
    val hosts: List<String>,
    val payHosts: List<String>
)
