/*
 * Holds choices NodeRepository makes around fetching and connecting. It builds the request body
 * from client IP info under a time limit, picks one node, and chooses free candidates with a
 * fallback when all have failed. Only awaitRequestBody suspends; the other methods depend only on
 * their arguments.
 */
package unnamed

import kotlin.random.Random
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

/** The free nodes to try, and whether the failed-node marks were cleared to find them. */
data class FreeNodeSelection(val candidates: List<ServerNode>, val resetFailures: Boolean)

/** NodeRepository's choices: the FetchNodes body and which nodes to connect to. */
object NodeSelector {
    private const val CLIENT_IP_WAIT_MS = 3_000L

    /** The FetchNodes body: the client's IP info, waited for at most 3 s (an empty object without it). */
    suspend fun awaitRequestBody(): JsonElement {
        // On timeout, withTimeoutOrNull gives null and the body becomes an empty JSON object.
        val info = withTimeoutOrNull(CLIENT_IP_WAIT_MS) { ClientIpInfoRepository.getClientIpInfo() }
            ?: return JsonObject(emptyMap())
        return JsonHolder.json.encodeToJsonElement(ClientIpInfo.serializer(), info)
    }

    /** The first of [nodes] (the fastest, as they are sorted by latency), or a random one when [shuffle]. */
    fun pickNode(nodes: List<ServerNode>, shuffle: Boolean, random: Random): ServerNode? =
        if (shuffle) nodes.randomOrNull(random) else nodes.firstOrNull()

    /**
     * Up to [limit] non-VIP nodes in latency order, skipping failed ones; when every free node has
     * failed, the marks are cleared (resetFailures) and the free nodes are tried again.
     */
    fun selectFreeCandidates(nodes: List<ServerNode>, limit: Int, failedNodeIds: Set<String>): FreeNodeSelection {
        val free = nodes.filter { !it.isVip }
        val fresh = free.filter { it.key !in failedNodeIds }
        // The fallback needs at least one free node. For example, with free nodes A and B both
        // failed and limit 1, the result is [A] with resetFailures true. With no free nodes at
        // all, the result is an empty list with resetFailures false.
        return if (fresh.isEmpty() && free.isNotEmpty()) {
            FreeNodeSelection(free.take(limit), resetFailures = true)
        } else {
            FreeNodeSelection(fresh.take(limit), resetFailures = false)
        }
    }
}
