/*
 * Value holder for server lists, the premium count, the current selection with its style flag, and
 * the search text.
 */
package unnamed

data class ServerSnapshot(
    val freeServers: ArrayList<*>,
    val vipGroups: ArrayList<*>,
    val premiumServerCount: Int,
    val selectedServerId: String,
    val selectedServerUseFreeStyle: Boolean,
    val searchQuery: String,
)
