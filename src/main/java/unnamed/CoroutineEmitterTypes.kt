/*
 * Holds the data and abstract hooks that CoroutineEmitter's branches read and call: a subscription
 * summary, a name filter over a StateFlowImpl, a selection state that is copied with a new set,
 * and a refresher and a content loader whose suspend-style methods take an explicit Continuation.
 * The companion helpers on RefreshCoordinator and ContentLoader only forward to the instance
 * method, so calling either form with the same object and continuation gives the same result.
 */
package unnamed

import android.view.inputmethod.InputMethodManager
import androidx.compose.runtime.MutableFloatState
import kotlin.coroutines.Continuation

// CoroutineEmitter's types. Its library kinds (0 stylus handwriting, 2 refresh, 4 content load, the float default)
// compile over the minimal forms below.

/** The user's subscriptions as the refund screen reads them (CoroutineEmitter case 5). */
class SubscriptionListSummary(
    @JvmField val activeSubscription: SubscribedInfo?,
    @JvmField val hasPendingOrder: Boolean,
    @JvmField val shouldForceShowConfirm: Boolean,
)

/** A list's selected names over the VIP nodes (CoroutineEmitter case 3): the names last seen and the selection. */
class ServerFilter(@JvmField val state: StateFlowImpl<Set<String>>) {
    /**
     * Both fields start unset, lastNames as null and initialized as false, and they have no
     * locking of their own.
     */
    @JvmField var lastNames: List<String>? = null
    @JvmField var initialized = false
}

/** A selection state (CoroutineEmitter case 1 replaces its selected set). */
data class SelectedSet(val selected: Set<*>) {
    companion object {
        /**
         * Ignores unused and mask and returns a data-class copy of state in which only selected
         * changes: for example, SelectedSet(setOf(1)) with selected = setOf(2) gives
         * SelectedSet(setOf(2)).
         */
        @JvmStatic fun copyWith(state: SelectedSet, unused: Any?, selected: Set<*>, mask: Int) = state.copy(selected = selected)
    }
}

class SelectionManager(@JvmField val flow: StateFlowImpl<SelectedSet>)

abstract class TaggedHolder(@JvmField val primary: Any?) {
    abstract fun getInputMethodManager(): InputMethodManager
}

interface CurrentSource { fun getCurrent(): Any? }
object IdleState

abstract class RefreshCoordinator(@JvmField val source: CurrentSource) {
    abstract fun refresh(force: Boolean, continuation: Continuation<*>): Any?
    companion object {
        @JvmStatic fun refresh(coordinator: RefreshCoordinator, force: Boolean, continuation: Continuation<*>) = coordinator.refresh(force, continuation)
    }
}

enum class LoadType { GENERAL }
class ContentType(@JvmField val signature: Any?)
class ContentEvent(@JvmField val type: ContentType)

abstract class ContentLoader {
    /**
     * pending starts as null and dirty as false; this class never reads either field, so what they
     * mean is left to subclasses and callers.
     */
    @JvmField var pending: ContentEvent? = null
    @JvmField var dirty = false
    abstract fun flush()
    abstract fun load(signature: Any?, type: LoadType, continuation: Continuation<*>): Any?
    companion object {
        @JvmStatic fun load(loader: ContentLoader, signature: Any?, type: LoadType, continuation: Continuation<*>) = loader.load(signature, type, continuation)
    }
}

class FloatStateHolder(@JvmField val floatState: MutableFloatState)
