/*
 * Builds the home screen's state and handles its actions. stateFlow merges the model's own part
 * (local) with the VPN state, connect time, selected node, VIP flag, share trial and remote
 * config. Those sources overwrite the fields they own, so an update to local sticks only for the
 * other fields. Connect and failure requests go out through two StateFlows that the screen resets
 * with the consume calls. Each VPN state change restarts the job that samples today's use.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.activity.result.ActivityResult
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pelvetor.up.vpnservice.service.XVLibboxVpnService
import java.time.ZoneId
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** One-shot events of the home screen. */
sealed interface HomeEvent

/** A free user asked to connect with no daily allowance left. */
data object DailyLimitReached : HomeEvent

/**
 * What the home screen shows. [remainingTime] is today's free allowance and [usedTime] today's use, in ms;
 * [isTimerRunning] marks a VIP user, who has no allowance and sees the connection's running time from [startedAt].
 * [promptShown] is false while today's subscription prompt is due; [introReward] is the daily free minutes and
 * [introBonus] the shares that unlock a trial, null when the share trial is not on offer.
 */
data class HomeUiState(
    val vpnState: VpnState = VpnStateIdle,
    val remainingTime: Long = 0L,
    val usedTime: Long = 0L,
    val isTimerRunning: Boolean = false,
    val startedAt: Long = 0L,
    val promptShown: Boolean = true,
    val guideEnabled: Boolean = false,
    val guideCompleted: Boolean = false,
    val showSharePromo: Boolean = false,
    val showShareHint: Boolean = false,
    val shareCount: Int = 0,
    val server: ServerNode? = null,
    val isFreeNode: Boolean = true,
    val introReward: Int = 0,
    val introBonus: Int? = null,
)

/** The home screen's view model; VpnConnectionFlow is its connect flow. */
class HomeViewModel(val context: Context) : ViewModel() {
    /**
     * No replay and no buffer: an event emitted while nothing collects is dropped, and otherwise
     * emit waits until the collectors receive it.
     */
    val events = MutableSharedFlow<HomeEvent>()

    /** The parts this model keeps itself: today's use, the prompt, guide, share hint and intro. */
    private val local = MutableStateFlow(HomeUiState())

    /**
     * The typed combine takes at most five flows, so VIP, share trial and config are first joined
     * into a Triple. remainingTime is the config's daily minutes in ms, e.g. 30 gives 1800000.
     * Eagerly keeps the flow current from creation, before the screen collects.
     */
    val stateFlow: StateFlow<HomeUiState> = combine(
        local,
        VpnStateFlows.state,
        VpnStateFlows.connectedAt,
        NodeRepository.selectedNodeFlow,
        combine(AnalyticsSetup.vipFlow, ShareTrialRepository.state, RemoteConfigManager.appConfigFlow, ::Triple),
    ) { state, vpnState, connectedAt, node, (vip, share, config) ->
        state.copy(
            vpnState = vpnState,
            startedAt = connectedAt,
            server = node,
            // The free plan serves a free user, and a VIP user who picked a free node (VpnConnectionFlow).
            isFreeNode = !vip || node?.isVip == false,
            isTimerRunning = vip,
            remainingTime = config.dailyLimit * 60_000L,
            showSharePromo = !vip && !share.isActive,
            shareCount = share.shareCount,
        )
    }.stateIn(viewModelScope, SharingStarted.Eagerly, HomeUiState())

    /**
     * Each request stays true until the screen calls the matching consume method. A StateFlow
     * would not emit a second true, so the reset is what allows the next request.
     */
    private val connectRequest = MutableStateFlow(false)
    val connectRequested: StateFlow<Boolean> = connectRequest.asStateFlow()
    private val dialogRequest = MutableStateFlow(false)
    val dialogRequested: StateFlow<Boolean> = dialogRequest.asStateFlow()

    /** The ad to show before the subscription offer when the connect flow finds the daily allowance used up. */
    val adEvents: Flow<StartupTrigger> = events.map { StartupTrigger.IntClickConnectSuccess }

    /**
     * The last state seen, so only a change into failure raises the dialog.
     */
    private var lastState: VpnState = VpnStateIdle
    private var usageJob: Job? = null

    fun trackEvent(name: String) = Analytics.logEvent(name)

    /** Shows the failure, and reports it for the node when the flow got as far as picking one. */
    fun onConnectFailed(error: Throwable, report: VpnConnectionReportContext?) {
        // Falls back to toString() when the error has no message.
        val message = error.message ?: error.toString()
        Log.w("HomeViewModel", "Connect failed: $message")
        VpnStateFlows.state.value = VpnConnectedFailure(message)
        if (report != null) ConnectionReporter.report(context, listOf(VpnAttemptResult(report, false, message)))
    }

    /** Asks the screen for the permissions; a failure still on show is cleared so the request can start. */
    fun connect(activity: Activity?) {
        if (VpnStateFlows.state.value is VpnConnectedFailure) VpnStateFlows.state.value = VpnStateIdle
        // Marks today's prompt as handled in the screen's state only; unlike claimIntroReward,
        // nothing is saved here.
        local.update { it.copy(promptShown = true) }
        connectRequest.value = true
    }

    fun consumeConnectRequest() {
        connectRequest.value = false
    }

    /** With the VPN permission granted, runs the connect flow (MultiCaseFunction1 kind 19). */
    fun onVpnPermissionResult(granted: Boolean) {
        // The flow gets an ActivityResult with RESULT_OK or RESULT_CANCELED and no data.
        MultiCaseFunction1(19, this)(ActivityResult(if (granted) Activity.RESULT_OK else Activity.RESULT_CANCELED, null))
    }

    /** Stops the VPN service the way its own stop action does. */
    fun disconnect(activity: Activity?) {
        trackEvent("disconnect")
        context.startService(Intent(context, XVLibboxVpnService::class.java).setAction("com.pelvetor.up.action.STOP_VPN"))
    }

    fun consumeDialogRequest() {
        dialogRequest.value = false
    }

    /**
     * Keeps today's use current (every second while connected) and asks for the failure screen when a
     * connection newly fails.
     */
    fun onVpnStateChanged(state: VpnState) {
        // Compared with equals, so a failure equal to the previous state does not raise the dialog
        // again.
        if (state is VpnConnectedFailure && state != lastState) dialogRequest.value = true
        lastState = state
        // Cancelling first keeps at most one sampling loop running.
        usageJob?.cancel()
        usageJob = viewModelScope.launch {
            // state is fixed for this call. For any state but VpnConnected, the do-while samples
            // once; for VpnConnected it samples every second until the next change cancels it.
            do {
                val used = ClockProvider.currentSample()
                local.update { it.copy(usedTime = used) }
                delay(1_000L)
            } while (state is VpnConnected)
        }
    }

    /** Reloads today's use, the saved guide and share-hint flags and the share trial, and checks today's prompt. */
    fun refresh() {
        viewModelScope.launch {
            val used = ClockProvider.currentSample()
            val guideCompleted = flag(GUIDE_COMPLETED)
            val hintSeen = flag(SHARE_HINT_SEEN)
            local.update {
                it.copy(usedTime = used, guideEnabled = true, guideCompleted = guideCompleted, showShareHint = !hintSeen)
            }
            ShareTrialRepository.refresh()
            val signedIn = LoginRepository.loadSavedCredentials().token.isNotEmpty()
            // promptShown turns false only when today's prompt is due; otherwise it keeps its
            // value.
            if (DailyPromptTracker.shouldShowPrompt(context, signedIn, System.currentTimeMillis(), ZoneId.systemDefault())) {
                local.update { it.copy(promptShown = false) }
            }
        }
    }

    fun loadIntro() {
        val state = stateFlow.value
        // The bonus is offered only while the share promo shows, that is, for a non-VIP user
        // without an active trial.
        val bonus = if (state.showSharePromo) ShareTrialRules.SHARES_PER_TRIAL else null
        local.update { it.copy(introReward = RemoteConfigManager.appConfigFlow.value.dailyLimit, introBonus = bonus) }
    }

    fun claimIntroReward() {
        trackEvent("claim_intro")
        local.update { it.copy(promptShown = true) }
        // Saved in the background, with the same clock and zone that the check in refresh uses.
        viewModelScope.launch { DailyPromptTracker.markPromptHandled(System.currentTimeMillis(), ZoneId.systemDefault()) }
    }

    fun onShareClick() {
        trackEvent("click_home_share")
        local.update { it.copy(showShareHint = false) }
        // The screen hides the hint at once, and the saved flag keeps it hidden after the next
        // refresh.
        viewModelScope.launch { DataStoreUtil.putBoolean(SHARE_HINT_SEEN, true) }
    }

    fun onGuideFinished(completed: Boolean) {
        // A guide left unfinished changes nothing and saves nothing.
        if (!completed) return
        local.update { it.copy(guideCompleted = true) }
        viewModelScope.launch { DataStoreUtil.putBoolean(GUIDE_COMPLETED, true) }
    }

    /** After a purchase, takes the VIP state from the backend again. */
    fun onPremiumActivated() {
        viewModelScope.launch { VipExpiryCache.fetchRemoteVipState() }
    }

    /**
     * Reads the first stored snapshot. A missing key counts as false, and a null dataStore throws
     * here.
     */
    private suspend fun flag(name: String) = DataStoreUtil.dataStore!!.data.first()[booleanPreferencesKey(name)] == true

    private companion object {
        const val GUIDE_COMPLETED = "home_guide_completed"
        const val SHARE_HINT_SEEN = "home_share_hint_seen"
    }
}
