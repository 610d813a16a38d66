/*
 * Reports VPN connection attempts to the report API from a background IO scope, so the caller
 * returns at once.
 */
package unnamed

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/** Sends each VPN connection attempt to the report API (reportVpnConnection), off the caller's thread. */
object ConnectionReporter {
    /**
     * SupervisorJob keeps one failed report from cancelling the scope, so later calls still
     * launch.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /** Reports [results] in order with the login token; the attempt's outcome text goes as the site field. */
    fun report(context: Context, results: List<VpnAttemptResult>) {
        val appContext = context.applicationContext
        scope.launch {
            val token = LoginRepository.loadSavedCredentials().token
            val appId = ClientInfoProvider.current().idfv
            // All results go in list order from one coroutine, and an exception in any call ends
            // the loop there.
            for (result in results) {
                reportVpnConnection(appContext, result.reportContext, result.success, token, appId, result.tcpResult)
            }
        }
    }
}
