/*
 * Implements a flow collector whose emit behaviour is picked by an integer kind, with three
 * untyped slots whose meaning depends on that kind. Kind 0 restarts a launched block for each
 * value, kind 1 recomputes a boolean condition, kind 2 maps preferences to a stored string, kind 3
 * drops values until a predicate fails, and kinds 4 and 5 react to connect and subscription screen
 * events. Any other kind re-emits within a captured context.
 */
package unnamed

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.util.Log
import android.widget.Toast
import com.pelvetor.liapp.R
import com.pelvetor.up.ui.screen.subscription.SubscriptionCheckoutActivity
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import androidx.datastore.preferences.core.Preferences

/**
 * Each branch of emit casts the slots straight to the types it expects, so a slot that doesn't
 * match its kind fails with a ClassCastException on the first value.
 */
class DispatchingCollector(
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
    @JvmField val kind: Int,
) : FlowCollector<Any?> {

    /**
     * Builds the fallback kind 6, with the context in first, the downstream collector in third and
     * second left null.
     */
    constructor(downstream: FlowCollector<Any?>, context: CoroutineContext) : this(
        context,
        null,
        downstream,
        6,
    )

    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> {
                // Cancels the block started for the previous value before launching one for the newest value.
                val holder = first as JobHolder
                val previous = holder.job
                if (previous != null) {
                    previous.cancel(CollectorCancelledException())
                    // Joining waits until the cancelled block has fully finished, so blocks for
                    // successive values never overlap.
                    previous.join()
                }
                val scope = second as CoroutineScope
                // The new job goes back into the shared holder so the next emit can find and
                // cancel it.
                holder.job = scope.launch { (third as suspend (Any?) -> Unit).invoke(value) }
            }
            1 -> {
                // A false flag forces the result to false without calling the predicate; otherwise
                // the predicate in third is applied to the source's current value and the current
                // selection.
                val enabled = value as Boolean
                val inputs = second as ConditionInputs
                (first as ConditionImpl).value = if (enabled) {
                    ((third as PredicateState).value as (Any?, Any?) -> Boolean)
                        .invoke(inputs.source.currentValue(), inputs.selection.value)
                } else {
                    false
                }
            }
            2 -> {
                // Reads the string stored under the key in second and forwards it, or forwards the
                // default in third when that key is absent from the snapshot.
                val stored = (value as Preferences)[second as Preferences.Key<String>]
                (first as FlowCollector<Any?>).emit(stored ?: third as String)
            }
            3 -> {
                // Drops values until the predicate first fails, then forwards every value.
                val completionFlag = first as CompletionFlag
                val downstream = second as FlowCollector<Any?>
                // Once the flag is set, every later value passes straight through and the
                // predicate is no longer called.
                if (completionFlag.done) {
                    downstream.emit(value)
                    return
                }
                // For example, with the predicate x < 3 and the inputs 1, 2, 5, 1, the values 1
                // and 2 are dropped and 5 and 1 are emitted.
                if (!(third as suspend (Any?) -> Boolean).invoke(value)) {
                    completionFlag.done = true
                    downstream.emit(value)
                }
            }
            4 -> {
                when (value as ConnectResultEvent) {
                    // A successful connect shows a fullscreen ad on the activity in first, with a
                    // callback built from the screen model in third; a dismiss only runs the
                    // callback in second.
                    ConnectSuccessEvent -> AdFlowManager.launchFullscreenAd(
                        first as Activity,
                        StartupTrigger.IntClickConnectSuccess,
                        ConnectCallback(third as ConnectScreenModel, 2),
                    )
                    ConnectDismissEvent -> (second as () -> Any?).invoke()
                    else -> throw NoWhenBranchMatchedException()
                }
            }
            5 -> {
                val event = value as SubscriptionEvent
                val context = first as Context
                val activity = second as Activity
                val screenModel = third as SubscriptionScreenModel
                // The route callback is built for every event but is used only for link events.
                val uriHandler = RouteCallback(activity, context, screenModel, 19)
                when (event) {
                    is ShowMessageResEvent -> Toast.makeText(context, context.getString(event.messageRes), 0).show()
                    is ShowMessageEvent -> Toast.makeText(context, event.message, 0).show()
                    is OpenCheckoutEvent -> {
                        val url = event.url
                        val launchIntent = Intent(context, SubscriptionCheckoutActivity::class.java)
                        launchIntent.putExtra("extra_web_url", url)
                        if (context !is Activity) {
                            launchIntent.addFlags(268435456)
                        }
                        // A missing checkout activity is logged and shown as a loading-failed
                        // toast rather than thrown to the collector.
                        try {
                            context.startActivity(launchIntent)
                        } catch (e: ActivityNotFoundException) {
                            Log.w("SubscriptionScreen", "No checkout activity available.", e)
                            Toast.makeText(context, context.getString(R.string.loading_failed), 0).show()
                        }
                    }
                    is OpenLinkEvent -> uriHandler.invoke(event.url)
                    else -> throw NoWhenBranchMatchedException()
                }
            }
            else -> {
                // Emits into the downstream collector within the captured context without dispatching.
                withContext(first as CoroutineContext) { (third as FlowCollector<Any?>).emit(value) }
            }
        }
    }
}
