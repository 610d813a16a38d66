package unnamed

import android.content.Intent
import android.util.Log

import com.pelvetor.up.vpnservice.service.XVLibboxVpnService

import java.util.UUID

import kotlin.collections.CollectionsKt
import kotlin.jvm.functions.Function2

/**
 * Suspending connect flow for the view model. Values needed after a suspension are kept in fields,
 * because locals do not survive a resume.
 */
class VpnConnectionFlow(
    val viewModel: HomeViewModel,
    completion: CoroutineContinuation,
) : CoroutineLambda(2, completion), Function2<Any?, Any?, Any?> {

    override fun create(value: Any?, completion: CoroutineContinuation): CoroutineContinuation {
        val flow = VpnConnectionFlow(viewModel, completion)
        flow.receiver = value
        return flow
    }

    override fun invoke(p1: Any?, p2: Any?): Any? =
        (create(p1 as CoroutineScopeHandle, p2 as CoroutineContinuation) as VpnConnectionFlow).invokeSuspend(Unit)

    override fun invokeSuspend(result: Any?): Any? {
        val suspended = SuspensionMarker.COROUTINE_SUSPENDED
        var reportNode: ReportNode? = null
        val isVip: Boolean
        val selectedFree: Boolean
        val useFreePlan: Boolean
        val config: AppConfig
        val usedToday: Any?
        // state 1 resumes after persisting the permission history, 2 after reading today's usage,
        // 3 after emitting the daily limit event
        when (this.state) {
            0, 1 -> {
                var persistOutcome: Any? = Unit
                if (this.state == 0) {
                    ResultChecks.throwOnFailure(result)
                    try {
                        this.receiver = null
                        this.serverConfig = null
                        this.state = 1
                        // A failure while persisting the history is only logged. The connection
                        // attempt continues either way.
                        if (VpnPermissionHistory.persist(this) === suspended) {
                            return suspended
                        }
                    } catch (ts: Throwable) {
                        persistOutcome = OutcomeFailure(ts)
                    }
                } else {
                    try {
                        ResultChecks.throwOnFailure(result)
                    } catch (ts: Throwable) {
                        persistOutcome = OutcomeFailure(ts)
                    }
                }
                val error = Outcome.exceptionOrNull(persistOutcome)
                if (error != null) {
                    LogUtils.logWithPrefix("Persist VPN permission history failed: ", error.message, "HomeViewModel")
                }
                isVip = VipRepository.current.isVip.value as Boolean
                NodeRepository.freeModeFlag.value as Boolean
                val selectedNode = NodeRepository.selectedNode.value as VpnNode?
                selectedFree = selectedNode != null && !selectedNode.isPremium()
                // The free plan is used for non-VIP users, and for VIP users who selected a
                // non-premium node.
                useFreePlan = !isVip || selectedFree
                Log.i(
                    "VpnConnectionNode",
                    "CONNECTION_FLOW type=${if (useFreePlan) "free-multi" else "single"} isVip=$isVip selectedFree=$selectedFree",
                )

                config = ConfigRepository.instance.config.value as AppConfig
                // These fields are stored before suspending because state 2 restores them instead
                // of recomputing them.
                this.receiver = null
                this.serverConfig = config
                this.isVip = isVip
                this.selectedFree = selectedFree
                this.useFreePlan = useFreePlan
                this.state = 2
                usedToday = ConnectionUsage.countToday(this)
                if (usedToday === suspended) {
                    return suspended
                }
            }
            2 -> {
                useFreePlan = this.useFreePlan
                selectedFree = this.selectedFree
                isVip = this.isVip
                config = this.serverConfig as AppConfig
                ResultChecks.throwOnFailure(result)
                usedToday = result
            }
            3 -> {
                ResultChecks.throwOnFailure(result)
                return Unit
            }
            else -> {
                Failures.illegalState("call to 'resume' before 'invoke' with coroutine")
                return null
            }
        }

        val currentCount = (usedToday as Number).toLong()
        // VIP users skip the daily limit. Others proceed only while LimitMath.compare of the limit
        // and today's count is positive.
        if (isVip || LimitMath.compare(config.dailyLimit, currentCount) > 0L) {
            val freeNodeCount = config.freeNodeCount
            val preferredProtocol = config.protocol
            val context = viewModel.context

            if (useFreePlan) {
                // Errors while choosing nodes or the protocol become an OutcomeFailure. That
                // failure is passed to onConnectFailed rather than thrown.
                val pair: Any? = try {
                    val nodes = NodeRepository.freeNodesFor(freeNodeCount)
                    if (nodes.isEmpty()) {
                        throw IllegalArgumentException(
                            context.getString(com.pelvetor.liapp.R.string.vpn_no_available_node).toString()
                        )
                    }
                    // When parsing yields null, the protocol falls back to VLESS_WS.
                    val protocol = ProtocolParser.parse(preferredProtocol) ?: VpnProtocol.VLESS_WS
                    Pair(nodes, protocol)
                } catch (ts2: Throwable) {
                    OutcomeFailure(ts2)
                }

                if (pair !is OutcomeFailure) {
                    @Suppress("UNCHECKED_CAST")
                    val (nodes, protocol) = pair as Pair<List<*>, VpnProtocol>
                    viewModel.trackEvent("connect")
                    val action = "com.pelvetor.up.action.START_VPN"
                    if (nodes.isEmpty()) {
                        ArgumentFailures.illegalArgument("Free VPN connection plan requires at least one node")
                        return null
                    }
                    // Only the random token goes into the intent. The service finds the plan under
                    // that key in FreeConnectionPlans.
                    val token = UUID.randomUUID().toString()
                    FreeConnectionPlans.plans[token] = FreeConnectionPlan(
                        CollectionsKt.e0(nodes),
                        protocol,
                    )
                    val intent = Intent(context, XVLibboxVpnService::class.java)
                        .setAction(action)
                        .putExtra("free_connection_plan_id", token)
                    try {
                        context.startForegroundService(intent)
                    } catch (ts3: Throwable) {
                        // If the service cannot start, the plan is removed so the shared map keeps
                        // no entry nobody can reach. The error is then rethrown rather than passed
                        // to onConnectFailed.
                        FreeConnectionPlans.plans.remove(token)
                        throw ts3
                    }
                }
                Outcome.exceptionOrNull(pair)?.let {
                    viewModel.onConnectFailed(it, null)
                }
            } else {
                val pair: Any? = try {
                    val node = NodeRepository.pickNode()
                    if (node == null) {
                        throw IllegalArgumentException(
                            context.getString(com.pelvetor.liapp.R.string.vpn_no_available_node).toString()
                        )
                    }
                    val protocol = ProtocolParser.parse(preferredProtocol) ?: VpnProtocol.VLESS_WS
                    val generated = ConfigGenerator.generate(context, node, protocol)
                    Log.i(
                        "VpnConnectionNode",
                        "ACTUAL_CONNECTION_NODE ip=${node.ip()} domain=${node.domain()} name=${node.name()} country=${node.countryCode()} premium=${node.isPremium()} protocol=${generated.protocolName}",
                    )
                    val pingMs = node.pingMs()
                    reportNode = ReportNode(
                        node.ip(),
                        node.domain(),
                        node.countryCode(),
                        node.city(),
                        node.name(),
                        generated.protocolName,
                        if (pingMs < 0L) -1 else if (pingMs > Int.MAX_VALUE.toLong()) Int.MAX_VALUE else pingMs.toInt(),
                    )
                    Pair(generated.json, reportNode)
                } catch (ts4: Throwable) {
                    OutcomeFailure(ts4)
                }

                if (pair !is OutcomeFailure) {
                    @Suppress("UNCHECKED_CAST")
                    val (configJson, report) = pair as Pair<String, ReportNode?>
                    viewModel.trackEvent("connect")
                    val action = "com.pelvetor.up.action.START_VPN"
                    val intent = Intent(context, XVLibboxVpnService::class.java)
                        .setAction(action)
                        .putExtra("config_json", configJson)
                        .putExtra("verify_socks_proxy", true)
                    report?.let {
                        intent.putExtra("report_node_ip", it.ip)
                            .putExtra("report_node_domain", it.domain)
                            .putExtra("report_node_country_code", it.countryCode)
                            .putExtra("report_node_city", it.city)
                            .putExtra("report_node_name", it.name)
                            .putExtra("report_protocol_name", it.protocolName)
                            .putExtra("report_ping_ms", it.pingMs)
                    }
                    context.startForegroundService(intent)
                }
                Outcome.exceptionOrNull(pair)?.let {
                    // reportNode is passed even on failure. It is still null when the failure came
                    // before it was built.
                    viewModel.onConnectFailed(it, reportNode)
                }
            }
            return Unit
        }

        viewModel.trackEvent("connect_daily_limit_reached")
        val events = viewModel.events
        // State 3 is set before emitting, so a resume after the event only checks the result and
        // ends with Unit.
        this.receiver = null
        this.serverConfig = null
        this.isVip = isVip
        this.selectedFree = selectedFree
        this.useFreePlan = useFreePlan
        this.state = 3
        if (events.emit(DailyLimitReached.INSTANCE, this) === suspended) {
            return suspended
        }
        return Unit
    }

    var serverConfig: AppConfig? = null
    var isVip = false
    var selectedFree = false
    var useFreePlan = false
    var state = 0
    var receiver: Any? = null
}
