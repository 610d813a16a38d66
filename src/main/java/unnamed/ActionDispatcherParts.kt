package unnamed

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

// Names ActionDispatcher.kt's cases use for library calls and for the view models they reduce.

/** MutableStateFlow.compareAndSet / the value setter, as the reducers call them. */
@Suppress("UNCHECKED_CAST")
fun <T> MutableStateFlow<T>.h(expect: Any?, update: Any?) = compareAndSet(expect as T, update as T)

@Suppress("UNCHECKED_CAST")
fun <T> MutableStateFlow<T>.j(unused: Any?, update: Any?) { value = update as T }

typealias hm0 = Continuation<Any?>

/** viewModelScope; s (findNearestAncestor of a node) is only reached by a Compose-internal case. */
object sd0 {
    @JvmStatic fun C(viewModel: ViewModel) = viewModel.viewModelScope
    @JvmStatic fun s(node: Any?, key: Any?): Any? = null
}

object sb0 { @JvmStatic fun <T> c(element: T) = listOf(element) }
object l75 {
    @JvmStatic fun c(set: Set<*>, element: Any?) = set - element
    @JvmStatic fun e(set: Set<*>, element: Any?) = set + element
}
object uh5 { @JvmStatic fun A(n: Int, text: String) = text.take(n) }
/** SolidColor (a text field's cursor brush); c() is the when-branch miss. */
class st5(@JvmField val brush: androidx.compose.ui.graphics.SolidColor) { companion object { @JvmStatic fun c(): Nothing = throw NoWhenBranchMatchedException() } }

/** ClientIpInfoRepository.fetchFromSource called with the caller's continuation (cases 4 to 7). */
fun ClientIpInfoRepository.fetch(source: IpLookupSource, fetcher: suspend () -> ClientIpInfo?, continuation: Continuation<Any?>): Any? =
    (suspend { fetchFromSource(source, fetcher) }).startCoroutineUninterceptedOrReturn(continuation)

// Bypass apps (cases 1 and 2): the view model is PackageViewModel.
typealias Filter = PackageViewModel
typealias PackageListState = PackageUiState

fun ToggleCoroutine(packageName: String, add: Boolean, continuation: Any?, kind: Int): suspend CoroutineScope.() -> Unit =
    { RoutingSettingsStore.setExcluded(packageName, add) }

object PackageMapper { @JvmStatic fun map(list: List<*>): List<Any?> = list.toList() }

/** A view model with a mode selector (case 11); its screen is not in the tree. */
abstract class Controller : ViewModel() {
    abstract val store: ControllerStore
    abstract suspend fun select(mode: Mode)
}
interface ControllerStore { val state: StateFlow<ControllerState> }
data class ControllerState(val mode: Mode)
interface Mode

fun UpdateCoroutine(controller: Controller, mode: Mode, continuation: Any?, kind: Int): suspend CoroutineScope.() -> Unit =
    { controller.select(mode) }

/** A search query and a selected set (cases 12 and 13). */
class SelectionHolder {
    val query = MutableStateFlow("")
    val selected = MutableStateFlow<Set<String>>(emptySet())
}
