/*
 * Holds the function objects that the subscription-refund screen hands to Compose and to its
 * effect runner. UiActionLambda turns a button click into one of three refund events and sends it
 * through the screen's action callback. EffectLambda collects the view model's one-off effects and
 * either opens the refund form or shows a toast. Each Update class stores a composable's arguments
 * and, when invoked with a composer, calls the same SubscriptionRefundKt function again with them,
 * so every re-run sees the arguments fixed at creation.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")

package unnamed

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlin.coroutines.Continuation

// The lambdas SubscriptionRefundKt builds: click actions, the one-off effect collector and the restart blocks.

/** A button's click as the screen's action: [kind] 3 request a refund, 4 cancel auto-renewal, 5 retry loading. */
class UiActionLambda(private val onAction: (Any?) -> Any?, private val kind: Int) : () -> Unit {
    /**
     * kind is fixed at construction, so one instance always sends the same event: 3 sends
     * RefundCancelEvent, 4 sends RefundCheckEvent, and every other value, including 5, sends
     * RefundSubmitEvent. The callback's return value is dropped.
     */
    override fun invoke() {
        onAction(when (kind) { 3 -> RefundCancelEvent; 4 -> RefundCheckEvent; else -> RefundSubmitEvent })
    }
}

/** Collects the view model's effects: the refund form opens through [onRequestRefund], a hint shows as a toast. */
class EffectLambda(
    private val events: Flow<*>, private val appContext: Context, context: Context, private val onRequestRefund: () -> Unit,
    continuation: Continuation<*>?, kind: Int,
) : suspend (CoroutineScope) -> Unit {
    /**
     * collect suspends for as long as the flow keeps emitting, so this block stays active until
     * its coroutine is cancelled or the flow completes. Effects other than the two matched below
     * fall through the when and are ignored.
     */
    override suspend fun invoke(scope: CoroutineScope) = events.collect {
        when (it) {
            RefundCloseEffect -> onRequestRefund()
            is RefundHintEffect -> Toast.makeText(appContext, it.resId, Toast.LENGTH_SHORT).show()
        }
    }
}

class SubscriptionActionButtonUpdate(
    private val label: String, private val color: Long, private val enabled: Boolean, private val arrow: String?,
    private val onClick: () -> Unit, private val changed: Int, private val default: Int,
) : (Any?, Any?) -> Any? {
    /**
     * The composer argument must be a ComposerImpl or the cast throws ClassCastException. `changed
     * or 1` sets bit 0 of the stored flags before updateChangedFlags, so a stored 6 becomes 7, and
     * default is passed through unchanged.
     */
    override fun invoke(composer: Any?, ignored: Any?) = SubscriptionRefundKt.SubscriptionActionButton(
        label, color, enabled, arrow, onClick, composer as ComposerImpl, updateChangedFlags(changed or 1), default)
}

class DividerUpdate(private val modifier: Modifier?, private val changed: Int, private val default: Int) : (Any?, Any?) -> Any? {
    override fun invoke(composer: Any?, ignored: Any?) =
        SubscriptionRefundKt.Divider(modifier, composer as ComposerImpl, updateChangedFlags(changed or 1), default)
}

/** [kind] 0 PlanInfoSection, 1 PlanDetails. */
class PlanCardUpdate(private val item: SubscriptionDisplay, private val changed: Int, private val kind: Int) : (Any?, Any?) -> Any? {
    /**
     * kind 0 re-runs PlanInfoSection and every other kind re-runs PlanDetails, both with the same
     * item captured at creation.
     */
    override fun invoke(composer: Any?, ignored: Any?) = if (kind == 0) {
        SubscriptionRefundKt.PlanInfoSection(item, composer as ComposerImpl, updateChangedFlags(changed or 1))
    } else {
        SubscriptionRefundKt.PlanDetails(item, composer as ComposerImpl, updateChangedFlags(changed or 1))
    }
}

class InfoRowUpdate(
    private val label: String, private val value: String, private val highlight: Boolean, private val showDivider: Boolean,
    private val changed: Int, private val default: Int,
) : (Any?, Any?) -> Any? {
    override fun invoke(composer: Any?, ignored: Any?) = SubscriptionRefundKt.InfoRow(
        label, value, highlight, showDivider, composer as ComposerImpl, updateChangedFlags(changed or 1), default)
}

/**
 * StatusBadge re-runs with the captured active flag, so each instance redraws one fixed state.
 */
class StatusBadgeUpdate(private val active: Boolean, private val changed: Int) : (Any?, Any?) -> Any? {
    override fun invoke(composer: Any?, ignored: Any?) =
        SubscriptionRefundKt.StatusBadge(active, composer as ComposerImpl, updateChangedFlags(changed or 1))
}

class SubscriptionRefundContentUpdate(
    private val uiState: SubscriptionRefundUiState, private val onAction: (Any?) -> Any?, private val modifier: Modifier,
    private val changed: Int, mask: Int,
) : (Any?, Any?) -> Any? {
    override fun invoke(composer: Any?, ignored: Any?) = SubscriptionRefundKt.SubscriptionRefundContent(
        uiState, onAction, modifier, composer as ComposerImpl, updateChangedFlags(changed or 1))
}

class TopBarUpdate(private val onBack: () -> Unit, private val modifier: Modifier, private val changed: Int, mask: Int) : (Any?, Any?) -> Any? {
    override fun invoke(composer: Any?, ignored: Any?) =
        SubscriptionRefundKt.TopBar(onBack, modifier, composer as ComposerImpl, updateChangedFlags(changed or 1))
}

class SubscriptionRefundScreenUpdate(
    private val onBack: () -> Unit, private val onRequestRefund: () -> Unit, private val viewModel: SubscriptionRefundViewModel?,
    private val changed: Int, mask: Int,
) : (Any?, Any?) -> Any? {
    override fun invoke(composer: Any?, ignored: Any?) = SubscriptionRefundKt.SubscriptionRefundScreen(
        onBack, onRequestRefund, viewModel, composer as ComposerImpl, updateChangedFlags(changed or 1))
}

class SubscriptionRefundBodyUpdate(
    private val uiState: SubscriptionRefundUiState, private val events: Flow<*>, private val onAction: (Any?) -> Any?,
    private val onBack: () -> Unit, private val onRequestRefund: () -> Unit, private val changed: Int,
) : (Any?, Any?) -> Any? {
    override fun invoke(composer: Any?, ignored: Any?) = SubscriptionRefundKt.SubscriptionRefundBody(
        uiState, events, onAction, onBack, onRequestRefund, composer as ComposerImpl, updateChangedFlags(changed or 1))
}
