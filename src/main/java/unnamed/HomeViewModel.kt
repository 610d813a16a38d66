package unnamed

import android.content.Context
import android.util.Log
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableSharedFlow

/** One-shot events of the home screen. */
sealed interface HomeEvent

/** A free user asked to connect with no daily allowance left. */
data object DailyLimitReached : HomeEvent

/** The home screen's view model; VpnConnectionFlow is its connect flow. */
class HomeViewModel(val context: Context) : ViewModel() {
    val events = MutableSharedFlow<HomeEvent>()

    fun trackEvent(name: String) = Analytics.logEvent(name)

    /** Shows the failure, and reports it for the node when the flow got as far as picking one. */
    fun onConnectFailed(error: Throwable, report: VpnConnectionReportContext?) {
        val message = error.message ?: error.toString()
        Log.w("HomeViewModel", "Connect failed: $message")
        VpnStateFlows.state.value = VpnConnectedFailure(message)
        if (report != null) ConnectionReporter.report(context, listOf(VpnAttemptResult(report, false, message)))
    }
}
