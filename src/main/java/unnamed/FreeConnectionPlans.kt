/*
 * A concurrent map lets the connect flow put a plan and the service read it from different threads
 * without extra locking.
 */
package unnamed

import java.util.concurrent.ConcurrentHashMap

/** A free user's candidate nodes, tried in order with [protocol]. */
data class FreeConnectionPlan(val nodes: List<ServerNode>, val protocol: Protocol)

/** Hands plans from the connect flow to XVLibboxVpnService under a random token (the intent carries only it). */
object FreeConnectionPlans {
    val plans = ConcurrentHashMap<String, FreeConnectionPlan>()
}
