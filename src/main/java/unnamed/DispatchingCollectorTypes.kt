/*
 * Defines what DispatchingCollector's branches test for and call. This includes the cancellation
 * raised when collectLatest replaces a block, holders for a derived boolean condition, the connect
 * screen's result events with a callback that does nothing, aliases that put the paywall's event
 * names on PaymentViewModel's effects, and a callback that opens a URL in the browser.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.State
import kotlinx.coroutines.CancellationException

// The types DispatchingCollector's branches name. Kinds 4 and 5 are the events of a connect screen and a paywall; the
// paywall's are PaymentViewModel's effects. Kinds 0 and 1 are library internals (collectLatest, a derived condition).

/** collectLatest's cancellation of the block started for the previous value. */
class CollectorCancelledException : CancellationException("Child of the scoped flow was cancelled")

/**
 * value starts false. ConditionInputs carries the source to read together with the selection
 * State.
 */
class ConditionImpl { @JvmField var value = false }
interface ConditionSource { fun currentValue(): Any? }
class ConditionInputs(@JvmField val source: ConditionSource, @JvmField val selection: State<Any?>)
class PredicateState(@JvmField val value: Any?)

/** The connect screen's one-shot results: connected (show the interstitial, then go on) or dismissed. */
sealed class ConnectResultEvent
/**
 * Both are objects, so a when branch matches them by identity and neither carries data.
 */
object ConnectSuccessEvent : ConnectResultEvent()
object ConnectDismissEvent : ConnectResultEvent()

typealias ConnectScreenModel = HomeViewModel

/** Runs after the connect-success interstitial; no screen of this build sends these events, so it has nothing to do. */
class ConnectCallback(model: ConnectScreenModel, kind: Int) : () -> Unit {
    override fun invoke() {}
}

typealias SubscriptionEvent = PaymentEffect
typealias ShowMessageResEvent = ErrorEffect
typealias ShowMessageEvent = MessageEffect
typealias OpenCheckoutEvent = OpenUrlEffect
typealias SubscriptionScreenModel = PaymentViewModel

/** An external page the paywall opens (policy, terms). */
class OpenLinkEvent(val url: String) : PaymentEffect()

/** Opens [url] in the browser. */
class RouteCallback(private val activity: Activity, private val context: Context, model: SubscriptionScreenModel, kind: Int) : (String) -> Unit {
    /**
     * Uri.parse does not validate the string, and if no installed app can handle the URL,
     * startActivity throws ActivityNotFoundException.
     */
    override fun invoke(url: String) = context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
}
