/*
 * Gives the kinds of DispatchingLambda2 the names they call. These cover reading an API source's
 * scheme, host and mirror lists from the app's models, an HttpUrl wrapper, keys, placeholders and
 * rows for the bypass list, disposal of registrations, coroutine launchers, drawing, drag,
 * placement, descriptor building, sheet scaling and navigation walks. Most members forward
 * straight to Compose, kotlinx, okhttp or the app's models. The ones with logic of their own are
 * the key and row lambdas, DisposeAction, PlaceScope.placeAt, LayoutMath, LayerScales and the
 * navigation sequences.
 */
@file:Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER", "INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")

package unnamed

import android.os.Handler
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.launch
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder
import kotlinx.serialization.descriptors.SerialDescriptor
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

// The names DispatchingLambda2's kinds use. Kind 1 (an API source's URL by its kind) is the app's ApiOperation,
// HostAddress, ApiSource and ApiSourcePriority; kind 2 is the bypass list (PackageUiState, BypassScreens' rows). The
// library kinds get their simplest forms, on the real types where these have the members.

// Kind 1.
typealias ServiceEndpoint = ApiOperation
typealias HostOverride = HostAddress
typealias Endpoint = ApiSource
typealias EndpointConfig = ApiSourcePriority

/**
 * Every operation reports https; the scheme is never read from the operation itself.
 */
val ApiOperation.scheme: String get() = "https"
val HostAddress.directHost: String get() = host
val HostAddress.subdomain: String? get() = token
val ApiSource.url: String? get() = baseUrl
/**
 * Builds a new ApiSource in which only the URL differs, copying the other fields positionally and
 * leaving the receiver as it was.
 */
fun ApiSource.withUrl(url: String) = ApiSource(name, kind, url, offset, enabled, operations)
val ApiSourcePriority.mirrors: FunctionSourceConfig get() = functions
val ApiSourcePriority.allowedHosts: Set<String> get() = relays
val FunctionSourceConfig.hosts: List<String> get() = urls

/** An HttpUrl with the accessor names the code calls. */
data class ParsedUrl(val url: HttpUrl) {
    val scheme get() = url.scheme
    val username get() = url.username
    val password get() = url.password
    val fragment get() = url.fragment
    val host get() = url.host
    /**
     * query() gives the decoded query, or null when the URL has no query part; encodedPath() keeps
     * percent-escapes and always starts with a slash.
     */
    fun query() = url.query
    fun encodedPath() = url.encodedPath
}

object EndpointRules {
    /**
     * overrides is the same map object as ServerHostTable.hostsByType, read once when
     * EndpointRules is first used.
     */
    @JvmField val overrides: Map<*, *> = ServerHostTable.hostsByType
    fun parseUrl(url: String?) = url?.toHttpUrlOrNull()?.let(::ParsedUrl)
}

/**
 * Joins the parts with no separator, so concat("a", "b") gives "ab".
 */
object TextConcat { fun concat(vararg parts: String) = parts.joinToString("") }

// Kinds 2 and 16: lazy list content.
val PackageUiState.items: List<AppEntry> get() = packages

interface SectionState { val items: List<Any?> }

abstract class ListScope : LazyListScope {
    companion object {
        /**
         * Forwards key and content to LazyListScope.item and ignores mask, so the item's
         * contentType stays at its default.
         */
        fun item(scope: LazyListScope, key: Any?, content: @Composable LazyItemScope.() -> Unit, mask: Int) = scope.item(key, content = content)
    }
}

object ListPlaceholders {
    /**
     * Each placeholder wraps the composer currently in use in a UiComposer, because BypassScreens
     * takes that type, and passes changed 0.
     */
    val loading: @Composable LazyItemScope.() -> Unit = { BypassScreens.LoadingState(0, UiComposer(currentComposer)) }
    val empty: @Composable LazyItemScope.() -> Unit = { BypassScreens.EmptyState(0, UiComposer(currentComposer)) }
}

/** An item's key (even kinds) or content type (odd kinds): the bypass list keys apps by package name. */
class ItemKeyLambda(private val kind: Int, private val items: List<*>) : (Int) -> Any {
    /**
     * Takes the same two values in the other order and ignores the Boolean.
     */
    constructor(items: List<*>, kind: Int, unused: Boolean) : this(kind, items)

    override fun invoke(index: Int): Any = (items[index] as? AppEntry)?.packageName ?: kind
}

/** A bypass app's row (kind 0); the second list's rows (kind 1) have no owner in the tree and draw nothing. */
class ItemRowLambda(private val items: List<*>, private val state: Any, private val onItemClick: (Any?) -> Any?, private val kind: Int) :
    (LazyItemScope, Int, Composer, Int) -> Unit {
    override fun invoke(scope: LazyItemScope, index: Int, composer: Composer, changed: Int) {
        // An item that is not an AppEntry returns before composing anything, so that index shows
        // an empty row.
        val item = items[index] as? AppEntry ?: return
        // state must be a PackageUiState or the cast throws ClassCastException. The row is marked
        // selected when its package name is in that state's selected set, and a click reports the
        // package name rather than the index.
        BypassScreens.PackageRow(item, item.packageName in (state as PackageUiState).selected, { onItemClick(item.packageName) }, UiComposer(composer), 0)
    }
}

/**
 * Wraps block in a Compose lambda registered under key, and tracked decides whether it records
 * reads for recomposition. The cast is unchecked, so a block of the wrong shape fails only when it
 * is invoked.
 */
fun ComposableBlock(key: Int, block: Any, tracked: Boolean) =
    composableLambdaInstance(key, tracked, block) as @Composable LazyItemScope.(Int) -> Unit

// Kinds 0, 3, 4, 8, 12, 15, 17, 18, 25, 26 and the last: registrations and their disposal.
typealias CancellationRegistry = MutableCollection<Any>
typealias WaitingEntry = Any
typealias WaitingCall = Any
typealias ListenerRegistry = MutableCollection<Any>
typealias ChangeListener = Any
typealias Subscriber = Any
typealias QueuedItem = Any
typealias SaveableParent = Any
typealias SaveableSpec = Any

class JobHolder { @JvmField var job: Job? = null }
class WaiterHolder { @JvmField var continuation: CompletableDeferred<Unit>? = null }
class QueueOwner(@JvmField val queue: MutableCollection<Any>)
class Subscription(@JvmField val registry: MutableCollection<Any>, @JvmField val active: MutableState<Boolean>)
/**
 * entries starts empty, and DisposeAction removes values from it.
 */
class SaveableRegistry(parent: SaveableParent, restored: Map<*, *>?, spec: SaveableSpec) { @JvmField val entries = mutableListOf<Any?>() }
class HandlerHost(@JvmField val handler: Handler)

/** Removes [value] from what [owner] registered it in. */
class DisposeAction(private val kind: Int, private val owner: Any?, private val value: Any?) : DisposableEffectResult {
    /**
     * Chooses the collection by the owner's type. Subscription and SaveableRegistry are checked
     * before the general collection case, and any other owner, null included, leaves nothing to
     * remove. remove takes out only the first equal element, so a value added twice stays
     * registered once.
     */
    override fun dispose() {
        when (owner) {
            is Subscription -> owner.registry.remove(value)
            is SaveableRegistry -> owner.entries.remove(value)
            is MutableCollection<*> -> owner.remove(value)
        }
    }
}

/**
 * dispose does nothing, and kind is ignored.
 */
class DisposeStub(kind: Int) : DisposableEffectResult { override fun dispose() {} }

// Kinds 5 and 23: coroutines.
class FailedResult

object Coroutines {
    /**
     * A null context becomes EmptyCoroutineContext, so the job takes everything from scope. mask
     * is ignored, so the launch always uses the default start.
     */
    fun launch(scope: CoroutineScope, context: CoroutineContext?, block: suspend CoroutineScope.() -> Unit, mask: Int) =
        scope.launch(context ?: EmptyCoroutineContext, block = block)
    /**
     * Blocks the calling thread until block finishes; on the main thread this freezes the UI for
     * that whole time.
     */
    fun runBlocking(context: CoroutineContext, block: suspend CoroutineScope.() -> Any?) = kotlinx.coroutines.runBlocking(context, block)
}

/**
 * second must be a suspend function of one argument. The cast is unchecked, so a wrong type fails
 * only when the block runs; value is passed to it, and continuation and kind are ignored.
 */
fun LaunchedTask(value: Any?, second: Any?, continuation: Any?, kind: Int): suspend CoroutineScope.() -> Unit = { (second as suspend (Any?) -> Unit)(value) }

class ResultBox(@JvmField val holder: Any?)

/**
 * Sends value on the producer's channel, suspending while the channel has no room, and then wraps
 * send's Unit result in a ResultBox. If the channel is closed, send throws and no box is made.
 */
fun BlockingTask(sink: ProducerScope<Unit>, value: Unit, continuation: Any?, kind: Int): suspend CoroutineScope.() -> Any? = { ResultBox(sink.channel.send(value)) }

// Kinds 6, 7, 9: drawing.
object CanvasOps {
    /**
     * alpha, style and mask are ignored, so the path is filled with the brush at full alpha.
     * drawRect also ignores topLeft and size, so it covers the whole canvas.
     */
    fun drawPath(canvas: DrawScope, path: Path, brush: Brush, alpha: Float, style: Any?, mask: Int) = canvas.drawPath(path, brush)
    fun drawRect(canvas: DrawScope, brush: Brush, topLeft: Long, size: Long, alpha: Float, style: Any?, mask: Int) = canvas.drawRect(brush)
}

class HighlightState(@JvmField val highlighted: State<Boolean>, @JvmField val selected: State<Boolean>)

// Kind 10: the click debounce.
class ClickTime {
    /**
     * Kept in a Compose long state, so composables that read lastTime recompose when setLastTime
     * changes it; the value starts at 0.
     */
    private val last = mutableLongStateOf(0L)
    fun lastTime() = last.longValue
    fun setLastTime(time: Long) { last.longValue = time }
}

// Kind 11: anchored drag.
class PackedDelta(@JvmField val packed: Long)
class DragNode(@JvmField val orientation: Orientation)
class DragHandler(@JvmField val state: DragState)
interface DragState { val target: MutableFloatState; fun offsetFor(delta: Float): Float }

/**
 * Unpacks the long as an Offset, multiplies both axes by factor and packs the result again; for
 * example, (2, 3) scaled by 0.5 becomes (1, 1.5).
 */
object VectorMath { fun scale(packed: Long, factor: Float) = (Offset(packed) * factor).packedValue }
/**
 * Writing floatValue invalidates every reader of target's state.
 */
object AnchorUpdates { fun update(target: MutableFloatState, offset: Float) { target.floatValue = offset } }

// Kind 14.
class IntHolder(@JvmField var value: Int)

// Kinds 19, 27, 28: placement.
class PackedOffset(@JvmField val packed: Long)
class PlacementSpec(@JvmField val layoutData: Any?)
class ShiftNode(val x: Dp, val y: Dp, @JvmField val rtlAware: Boolean)
class InsetNode(val start: Dp, val top: Dp, @JvmField val rtlAware: Boolean)

class PlaceScope(@JvmField val scope: Placeable.PlacementScope, private val density: Density) {
    /**
     * Rounds to whole pixels using the given density; for example, 10.3.dp at density 2 is 20.6
     * px, which gives 21.
     */
    fun roundToPx(value: Dp) = with(density) { value.roundToPx() }

    companion object {
        /**
         * The packed long holds x in its high 32 bits and y in its low 32 bits, so (5L shl 32) or
         * 7 places the item at (5, 7). place never mirrors for right-to-left layouts, whereas
         * placeRelative does.
         */
        fun placeAt(s: PlaceScope, item: Placeable, packed: Long) = with(s.scope) { item.place(IntOffset((packed shr 32).toInt(), packed.toInt())) }
        fun place(s: PlaceScope, item: Placeable, x: Int, y: Int) = with(s.scope) { item.place(x, y) }
        fun placeRelative(s: PlaceScope, item: Placeable, x: Int, y: Int) = with(s.scope) { item.placeRelative(x, y) }
    }
}

object LayoutMath {
    /**
     * Returns null unless layoutData is a List. Otherwise it pairs children with that list by
     * index and stops at the shorter one, so 3 children and 2 entries give 2 pairs.
     */
    fun pairWithOffsets(children: List<*>, layoutData: Any?): List<*>? = (layoutData as? List<*>)?.let { children.zip(it) }
    /**
     * Clamps value into the range from min to 1, so bound(0.2f, 1.4f) gives 1. coerceIn throws
     * IllegalArgumentException when min is above 1.
     */
    fun bound(min: Float, value: Float) = value.coerceIn(min, 1f)
}

// Kind 20.
class DescriptorBuilder(@JvmField val builder: ClassSerialDescriptorBuilder) {
    companion object {
        /**
         * Adds one element under name to the class descriptor being built; kotlinx.serialization
         * throws IllegalArgumentException if that name was already added.
         */
        fun element(b: DescriptorBuilder, name: String, descriptor: SerialDescriptor) = b.builder.element(name, descriptor)
    }
}

// Kind 21: the bottom sheet's predictive-back layer.
fun interface SheetExtent { fun current(): Float }
class SheetLayout(@JvmField val extent: SheetExtent)
class CollapseState(@JvmField val layout: SheetLayout)

interface LayerScope {
    val size: Long
    fun setScaleX(value: Float)
    fun setScaleY(value: Float)
    fun setPivotFraction(value: Float)
}

object LayerScales {
    /**
     * Both axes shrink by a tenth of fraction: fraction 0 keeps scale 1, fraction 0.5 gives 0.95,
     * and fraction 1 gives 0.9.
     */
    fun horizontal(layer: LayerScope, fraction: Float) = 1f - fraction / 10f
    fun vertical(layer: LayerScope, fraction: Float) = 1f - fraction / 10f
}

// Kind 22: semantics.
object SemanticsKeys { val progress = SemanticsProperties.TraversalIndex }
object SemanticsSetters { fun appendText(scope: SemanticsPropertyReceiver, text: String) { scope.contentDescription = text } }
object ActionKeys { val click = SemanticsActions.OnClick }

class ActionCallback(kind: Int, private val action: Function0<*>) : () -> Boolean {
    /**
     * Runs the action and returns true, which tells the semantics framework the action was
     * handled.
     */
    override fun invoke(): Boolean { action(); return true }
}

// Kinds 24 and 26: navigation.
class NavInfo(@JvmField val id: Int)
/**
 * parent starts null and is set outside the constructor, so the root of a hierarchy keeps null.
 */
open class NavNode(@JvmField val info: NavInfo) { @JvmField var parent: NavNode? = null }
class NavGraphNode(info: NavInfo, @JvmField val start: NavNode?) : NavNode(info)
/**
 * Both animation ids start at -1, as does popUpToId, and the draft's booleans start false until a
 * caller fills them in.
 */
class NavAnimation { @JvmField var enterAnim = -1; @JvmField var exitAnim = -1 }

class NavOptionsDraft {
    @JvmField val animation = NavAnimation()
    @JvmField var popUpToId = -1
    @JvmField var popUpInclusive = false
    @JvmField var saveState = false
}

class NavControllerState(@JvmField val lifecycleWatcher: LifecycleObserver) {
    @JvmField var graph: NavNode? = null
    @JvmField var current: NavNode? = null
    @JvmField var lifecycleHost: LifecycleOwner? = null
    fun currentNode() = current
}

class ControllerHolder(@JvmField val controller: NavControllerState)

/**
 * Walks from node up through the parent links, node first, and stops after the first node whose
 * parent is null; for example, a node under graph G under root R yields node, G, R.
 */
object NavNodes { fun hierarchy(node: NavNode) = generateSequence(node) { it.parent } }
/**
 * The sequence is lazy: step runs only as elements are taken, and the sequence ends when step
 * returns null.
 */
object SequenceFactory { fun <T : Any> generate(seed: T, step: (T) -> T?) = generateSequence(seed, step) }

/** The step of findStartDestination: a graph's start node. */
class NodeStepLambda(kind: Int) : (NavNode) -> NavNode? {
    /**
     * Returns a graph's start node, or null for a node that is not a graph. As a generateSequence
     * step it descends through nested graphs until it reaches a plain node or a graph with no
     * start.
     */
    override fun invoke(node: NavNode) = (node as? NavGraphNode)?.start
}
