/*
 * Immutable outcome of a VPN connection attempt: its report context, success flag and TCP result
 * text.
 */
package unnamed

data class VpnAttemptResult(
    val reportContext: VpnConnectionReportContext,
    val success: Boolean,
    val tcpResult: String,
) {
    override fun toString(): String =
        "VpnConnectionAttemptResult(reportContext=$reportContext, success=$success, tcpResult=$tcpResult)"
}
