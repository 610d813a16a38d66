/*
 * Turns NodeRepository's node lists, the VIP and VPN state, and the screen's own search text, open
 * cards and refresh flag into one CountryGroupState flow for the servers screen. The screen
 * changes only the three private flows and asks the repository to select or refetch nodes. Every
 * change re-runs the combine, so the free nodes and country groups are rebuilt from scratch each
 * time.
 */
package unnamed

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pelvetor.liapp.R
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** One country card of the servers screen: its nodes and whether the card is open. */
data class ServerGroup(val name: String, val icon: Int, val servers: List<ServerNode>, val isExpanded: Boolean)

/** What the servers screen draws. */
data class CountryGroupState(
    val isVip: Boolean = false,
    val freeNodes: List<ServerNode> = emptyList(),
    val groups: List<ServerGroup> = emptyList(),
    val selectedServerName: String = "",
    val isConnected: Boolean = false,
    val isRefreshing: Boolean = false,
    val searchQuery: String = "",
)

/**
 * The servers screen over NodeRepository: the free nodes in latency order, then the other nodes by
 * country, both narrowed by the search query (country or name). Loads the nodes when none are there yet.
 */
class ServerViewModel : ViewModel() {
    private val searchQuery = MutableStateFlow("")
    private val expandedGroups = MutableStateFlow(emptySet<String>())
    private val refreshing = MutableStateFlow(false)

    /**
     * Eight sources are more than combine's typed overloads take, so they are first grouped into
     * two triples and a pair.
     */
    val state: StateFlow<CountryGroupState> = combine(
        combine(NodeRepository.nodesFlow, NodeRepository.freeNodesFlow, NodeRepository.selectedNodeFlow, ::Triple),
        combine(AnalyticsSetup.vipFlow, VpnStateFlows.state) { vip, vpn -> vip to (vpn == VpnConnected) },
        combine(searchQuery, expandedGroups, refreshing, ::Triple),
    ) { (nodes, freeKeys, selected), (vip, connected), (query, expanded, isRefreshing) ->
        val matches = { node: ServerNode ->
            node.name.contains(query.trim(), ignoreCase = true) || node.getCountryLabel().contains(query.trim(), ignoreCase = true)
        }
        // Nodes whose key is in the free list are left out of the groups, and groupBy keeps the
        // order in which each country first appears. Every card uses the app logo, and its open
        // state is keyed by the country label.
        val groups = nodes.filter { it.key !in freeKeys && matches(it) }.groupBy { it.getCountryLabel() }
            .map { (country, servers) -> ServerGroup(country, R.drawable.img_vpn_logo, servers, country in expanded) }
        // Free nodes follow the order of the free keys, and keys with no matching node are
        // dropped. The query is trimmed only for matching, so a blank query matches everything,
        // while the untrimmed text goes back to the search field.
        CountryGroupState(
            isVip = vip,
            freeNodes = freeKeys.mapNotNull { key -> nodes.firstOrNull { it.key == key } }.filter(matches),
            groups = groups,
            selectedServerName = selected?.name.orEmpty(),
            isConnected = connected,
            isRefreshing = isRefreshing,
            searchQuery = query,
        )
    }.stateIn(viewModelScope, SharingStarted.Eagerly, CountryGroupState())

    init {
        // Fetches only on first use, so reopening the screen with nodes already loaded does not
        // refetch.
        if (NodeRepository.nodesFlow.value.isEmpty()) refreshServers()
    }

    fun onSearchQueryChanged(query: String) {
        searchQuery.value = query
    }

    fun toggleCountryGroup(name: String) {
        // Flips one card: a name already open is removed, any other is added.
        expandedGroups.update { if (name in it) it - name else it + name }
    }

    fun selectFreeNode(node: ServerNode) = NodeRepository.selectNode(node)

    fun selectServer(name: String) {
        // Picks the first node with that display name; an unknown name selects nothing.
        NodeRepository.nodesFlow.value.firstOrNull { it.name == name }?.let(NodeRepository::selectNode)
    }

    /** Fetches the nodes from the backend again and measures their latency. */
    fun refreshServers() {
        // Set before the launch so the refresh indicator shows at once. It is cleared after
        // success or failure alike, because runCatching keeps an error from skipping the reset
        // below.
        refreshing.value = true
        viewModelScope.launch {
            runCatching { NodeRepository.applyApiNodes(NodeApiRequest(NodeRepository.fetchApiNodes())) }
                .onFailure { error ->
                    Log.w("ServerViewModel", "Refresh nodes failed: ${error.message}")
                    // The message is published for the UI; it is null for an exception that has
                    // none.
                    NodeRepository.lastErrorState.value = error.message
                }
            refreshing.value = false
        }
    }
}
