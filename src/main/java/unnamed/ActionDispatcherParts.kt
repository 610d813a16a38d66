/*
 * Small adapters that give ActionDispatcher's numbered cases the names they call. There are
 * aliases for the bypass-app view model and its state, and coroutine-body factories that ignore
 * their continuation and kind arguments. A bridge starts a suspend fetch directly on a
 * continuation the caller supplies. A few minimal types describe the mode selector and the search
 * and selection state those cases read.
 */
package unnamed

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

// Names ActionDispatcher.kt's cases use for library calls and for the view models they reduce.

/** s (findNearestAncestor of a node) is only reached by a Compose-internal case. */
object sd0 {
    /**
     * Always returns null, whatever node and key are passed.
     */
    @JvmStatic fun s(node: Any?, key: Any?): Any? = null
}

/** SolidColor (a text field's cursor brush). */
class st5(@JvmField val brush: androidx.compose.ui.graphics.SolidColor)

/** ClientIpInfoRepository.fetchFromSource called with the caller's continuation (cases 4 to 7). */
fun ClientIpInfoRepository.fetch(source: IpLookupSource, fetcher: suspend () -> ClientIpInfo?, continuation: Continuation<Any?>): Any? =
    (suspend { fetchFromSource(source, fetcher) }).startCoroutineUninterceptedOrReturn(continuation)

// Bypass apps (cases 1 and 2): the view model is PackageViewModel.
typealias Filter = PackageViewModel
typealias PackageListState = PackageUiState

/**
 * Returns a coroutine body that sets the package's exclusion to add; continuation and kind are
 * accepted but not used, so the body runs in whatever scope launches it.
 */
fun ToggleCoroutine(packageName: String, add: Boolean, continuation: Any?, kind: Int): suspend CoroutineScope.() -> Unit =
    { RoutingSettingsStore.setExcluded(packageName, add) }

/**
 * Returns the elements unchanged, in a list of their own rather than the argument itself.
 */
object PackageMapper { @JvmStatic fun map(list: List<*>): List<Any?> = list.toList() }

/** A view model with a mode selector (case 11); its screen is not in the tree. */
abstract class Controller : ViewModel() {
    abstract val store: ControllerStore
    abstract suspend fun select(mode: Mode)
}
interface ControllerStore { val state: StateFlow<ControllerState> }
data class ControllerState(val mode: Mode)
interface Mode

/**
 * As in ToggleCoroutine, continuation and kind are not used; the body only calls select with the
 * mode.
 */
fun UpdateCoroutine(controller: Controller, mode: Mode, continuation: Any?, kind: Int): suspend CoroutineScope.() -> Unit =
    { controller.select(mode) }

/** A search query and a selected set (cases 12 and 13). */
class SelectionHolder {
    /**
     * Both start empty. As MutableStateFlows they skip any assignment equal to the current value,
     * so collectors see only real changes.
     */
    val query = MutableStateFlow("")
    val selected = MutableStateFlow<Set<String>>(emptySet())
}
