/*
 * The callback objects behind SubscriptionScreen. Restart subclasses keep a composable's arguments
 * in fields and call it again through body when invoked with a composer. The action classes adapt
 * the screen's callbacks and its PaymentViewModel to click lambdas. The two suspend classes log
 * events as side effects. Where one class serves several targets, its kind number picks the target
 * as listed in its doc.
 */
@file:Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")

package unnamed

import android.app.Activity
import android.content.Context
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

// The lambdas SubscriptionScreen builds: the restart blocks of its composables (each calls the composable again with
// the same arguments, on the composer Compose hands it), its click actions and its page-shown effect.

/** A restart block: runs [body] with the composer and the caller's change flags, forced to rerun. */
abstract class Restart(private val changed: Int) : (Any?, Any?) -> Any? {
    /**
     * Subclasses only map the computed flags to a call of their composable with the captured
     * arguments.
     */
    abstract fun body(composer: LayoutOwner, flags: Int)
    override fun invoke(composer: Any?, ignored: Any?): Any? {
        // The second argument is ignored. changed or 1 sets bit 0 before ComposeUtils.changedFlags
        // computes the passed flags, so changed 6 becomes 7 first.
        body(composer as LayoutOwner, ComposeUtils.changedFlags(changed or 1))
        // Always answers Unit, whatever body did.
        return Unit
    }
}

class ClickableRestart(private val onClick: () -> Unit, private val modifier: ContextElement, changed: Int, kind: Int) : Restart(changed) {
    override fun body(composer: LayoutOwner, flags: Int) = SubscriptionScreen.SubscribeButton(onClick, modifier, composer, flags)
}

/** Restarts ContinueButton (built onClick first) or LoadingButton (built loading flag first). */
class ButtonRestart private constructor(
    private val continueButton: Boolean, private val onClick: () -> Unit, private val flag: Boolean, private val modifier: ContextElement, changed: Int,
) : Restart(changed) {
    /**
     * The two public constructors differ only in parameter order, and that order alone picks the
     * button. (onClick, true, modifier, 0) restarts ContinueButton with enabled true, while (true,
     * onClick, modifier, 0) restarts LoadingButton with loading true.
     */
    constructor(onClick: () -> Unit, enabled: Boolean, modifier: ContextElement, changed: Int) : this(true, onClick, enabled, modifier, changed)
    constructor(loading: Boolean, onClick: () -> Unit, modifier: ContextElement, changed: Int) : this(false, onClick, loading, modifier, changed)

    /**
     * flag goes to ContinueButton as enabled and to LoadingButton as loading. Both take flags and
     * composer first.
     */
    override fun body(composer: LayoutOwner, flags: Int) =
        if (continueButton) SubscriptionScreen.ContinueButton(flags, composer, modifier, onClick, flag)
        else SubscriptionScreen.LoadingButton(flags, composer, modifier, onClick, flag)
}

/** Restarts ColorBar (4), TrialBanner (5) or TrialBanner_Loading (6). */
class ModifierRestart(private val modifier: ContextElement, changed: Int, private val kind: Int) : Restart(changed) {
    /**
     * Any kind other than 4 or 5 restarts TrialBanner_Loading, so an unexpected kind never throws.
     */
    override fun body(composer: LayoutOwner, flags: Int) = when (kind) {
        4 -> SubscriptionScreen.ColorBar(modifier, composer, flags)
        5 -> SubscriptionScreen.TrialBanner(modifier, composer, flags)
        else -> SubscriptionScreen.TrialBanner_Loading(modifier, composer, flags)
    }
}

/** Restarts SubmittingIndicator (25), SubscriptionFeatures (26) or SubscriptionTitle (27). */
class IndexRestart(changed: Int, private val kind: Int) : Restart(changed) {
    /**
     * Any kind other than 25 or 26 falls through to SubscriptionTitle.
     */
    override fun body(composer: LayoutOwner, flags: Int) = when (kind) {
        25 -> SubscriptionScreen.SubmittingIndicator(flags, composer)
        26 -> SubscriptionScreen.SubscriptionFeatures(flags, composer)
        else -> SubscriptionScreen.SubscriptionTitle(flags, composer)
    }
}

class PlanKindRestart(private val kind: PlanKind, private val highlighted: Boolean, changed: Int, id: Int) : Restart(changed) {
    override fun body(composer: LayoutOwner, flags: Int) = SubscriptionScreen.PlanOption(kind, highlighted, composer, flags)
}

class CallbackRestart(changed: Int, kind: Int, private val onClose: () -> Unit) : Restart(changed) {
    override fun body(composer: LayoutOwner, flags: Int) = SubscriptionScreen.Header(onClose, composer, flags)
}

class PlanCardRestart(
    private val plan: PlanPeriod, private val price: String, private val subPrice: String, private val selected: Boolean,
    private val onClick: () -> Unit, private val modifier: ContextElement, changed: Int,
) : Restart(changed) {
    override fun body(composer: LayoutOwner, flags: Int) = SubscriptionScreen.PlanCard(plan, price, subPrice, selected, onClick, modifier, composer, flags)
}

class FlagRestart(changed: Int, kind: Int, private val selected: Boolean) : Restart(changed) {
    override fun body(composer: LayoutOwner, flags: Int) = SubscriptionScreen.ProgressIndicator(selected, composer, flags)
}

class ScreenRestart(
    private val onClose: () -> Unit, private val onContinue: () -> Unit, private val onPrivacy: () -> Unit, private val onTerms: () -> Unit,
    private val viewModel: PaymentViewModel?, changed: Int,
) : Restart(changed) {
    /**
     * viewModel may be null and is passed on as it is.
     */
    override fun body(composer: LayoutOwner, flags: Int) =
        SubscriptionScreen.SubscriptionScreen(onClose, onContinue, onPrivacy, onTerms, viewModel, composer, flags)
}

class ContentRestart(
    private val state: PaymentUiState, private val onClose: () -> Unit, private val onSelect: (Any?) -> Any?, private val onContinue: () -> Unit,
    private val onRetry: () -> Unit, private val onPrivacy: () -> Unit, private val onTerms: () -> Unit, changed: Int,
) : Restart(changed) {
    override fun body(composer: LayoutOwner, flags: Int) =
        SubscriptionScreen.SubscriptionContent(state, onClose, onSelect, onContinue, onRetry, onPrivacy, onTerms, composer, flags)
}

class LinksRestart(
    private val refund: Boolean, private val onPolicy: () -> Unit, private val onTerms: () -> Unit, private val modifier: ContextElement, changed: Int,
) : Restart(changed) {
    override fun body(composer: LayoutOwner, flags: Int) = SubscriptionScreen.TrialBanner_Links(refund, onPolicy, onTerms, modifier, composer, flags)
}

/** Close (and back): calls the screen's onClose. */
class CloseAction(activity: Activity?, context: Context, private val onClose: () -> Unit, kind: Int) : () -> Unit {
    override fun invoke() = onClose()
}

/** A plan card's click: selects the plan. */
class SelectPlanAction(kind: Int, private val viewModel: PaymentViewModel) : (Any?) -> Any? {
    /**
     * The untyped argument is cast to PlanPeriod, so any other type throws ClassCastException. The
     * view model's return value becomes the lambda's result.
     */
    override fun invoke(plan: Any?): Any? = viewModel.selectPlan(plan as PlanPeriod)
}

/** The retry link: loads the Play offers again. */
class ViewModelAction(kind: Int, private val viewModel: PaymentViewModel) : () -> Unit {
    override fun invoke() = viewModel.retry()
}

/** Terms of use: runs onTerms, then opens the terms page. */
class ContextAction(private val onTerms: () -> Unit, private val context: Context, kind: Int) : () -> Unit {
    override fun invoke() {
        // onTerms runs before the page opens, so if onTerms throws the page is not opened.
        onTerms()
        SubscriptionScreen.openUrl(context, "https://policies.example/terms-of-use.html")
    }
}

/** The weekly (6) or monthly (7) card's click. */
class PlanClickAction(private val select: (Any?) -> Any?, private val kind: Int) : () -> Unit {
    override fun invoke() {
        // Any kind other than 6 selects Monthly, so 7 and unexpected kinds alike pick the monthly
        // plan.
        select(if (kind == 6) PlanPeriod.Weekly else PlanPeriod.Monthly)
    }
}

/** The default onContinue (28) and onPrivacy (29): nothing. */
class DefaultAction(kind: Int) : () -> Unit {
    override fun invoke() = Unit
}

/** The default onTerms (0) and the submitting overlay's click swallower (1): nothing. */
class EmptyAction(kind: Int) : () -> Unit {
    override fun invoke() = Unit
}

/** The page-shown effect: logs the AppsFlyer event. */
class ContinuationErrorsHelper(private val context: Context, completion: Any?, kind: Int) : suspend (CoroutineScope) -> Unit {
    /**
     * Logs once for each invocation, so starting the effect again logs the event again.
     */
    override suspend fun invoke(scope: CoroutineScope) = SubscriptionScreen.logAppsFlyerEvent(context, "show_subscription")
}

/** The web checkout's background task, started beside the order request: logs the checkout start. */
class BackgroundTask(kind: Int, completion: Any?, id: Int) : suspend (CoroutineScope) -> Unit {
    /**
     * Runs as its own block, apart from the order request, and logs once per invocation.
     */
    override suspend fun invoke(scope: CoroutineScope) = Analytics.log("subscription_web_checkout")
}

object DispatcherProvider {
    /**
     * Dispatchers.IO, a pool for blocking work that shares threads with Dispatchers.Default.
     */
    val background = Dispatchers.IO
}

/** The composition locals SubscriptionScreen reads; an instance is CapturedTask's library case's holder. */
class ContextHolder(@JvmField val state: KeyHolder) {
    companion object {
        /**
         * References to Compose's LocalContext and LocalConfiguration. Their .current values can
         * be read only inside composition.
         */
        @JvmField val localContext = LocalContext
        @JvmField val localConfiguration = LocalConfiguration
    }
}

class KeyHolder(@JvmField val key: Any?)
