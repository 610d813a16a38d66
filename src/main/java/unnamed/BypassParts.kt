/*
 * Backs the screen that picks apps to route around the VPN. PackageViewModel loads the launchable
 * apps once on an IO thread and combines them with RoutingSettingsStore's excluded packages into
 * one UI state. Toggles go to the store, and the combined state then reflects them. The remaining
 * classes are the list content, the drawing of the selection circle and restart blocks that re-run
 * each composable with its last arguments.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")

package unnamed

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.FunctionReferenceImpl

/** One launchable installed app of the bypass list. */
data class AppEntry(@JvmField val label: String, @JvmField val packageName: String, @JvmField val icon: Drawable?)

/** What the bypass screen draws: the apps (while [loading], placeholders) and the packages that bypass the VPN. */
data class PackageUiState(val loading: Boolean = true, val packages: List<AppEntry> = emptyList(), val selected: Set<String> = emptySet())

/** The bypass screen's apps over RoutingSettingsStore's excluded packages. */
class PackageViewModel(@JvmField val context: Context) : ViewModel() {
    /**
     * null means the app list is still loading; the combined state turns that into loading = true
     * with an empty list.
     */
    private val packages = MutableStateFlow<List<AppEntry>?>(null)

    /**
     * Re-emits whenever the app list or the stored settings change, so a toggle shows once the
     * store publishes it. Until both have emitted, the initial loading PackageUiState holds.
     */
    @JvmField val uiState: StateFlow<PackageUiState> = combine(packages, RoutingSettingsStore.settings) { apps, settings ->
        PackageUiState(apps == null, apps.orEmpty(), settings.excludedPackages)
    }.stateIn(viewModelScope, SharingStarted.Eagerly, PackageUiState())

    /** The launchable apps: CoroutineTask case 0 (other apps' launcher entries, one per package, sorted by label). */
    init {
        // The list is written from the view model's scope after the IO work ends; if the view
        // model is cleared first, the load is cancelled and packages stays null.
        viewModelScope.launch { packages.value = withContext(Dispatchers.IO, CoroutineTask(this@PackageViewModel, null, 0) as suspend CoroutineScope.() -> List<AppEntry>) }
    }

    /** Adds an unselected package to the bypass list and removes a selected one (ActionDispatcher case 1); the store saves it. */
    fun togglePackage(packageName: String) {
        // The direction comes from uiState's selected set at the moment of the tap, not from a
        // fresh read of the store.
        val add = packageName !in uiState.value.selected
        viewModelScope.launch { RoutingSettingsStore.setExcluded(packageName, add) }
    }
}

/** `packageViewModel::togglePackage` (ActionDispatcher case 1). */
class TogglePackageReference(arity: Int, receiver: Any?, owner: Class<*>, name: String, signature: String, flags: Int, kind: Int) :
    FunctionReferenceImpl(arity, receiver, owner, name, signature, flags), (Any?) -> Any? {
    /**
     * boundReceiver is the view model the reference was bound to, and the argument must be a
     * package name String.
     */
    override fun invoke(packageName: Any?) = (boundReceiver as PackageViewModel).togglePackage(packageName as String)
}

/** PackageList's content: the loading placeholders, the empty message or a row per app. */
class PackageListContent(kind: Int, private val state: PackageUiState, private val onToggle: (Any?) -> Any?) : (LazyListScope) -> Unit {
    /**
     * Loading wins over empty, so placeholders show while the list is still empty. Rows are keyed
     * by package name, so a row keeps its state when the list reorders.
     */
    override fun invoke(scope: LazyListScope) = when {
        state.loading -> scope.item { BypassScreens.LoadingState(0, UiComposer(currentComposer)) }
        state.packages.isEmpty() -> scope.item { BypassScreens.EmptyState(0, UiComposer(currentComposer)) }
        else -> scope.items(state.packages, key = { it.packageName }) { item ->
            BypassScreens.PackageRow(item, item.packageName in state.selected, { onToggle(item.packageName) }, UiComposer(currentComposer), 0)
        }
    }
}

/** SelectionIndicator's drawing: a filled accent circle with a white check when selected, an outlined circle otherwise. */
class SelectionIndicatorDrawing(private val selected: Boolean, kind: Int) : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) = with(scope) {
        // The stroke is one eleventh of the shorter side, e.g. a 22 px box draws 2 px lines.
        val stroke = size.minDimension / 11
        if (selected) {
            // With no radius or center given, the filled circle spans the shorter side and sits in
            // the middle.
            drawCircle(Color(BypassScreens.ColorAccent.toULong()))
            val check = Path().apply {
                // Check points are fractions of the size, so the mark scales with the indicator;
                // at 100 px it runs from (28,52) to (44,68) to (73,36).
                moveTo(size.width * 0.28f, size.height * 0.52f)
                lineTo(size.width * 0.44f, size.height * 0.68f)
                lineTo(size.width * 0.73f, size.height * 0.36f)
            }
            drawPath(check, Color.White, style = Stroke(stroke))
        } else {
            // The radius shrinks by half a stroke, so the outline, drawn centred on the circle's
            // edge, stays inside the box; e.g. 22 px gives radius 10.
            drawCircle(Color(BypassScreens.ColorDivider.toULong()), radius = (size.minDimension - stroke) / 2, center = Offset(size.width / 2, size.height / 2), style = Stroke(stroke))
        }
    }
}

// The restart blocks: each re-runs its composable with the arguments it was called with.

class BypassScreenRestart(private val flags: Int, kind: Int, private val onBack: () -> Unit, private val viewModel: PackageViewModel) : (Any?, Any?) -> Any? {
    /**
     * Sets the lowest changed bit to force recomposition and re-runs with the stored arguments;
     * the composer must be a LayoutOwner, or the cast throws.
     */
    override fun invoke(composer: Any?, ignored: Any?) = BypassScreens.BypassScreen(onBack, viewModel, composer as LayoutOwner, updateChangedFlags(flags or 1))
}

class BypassTopBarRestart(private val onBack: () -> Unit, private val modifier: ContextElement, private val flags: Int, kind: Int) : (Any?, Any?) -> Any? {
    override fun invoke(composer: Any?, ignored: Any?) = BypassScreens.BypassTopBar(onBack, modifier, composer as LayoutOwner, updateChangedFlags(flags or 1))
}

class PackageListRestart(
    private val state: PackageUiState, private val onBack: () -> Unit, private val onToggle: (Any?) -> Any?, private val flags: Int, kind: Int,
) : (Any?, Any?) -> Any? {
    override fun invoke(composer: Any?, ignored: Any?) = BypassScreens.PackageList(state, onBack, onToggle, composer as LayoutOwner, updateChangedFlags(flags or 1))
}

/** [kind] 0 LoadingState, 1 EmptyState, 2 LoadingPlaceholderItem. */
class ListStateRestart(private val flags: Int, private val kind: Int) : (Any?, Any?) -> Any? {
    /**
     * Any kind other than 0 or 1 runs LoadingPlaceholderItem; these three take the flags first and
     * the composer second.
     */
    override fun invoke(composer: Any?, ignored: Any?) = when (kind) {
        0 -> BypassScreens.LoadingState(updateChangedFlags(flags or 1), composer as LayoutOwner)
        1 -> BypassScreens.EmptyState(updateChangedFlags(flags or 1), composer as LayoutOwner)
        else -> BypassScreens.LoadingPlaceholderItem(updateChangedFlags(flags or 1), composer as LayoutOwner)
    }
}

class PackageRowRestart(private val item: AppEntry, private val selected: Boolean, private val onClick: () -> Unit, private val flags: Int, kind: Int) :
    (Any?, Any?) -> Any? {
    override fun invoke(composer: Any?, ignored: Any?) = BypassScreens.PackageRow(item, selected, onClick, composer as LayoutOwner, updateChangedFlags(flags or 1))
}

class SelectionIndicatorRestart(private val selected: Boolean, private val modifier: ContextElement, private val flags: Int, kind: Int) : (Any?, Any?) -> Any? {
    override fun invoke(composer: Any?, ignored: Any?) = BypassScreens.SelectionIndicator(selected, modifier, composer as LayoutOwner, updateChangedFlags(flags or 1))
}
