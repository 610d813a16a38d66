/*
 * Keeps the server nodes, the free-node keys, the selected node and connection flags as StateFlows
 * for observers. fetchApiNodes requests and decodes the node list through ApiFailoverExecutor.
 * applyApiNodes pings the nodes, at most four at a time, sorts them by latency and marks up to
 * three non-VIP nodes as free. It then restores a saved pick and resolves the selection.
 * selectNode writes the user's pick to DataStore so that a later load can restore it. A lock
 * guards the failed-node set that selectFreeNodes and reportFailedNode share.
 */
package unnamed

import android.util.Log
import java.util.LinkedHashSet
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.HttpException

object NodeRepository {
    private const val TAG = "NodeRepository"
    /**
     * Latency recorded when a node has no target, or when its probe fails or returns zero or less;
     * such nodes sort among nodes measured at 1000 ms.
     */
    private const val FALLBACK_PING_MS = 1000
    /**
     * Upper bound on how many non-VIP nodes, taken in latency order, are marked free.
     */
    private const val FREE_NODES_COUNT = 3

    /**
     * Guards only failedNodeIds; the StateFlows are written without this lock.
     */
    private val lock = Any()
    /**
     * Insertion-ordered node ids reported as failed; cleared when selectFreeCandidates flags a
     * reset.
     */
    private val failedNodeIds = LinkedHashSet<String>()
    private val nodesState = MutableStateFlow<List<ServerNode>>(emptyList())
    val nodesFlow = nodesState.asStateFlow()
    private val freeNodesState = MutableStateFlow<List<String>>(emptyList())
    val freeNodesFlow = freeNodesState.asStateFlow()
    private val selectedNodeState = MutableStateFlow<ServerNode?>(null)
    val selectedNodeFlow = selectedNodeState.asStateFlow()
    private val hasSelectionState = MutableStateFlow(false)
    val hasSelectionFlow = hasSelectionState.asStateFlow()
    val reconnectingState = MutableStateFlow(false)
    val reconnectingFlow = reconnectingState.asStateFlow()
    val lastErrorState = MutableStateFlow<String?>(null)
    val lastErrorFlow = lastErrorState.asStateFlow()

    /**
     * True while the selection is pinned; updateSelectedNode clears it when it falls back to a
     * random node or finds no nodes.
     */
    var useSelectedNode: Boolean = false

    /** DataStore key of the node the user picked, restored as the pinned selection on the next load. */
    private const val SELECTED_NODE_KEY = "selected_node_key"
    /**
     * selectNode launches its DataStore write here and returns before the write finishes.
     */
    private val persistScope = CoroutineScope(Dispatchers.IO)

    /** The user's pick on the servers screen: pinned (kept across reloads and restarts); a free node counts as a selection. */
    fun selectNode(node: ServerNode) {
        selectedNodeState.value = node
        useSelectedNode = true
        // The pick counts as a selection only if its key is among the current free keys, so a VIP
        // pick leaves this false.
        hasSelectionState.value = freeNodesState.value.contains(node.key)
        // DataStoreUtil.dataStore must be non-null by the time the launched write runs.
        persistScope.launch { DataStoreUtil.dataStore!!.edit { it[stringPreferencesKey(SELECTED_NODE_KEY)] = node.key } }
    }

    /** With nothing selected yet, the saved pick among [nodes] becomes the pinned selection. */
    private suspend fun restoreSelectedNode(nodes: List<ServerNode>) {
        // An existing in-memory selection wins over the saved key, so this acts only while nothing
        // is selected.
        if (selectedNodeState.value != null) return
        val key = DataStoreUtil.getString(SELECTED_NODE_KEY)
        // The elvis returns early when no node matches the saved key (for example, a node the API
        // no longer lists), leaving both flags unchanged.
        selectedNodeState.value = nodes.firstOrNull { node -> node.key == key } ?: return
        useSelectedNode = true
        // Unlike selectNode, this sets the flag without checking the free list; updateSelectedNode
        // then keeps it only if the node is free.
        hasSelectionState.value = true
    }

    suspend fun applyApiNodes(request: NodeApiRequest) {
        val startedAt = System.currentTimeMillis()
        val apiNodes = request.nodes
        Log.i(TAG, "Apply nodes start source=api count=${apiNodes.size}")
        // Pinging comes first, so the stored list already carries ping values and is in ascending
        // latency order.
        val latencySortedNodes = measurePingLatencies(apiNodes)
        // Example: the sorted list [VIP a, b, VIP c, d, e, f] yields the free keys [b, d, e].
        val freeNodes = latencySortedNodes.asSequence()
            .filter { node -> !node.isVip }
            .take(FREE_NODES_COUNT)
            .map { node -> node.key }
            .toList()
        Log.i(TAG, "Apply nodes write start source=api count=${latencySortedNodes.size} freeCount=${freeNodes.size}")
        nodesState.value = latencySortedNodes
        freeNodesState.value = freeNodes
        lastErrorState.value = null
        // The restore must run before updateSelectedNode so the saved pick is matched against the
        // new list; otherwise a random node would be chosen.
        restoreSelectedNode(latencySortedNodes)
        updateSelectedNode(latencySortedNodes, freeNodes)
        val elapsedMs = System.currentTimeMillis() - startedAt
        Log.i(
            TAG,
            "Apply nodes complete source=api nodesCount=${nodesState.value.size} freeCount=${freeNodesState.value.size} hasSelected=${selectedNodeState.value != null} elapsedMs=$elapsedMs"
        )
        Log.i(TAG, "Nodes loaded source=api count=${latencySortedNodes.size} best=${selectedNodeState.value?.name} ping=${selectedNodeState.value?.ping}")
    }

    suspend fun fetchApiNodes(): List<ServerNode> {
        Log.i(TAG, "FetchNodes request body prepare: wait client ip info")
        // Suspends until NodeSelector supplies the body; per the log, it waits for client IP info.
        val requestBody = NodeSelector.awaitRequestBody()
        Log.i(TAG, "FetchNodes request body ready; start API request")
        val clientInfo = ClientInfoProvider.current()
        // Joins the client idfv and the current epoch milliseconds with an underscore.
        val requestId = "${clientInfo.idfv}_${System.currentTimeMillis()}"
        val bearerToken = LoginRepository.loadSavedCredentials().token.trim()
        // The block gets c, which carries a service and a URL; getOrThrow rethrows to the caller
        // if the executor's result is a failure.
        val responseText = ApiFailoverExecutor.execute(ApiOperation.FetchNodes) { c ->
            val response = c.service.fetchServerNodeConfig(
                c.url.toString(), requestId, clientInfo.pkgName, clientInfo.idfv, clientInfo.appVersionName,
                clientInfo.appVersionCode, clientInfo.languageCode,
                callyourdaddy = bearerToken,
                requestBody = requestBody.toString().toRequestBody("application/json; charset=utf-8".toMediaType())
            )
            // The raw body text; an HTTP error fails this source.
            if (!response.isSuccessful) throw HttpException(response)
            // A null body becomes an empty string, which then fails JSON decoding.
            response.body().orEmpty()
        }.getOrThrow()
        Log.i(TAG, "FetchNodes API response received length=${responseText.length}")
        val response = JsonHolder.json.decodeFromString(
            NodeListResponse.serializer(),
            responseText
        )
        // Nodes for which toServerNode returns null are dropped, and for each duplicate key only
        // the first occurrence is kept.
        val remoteNodes = response.nodes.orEmpty().mapNotNull { node ->
            node.toServerNode()
        }.distinctBy { node -> node.key }
        Log.i(TAG, "FetchNodes parsed validNodes=${remoteNodes.size}")
        // An empty list throws IllegalStateException with the server's message, or with a default
        // text when the message is null.
        return remoteNodes.ifEmpty {
            error(response.message ?: "No available remote nodes")
        }
    }

    fun pingNode(index: Int, node: ServerNode): ServerNode {
        // The trimmed IP is preferred; the domain is used only when the IP is blank.
        val target = node.ip.trim().ifBlank { node.domain.trim() }
        if (target.isBlank()) {
            Log.w(TAG, "Ping node latency index=${index + 1} name=${node.name} country=${node.countryName} target=EMPTY latencyMs=$FALLBACK_PING_MS")
            return node.copy(ping = FALLBACK_PING_MS.toLong())
        }

        // An exception, zero or a negative result all become FALLBACK_PING_MS; for example, a
        // probe returning 0 records 1000.
        val latency = runCatching {
            // The port comes from the VLESS WS config, else from the Reality config; a node with
            // neither throws, and runCatching turns that into the fallback.
            AppHelpers.measureTcpLatency(node.vlessWsConfig?.port ?: node.realityConfig!!.port, target)
        }.onFailure { error ->
            Log.w(TAG, "Ping node latency failed index=${index + 1} name=${node.name} target=$target reason=${error.message}", error)
        }.getOrDefault(0L).takeIf { pingMs -> pingMs > 0 } ?: FALLBACK_PING_MS.toLong()

        Log.d(TAG, "Ping node latency index=${index + 1} name=${node.name} country=${node.countryName} target=$target latencyMs=$latency")
        return node.copy(ping = latency)
    }

    fun selectBestNode(): ServerNode? {
        val nodes = nodesState.value
        val selectedNode = selectedNodeState.value
        // Three cases: a pinned non-VIP selection runs pickNode unshuffled, and a pinned VIP
        // returns the same VIP node if it is still listed by key. Otherwise, including a VIP that
        // is no longer listed, pickNode runs shuffled.
        return if (useSelectedNode && selectedNode != null && !selectedNode.isVip) {
            NodeSelector.pickNode(nodes, shuffle = false, random = Random.Default)
        } else {
            if (useSelectedNode && selectedNode != null && selectedNode.isVip) {
                val sameVipNode = nodes.firstOrNull { node -> node.isVip && node.key == selectedNode.key }
                if (sameVipNode != null) {
                    return sameVipNode
                }
            }
            NodeSelector.pickNode(nodes, shuffle = true, random = Random.Default)
        }
    }

    fun selectFreeNodes(limit: Int): List<ServerNode> {
        val failedCount: Int
        // Candidate selection, the reset and the size read share one lock, so a concurrent
        // reportFailedNode cannot slip between them.
        val selection = synchronized(lock) {
            val selection = NodeSelector.selectFreeCandidates(
                nodes = nodesState.value,
                limit = limit,
                failedNodeIds = failedNodeIds
            )
            if (selection.resetFailures) {
                failedNodeIds.clear()
            }
            failedCount = failedNodeIds.size
            selection
        }
        Log.i(TAG, "Free connection candidates selected count=${selection.candidates.size} failedCount=$failedCount resetFailures=${selection.resetFailures}")
        return selection.candidates
    }

    fun reportFailedNode(id: String) {
        // Blank ids are ignored; a repeated id leaves the set unchanged and logs added=false.
        if (id.isBlank()) return
        val added: Boolean
        val failedCount: Int
        synchronized(lock) {
            added = failedNodeIds.add(id)
            failedCount = failedNodeIds.size
        }
        Log.i(TAG, "Free connection failure id=$id recorded added=$added failedCount=$failedCount")
    }

    fun updateSelectedNode(
        nodes: List<ServerNode>,
        freeNodes: List<String>,
    ) {
        val currentSelection = selectedNodeState.value
        // Matching tries the exact key first, then an equal non-blank IP or domain, so a node
        // whose key changed but whose address stayed is still found.
        val matchedNode = if (useSelectedNode && currentSelection != null) {
            nodes.firstOrNull { node -> node.key == currentSelection.key }
                ?: nodes.firstOrNull { node ->
                    (node.ip.isNotBlank() && node.ip == currentSelection.ip) ||
                        (node.domain.isNotBlank() && node.domain == currentSelection.domain)
                }
        } else {
            null
        }
        // Without a match, prefer a random free node, else any random node
        val selected = matchedNode ?: if (nodes.isEmpty()) {
            null
        } else {
            val freeKeys = freeNodes.toSet()
            val freeCandidates = nodes.filter { node -> freeKeys.contains(node.key) }
            // ifEmpty falls back to the whole list when no free key is present; for example,
            // freeNodes [b] with nodes [a, b, c] always picks b.
            freeCandidates.ifEmpty { nodes }.random(Random.Default)
        }

        selectedNodeState.value = selected
        // An empty node list clears the selection and both flags.
        if (selected == null) {
            useSelectedNode = false
            hasSelectionState.value = false
            return
        }

        // A random fallback is not pinned, so the next update may pick again; it counts as a
        // selection only if it is free.
        if (matchedNode == null) {
            useSelectedNode = false
            hasSelectionState.value = freeNodes.contains(selected.key)
        } else {
            // A matched pinned node keeps the flag only if the flag was already set and the node
            // is still free.
            hasSelectionState.value = hasSelectionState.value && freeNodes.contains(selected.key)
        }
    }

    private suspend fun measurePingLatencies(nodes: List<ServerNode>): List<ServerNode> {
        if (nodes.isEmpty()) return emptyList()

        val startedAt = System.currentTimeMillis()
        Log.i(TAG, "Ping measure start. nodes=${nodes.size}")
        // Caps concurrent pings at four on the IO dispatcher.
        val semaphore = Semaphore(4)
        // awaitAll keeps input order and sortedBy is stable, so nodes with equal pings, such as
        // several 1000 ms fallbacks, keep their API order.
        val latencySortedNodes = withContext(Dispatchers.IO) {
            nodes.mapIndexed { index, node ->
                async { semaphore.withPermit { pingNode(index, node) } }
            }.awaitAll()
        }.sortedBy { node ->
            node.ping.takeIf { pingMs -> pingMs > 0 } ?: Long.MAX_VALUE
        }
        val elapsedMs = System.currentTimeMillis() - startedAt
        Log.i(TAG, "Ping measure complete. nodes=${nodes.size} elapsedMs=$elapsedMs")
        return latencySortedNodes
    }

}
