/*
 * Runs one connect attempt as a suspend call. It first records the permission grant, logging a
 * failure without rethrowing it. It then chooses between a free multi-node plan and a single best
 * node, and lets non-VIP users through only while the daily allowance lasts. The free path stores
 * a FreeConnectionPlan under a random token and passes only that token to the service, while the
 * single path passes the built config JSON with report extras. Selection failures go to
 * onConnectFailed, and a reached limit emits DailyLimitReached on viewModel.events.
 */
package unnamed

import android.content.Intent
import android.util.Log

import com.pelvetor.up.vpnservice.service.XVLibboxVpnService

import java.util.UUID

/**
 * HomeViewModel's connect flow: persist the permission history, check the daily limit, then start
 * XVLibboxVpnService with a free plan or with one node's config.
 */
class VpnConnectionFlow(
    val viewModel: HomeViewModel,
) {

    suspend operator fun invoke() {
        // Assigned only inside the single-node block and passed to onConnectFailed on failure. It
        // stays null if the failure came before the report was built.
        var reportNode: VpnConnectionReportContext? = null
        val error = runCatching { VpnPermissionHistory.persist() }.exceptionOrNull()
        if (error != null) {
            Log.w("HomeViewModel", "Persist VPN permission history failed: ${error.message}")
        }
        val isVip = AnalyticsSetup.vipFlow.value
        val selectedNode = NodeRepository.selectedNodeFlow.value
        val selectedFree = selectedNode != null && !selectedNode.isVip
        // Cases: a non-VIP user always uses the free plan. A VIP user with a free selected node
        // also uses it. A VIP user with a VIP node, or with no selection, uses the single-node
        // path.
        val useFreePlan = !isVip || selectedFree
        Log.i(
            "VpnConnectionNode",
            "CONNECTION_FLOW type=${if (useFreePlan) "free-multi" else "single"} isVip=$isVip selectedFree=$selectedFree",
        )

        val config = RemoteConfigManager.appConfigFlow.value
        val currentCount = ClockProvider.currentSample()
        // VIP users skip the daily limit. Others proceed only while the daily allowance left
        // after today's use is positive.
        if (isVip || dailyLimitRemaining(config.dailyLimit, currentCount) > 0L) {
            val freeNodeCount = config.freeNodeCount
            val preferredProtocol = config.defaultProtocol
            val context = viewModel.context

            if (useFreePlan) {
                // Errors while choosing nodes or the protocol become a failed Result. That
                // failure is passed to onConnectFailed rather than thrown.
                val pair = runCatching {
                    val nodes = NodeRepository.selectFreeNodes(freeNodeCount)
                    if (nodes.isEmpty()) {
                        throw IllegalArgumentException(
                            context.getString(com.pelvetor.liapp.R.string.vpn_no_available_node).toString()
                        )
                    }
                    // A protocol that Protocol.from cannot map falls back to VLESS_WS.
                    val protocol = Protocol.from(preferredProtocol) ?: Protocol.VLESS_WS
                    Pair(nodes, protocol)
                }

                if (pair.isSuccess) {
                    val (nodes, protocol) = pair.getOrThrow()
                    viewModel.trackEvent("connect")
                    val action = "com.pelvetor.up.action.START_VPN"
                    // The random token keys the plan in the shared FreeConnectionPlans map, and
                    // the service receives only this id through the intent extra.
                    val token = UUID.randomUUID().toString()
                    FreeConnectionPlans.plans[token] = FreeConnectionPlan(
                        nodes.toList(),
                        protocol,
                    )
                    val intent = Intent(context, XVLibboxVpnService::class.java)
                        .setAction(action)
                        .putExtra("free_connection_plan_id", token)
                    // If starting the service throws, the stored plan is removed so no entry is
                    // left behind. The exception then propagates out of invoke instead of reaching
                    // onConnectFailed.
                    try {
                        context.startForegroundService(intent)
                    } catch (e: Throwable) {
                        FreeConnectionPlans.plans.remove(token)
                        throw e
                    }
                }
                // Runs only when selection failed, since exceptionOrNull is null on success.
                pair.exceptionOrNull()?.let {
                    viewModel.onConnectFailed(it, null)
                }
            } else {
                val pair = runCatching {
                    val node = NodeRepository.selectBestNode()
                    if (node == null) {
                        throw IllegalArgumentException(
                            context.getString(com.pelvetor.liapp.R.string.vpn_no_available_node).toString()
                        )
                    }
                    val protocol = Protocol.from(preferredProtocol) ?: Protocol.VLESS_WS
                    val generated = NodeConfigBuilder.build(context, node, protocol)
                    Log.i(
                        "VpnConnectionNode",
                        "ACTUAL_CONNECTION_NODE ip=${node.ip} domain=${node.domain} name=${node.name} country=${node.countryCode} premium=${node.isVip} protocol=${generated.protocolName}",
                    )
                    val pingMs = node.ping
                    reportNode = VpnConnectionReportContext(
                        node.ip,
                        node.domain,
                        node.countryCode,
                        node.city,
                        node.name,
                        generated.protocolName,
                        if (pingMs < 0L) -1 else if (pingMs > Int.MAX_VALUE.toLong()) Int.MAX_VALUE else pingMs.toInt(),
                    )
                    Pair(generated.configJson, reportNode)
                }

                if (pair.isSuccess) {
                    val (configJson, report) = pair.getOrThrow()
                    viewModel.trackEvent("connect")
                    val action = "com.pelvetor.up.action.START_VPN"
                    val intent = Intent(context, XVLibboxVpnService::class.java)
                        .setAction(action)
                        .putExtra("config_json", configJson)
                        .putExtra("verify_socks_proxy", true)
                    report?.let {
                        intent.putExtra("report_node_ip", it.nodeIp)
                            .putExtra("report_node_domain", it.nodeDomain)
                            .putExtra("report_node_country_code", it.nodeCountryCode)
                            .putExtra("report_node_city", it.nodeCity)
                            .putExtra("report_node_name", it.nodeName)
                            .putExtra("report_protocol_name", it.protocolName)
                            .putExtra("report_ping_ms", it.pingMs)
                    }
                    // Unlike the free path, a throw here is not caught, so it leaves invoke
                    // without calling onConnectFailed.
                    context.startForegroundService(intent)
                }
                pair.exceptionOrNull()?.let {
                    viewModel.onConnectFailed(it, reportNode)
                }
            }
            // The early return keeps the limit event below for the blocked case only.
            return
        }

        // Reached only by a non-VIP user whose remaining daily allowance is zero or less.
        viewModel.trackEvent("connect_daily_limit_reached")
        val events = viewModel.events
        events.emit(DailyLimitReached)
    }
}

/** Remembers that the user granted the VPN permission. */
object VpnPermissionHistory {
    /**
     * Writes true under "vpn_permission_granted". The connect flow calls this first and only logs
     * a failure.
     */
    suspend fun persist() = DataStoreUtil.putBoolean("vpn_permission_granted", true)
}
