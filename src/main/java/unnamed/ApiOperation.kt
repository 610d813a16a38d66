/*
 * Lists each API call of the app, with how it is run across sources, how long one attempt may
 * take, and the token its analytics events carry.
 */
package unnamed

/** How ApiFailoverExecutor runs an operation over its ordered sources. */
enum class ExecutionMode {
    /** Only the first admitted source is tried. */
    SINGLE_ATTEMPT,

    /** Sources start hedgeDelayMs apart; the first success wins. */
    HEDGED_READ,

    /** Sources are tried one after another until one answers. */
    FAILOVER,
}

/**
 * One API call of the app. [timeoutMs] bounds each attempt; [eventName] is the operation's part of
 * the analytics event names, kept short so that the names stay within 40 characters.
 */
enum class ApiOperation(val type: ExecutionMode, val timeoutMs: Long, val eventName: String) {
    /**
     * The only hedged read: a second source can start hedgeDelayMs (300 ms in ApiSourcePriority)
     * after the first, well inside each attempt's 15 s bound.
     */
    FetchNodes(ExecutionMode.HEDGED_READ, 15_000L, "fetch_nodes"),
    Login(ExecutionMode.FAILOVER, 15_000L, "login"),
    ServiceQuery(ExecutionMode.FAILOVER, 15_000L, "service_query"),
    ServiceUpdate(ExecutionMode.FAILOVER, 15_000L, "service_update"),
    ServiceSync(ExecutionMode.FAILOVER, 15_000L, "service_sync"),
    ServiceCheck(ExecutionMode.FAILOVER, 15_000L, "service_check"),
    ServiceConfig(ExecutionMode.FAILOVER, 15_000L, "service_config"),
    ReportData(ExecutionMode.FAILOVER, 10_000L, "report_data"),
    ReportAdValue(ExecutionMode.FAILOVER, 10_000L, "report_ad_value"),
    /**
     * The client IP lookups each try one source only and have the shortest bound, 8 s.
     */
    GetIpinfoClientIpInfo(ExecutionMode.SINGLE_ATTEMPT, 8_000L, "ipinfo_client_ip"),
    GetIpwhoClientIpInfo(ExecutionMode.SINGLE_ATTEMPT, 8_000L, "ipwho_client_ip"),
    GetIpifyClientIpInfo(ExecutionMode.SINGLE_ATTEMPT, 8_000L, "ipify_client_ip"),
    GetKdzhClientIpInfo(ExecutionMode.SINGLE_ATTEMPT, 8_000L, "kdzh_client_ip"),
}
