/*
 * Declares Compose-shaped types that the rest of the package names where the library keeps the
 * real ones internal: snapshot id sets and a nested read-only snapshot, a persistent-map trie,
 * spline decay helpers, draw and layout modifier nodes, legacy text-field values and edits, insets
 * and coroutine helpers. The snapshot types share the lock, the pinning heap and the closed-id set
 * held by SnapshotKt. TrieNode reports each replaced value and size change back to the
 * PersistentHashMapBuilder it is handed, and MapView and ValuesView read both from that builder.
 * Text flows as FieldValue through TextEdit.applyTo under EditApplier, then to onValueChange or
 * the open InputSession. Offsets, sizes and selections travel as packed Longs, with x, width or
 * start in the high 32 bits and y, height or end in the low.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")

package unnamed

import android.graphics.RectF
import android.view.View
import android.view.autofill.AutofillValue
import androidx.collection.IntObjectMap
import androidx.compose.foundation.IndicationNodeFactory
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.lazy.layout.LazyLayoutItemProvider
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.node.CompositionLocalConsumerModifierNode
import androidx.compose.ui.node.DelegatableNode
import androidx.compose.ui.node.DelegatingNode
import androidx.compose.ui.platform.PlatformTextInputMethodRequest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNodeWithAdjustedBounds
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.ImeOptions
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.TextInputService
import androidx.compose.ui.text.input.TextInputSession
import androidx.compose.ui.unit.constrainHeight
import androidx.compose.ui.unit.constrainWidth
import androidx.compose.ui.unit.offset
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import java.util.WeakHashMap
import java.util.concurrent.atomic.AtomicReference
import java.util.function.Supplier
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.job
import androidx.compose.animation.AndroidFlingSpline
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.FlingCalculator
import androidx.compose.animation.GraphicsLayerBlockForEnterExit
import androidx.compose.animation.EnterExitState
import androidx.compose.animation.core.AnimationVector2D
import androidx.compose.animation.core.Transition
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.animation.core.AnimationVector
import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.runtime.snapshots.SnapshotDoubleIndexHeap
import androidx.compose.runtime.snapshots.StateRecord
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.colorspace.ColorSpace
import androidx.compose.ui.graphics.drawOutline
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.layer.GraphicsLayer
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.node.DrawModifierNode
import androidx.compose.ui.node.LayoutModifierNode
import androidx.compose.ui.node.requireView
import androidx.compose.ui.platform.AccessibilityIterators
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.DpSize
import kotlin.math.ln

// Minimal forms of the Compose internals (internal to the library, or not in this Compose version) that the
// decompiled copies of Compose classes (Composite, ScaleProviders, the snapshots, the node elements, ...) name.
// The app's screens use the real Compose through the bridge (ComposeAdapters.kt).

/** foundation-layout's weight element (RowScope/ColumnScope.weight) as a ContextElement. */
class LayoutWeight(weight: Float, fill: Boolean) : ContextElement, Modifier by LayoutWeightElement(weight, fill)

/** The default of ProviderDefaults.local: no value until a provider gives one. */
object LocalDefaults {
    /**
     * Every read before a provider supplies a value gets null, so callers must handle a missing
     * value themselves.
     */
    @JvmField val fallback: () -> Any? = { null }
}

/** ui-graphics' colour-space Connector as IdentityLongMapper extends it: maps a packed colour between two spaces. */
abstract class ColorConnector(@JvmField val source: ColorSpace, @JvmField val destination: ColorSpace, renderIntent: Int) {
    /**
     * Takes and returns colours in the packed Long form; renderIntent is accepted but not stored.
     */
    abstract fun map(color: Long): Long
}

/** ui's accessibility text-segment iterator (text, getRange) whose two steps the paragraph iterator names its own way. */
internal abstract class TextSegmentIterator : AccessibilityIterators.AbstractTextSegmentIterator() {
    /**
     * Implementations return a two-element [start, end] range, or null when no paragraph lies in
     * that direction.
     */
    abstract fun findNextParagraphRange(offset: Int): IntArray?
    abstract fun findPreviousParagraphRange(offset: Int): IntArray?
    override fun following(current: Int) = findNextParagraphRange(current)
    override fun preceding(current: Int) = findPreviousParagraphRange(current)
}

/** The value SuspendInvokeLambda hands its action, and the gesture value it is called with and ignores. */
interface AnimationHolder

interface AnimationTarget

// Snapshots (AbstractSnapshot, ReadOnlySnapshot)

/** runtime's SnapshotIdSet: the ids from [lowerBound] on as the bits of [lowerSet] and [upperSet], those below it sorted in [belowBound]. */
class SnapshotIdSet(@JvmField val upperSet: Long, @JvmField val lowerSet: Long, @JvmField val lowerBound: Long, @JvmField val belowBound: LongArray?) {
    /**
     * The offset from lowerBound picks the storage. With lowerBound 0, id 70 gives offset 70, so
     * upperSet bit 6 answers; id -3 is looked up in belowBound; ids at or beyond offset 128 are
     * never members.
     */
    operator fun get(id: Long): Boolean {
        val offset = id - lowerBound
        return when {
            offset < 0 -> belowBound?.let { it.binarySearch(id) >= 0 } ?: false
            offset < 64 -> lowerSet and (1L shl offset.toInt()) != 0L
            offset < 128 -> upperSet and (1L shl (offset - 64).toInt()) != 0L
            else -> false
        }
    }

    /** This set with [id]; an id past the two words moves them up to it, and the ids they leave go below. */
    operator fun plus(id: Long): SnapshotIdSet {
        // Sets are immutable: every branch builds a new set or returns this one when the id is
        // already present.
        val offset = id - lowerBound
        // In the far branch the bound moves to (id / 64 - 1) * 64. For lowerBound 0 and id 200
        // that is (3 - 1) * 64 = 128: each old id from 0 to 127 is re-added and lands in
        // belowBound, then 200 goes to offset 72, which is upperSet bit 8.
        return when {
            get(id) -> this
            // Appending and then sorting keeps belowBound ordered, which get's binarySearch
            // requires.
            offset < 0 -> SnapshotIdSet(upperSet, lowerSet, lowerBound, ((belowBound ?: LongArray(0)) + id).apply { sort() })
            offset < 64 -> SnapshotIdSet(upperSet, lowerSet or (1L shl offset.toInt()), lowerBound, belowBound)
            offset < 128 -> SnapshotIdSet(upperSet or (1L shl (offset - 64).toInt()), lowerSet, lowerBound, belowBound)
            else -> (lowerBound until lowerBound + 128).filter(::get)
                .fold(SnapshotIdSet(0, 0, (id / 64 - 1) * 64, belowBound)) { set, old -> set + old } + id
        }
    }

    /**
     * EMPTY has lowerBound 0 and no belowBound, so the first ids added go straight into the two
     * bit words.
     */
    companion object {
        @JvmField val EMPTY = SnapshotIdSet(0, 0, 0, null)
    }
}

/** runtime's snapshot globals (SnapshotKt) as the snapshot copies use them. */
object SnapshotKt {
    /**
     * The shared monitor the snapshot code synchronises on when it touches the globals below.
     */
    @JvmField val lock = Any()
    /** The ids the open snapshots pin (the lowest one bounds which state records may be reused). */
    @JvmField internal val pinningTable = SnapshotDoubleIndexHeap()
    /** The ids of the closed snapshots. */
    @JvmField var snapshotIds = SnapshotIdSet.EMPTY
    /**
     * A ThreadLocal starts as null on each thread, so a thread has no current snapshot until one
     * is set.
     */
    @JvmField val threadSnapshot = SnapshotThreadLocal()
    @JvmField val emptyObserver: (Any?) -> Unit = {}

    /**
     * Removes a pinned id by the handle the heap returned when it was added.
     */
    @JvmStatic fun releaseId(handle: Int) = pinningTable.remove(handle)

    /**
     * check throws IllegalStateException with this message once the snapshot's id is among the
     * closed ids.
     */
    @JvmStatic fun validateOpen(snapshot: AbstractSnapshot) = check(!snapshotIds[snapshot.id]) { "Snapshot is not open" }

    /** Both read observers in turn when they differ (and merging is asked for), else the one there is. */
    @JvmStatic fun mergedReadObserver(readObserver: ((Any?) -> Any?)?, parentObserver: ((Any?) -> Any?)?, merge: Boolean): ((Any?) -> Any?)? {
        // Without merge, the parent observer is dropped, so readObserver alone (possibly null)
        // comes back.
        val parent = if (merge) parentObserver else null
        // A combined observer is built only when both exist and are different instances, so the
        // same observer is never called twice per read.
        return if (readObserver != null && parent != null && readObserver !== parent) { state -> readObserver(state); parent(state) }
        else readObserver ?: parent
    }
}

/** The thread's current snapshot. */
class SnapshotThreadLocal : ThreadLocal<Any?>()

/** runtime's NestedReadonlySnapshot: a read-only snapshot inside [owner], which stays open until this one is disposed. */
class NestedReadOnlySnapshot(id: Long, invalid: SnapshotIdSet?, private val readObserver: ((Any?) -> Any?)?, private val owner: AbstractSnapshot) :
    AbstractSnapshot(id, invalid) {
    /**
     * The owner is detached for as long as this snapshot lives, and applyChanges hands it back
     * through onReuse.
     */
    init { owner.detach() }

    override fun getReadObserver() = readObserver
    override fun getWriteObserver(): ((Any?) -> Any?)? = null
    override fun isValid() = true
    /**
     * A further nesting keeps this snapshot's id and owner and layers the new observer over this
     * one's.
     */
    override fun takeNestedSnapshot(readObserver: ((Any?) -> Any?)?): AbstractSnapshot =
        NestedReadOnlySnapshot(id, parent, SnapshotKt.mergedReadObserver(readObserver, this.readObserver, true), owner)

    /**
     * The disposed flag makes a second call do nothing, so the owner's onReuse and the handle
     * release happen once.
     */
    override fun applyChanges() {
        if (disposed) return
        // The id is closed only when it differs from the owner's, so the owner's own id stays
        // open.
        if (id != owner.id) closeSnapshot()
        owner.onReuse()
        disposed = true
        releaseHandle()
    }

    /**
     * These throw IllegalStateException, since a read-only nested snapshot neither detaches nor
     * accepts writes.
     */
    override fun detach() = error("Unsupported operation")
    override fun onReuse() = error("Unsupported operation")
    override fun recordWrite(stateRecord: StateRecord) = error("Cannot modify a state object in a read-only snapshot")
    /**
     * Read-only, so there is nothing to commit.
     */
    override fun commitChanges() {}
}

// The persistent map builder (PersistentHashMapBuilder)

/** The builder's base (kotlin's AbstractMutableMap); the int is R8's constructor tag. */
abstract class AbstractMapBase(kind: Int) : AbstractMutableMap<Any?, Any?>()

/** The values of a composition-local map (runtime's ValueHolder). */
interface MapValue

/** kotlinx.collections.immutable's PersistentMap / PersistentHashMap as the builder reads them: a trie and its size. */
open class PersistentMap(@JvmField val root: TrieNode, @JvmField val size: Int)

/**
 * Adds nothing to PersistentMap; it exists so the builder can hold the hash-map type by name.
 */
class PersistentHashMap(root: TrieNode, size: Int) : PersistentMap(root, size)

/** The trie under a persistent map, here one immutable map: the hash and shift that place a key in the real trie place nothing. */
class TrieNode(@JvmField val entries: Map<Any?, Any?>) {
    /**
     * hash and shift are ignored in every operation; lookups go straight to the entries map.
     */
    fun containsKey(hash: Int, shift: Int, key: Any?) = key in entries

    fun get(hash: Int, shift: Int, key: Any?) = entries[key]

    /** Puts [value] at [key], telling [builder] the value it replaced and counting a new key in its size. */
    fun put(hash: Int, key: Any?, value: Any?, shift: Int, builder: PersistentHashMapBuilder): TrieNode {
        // replacedValue is null both for a new key and for a key mapped to null.
        builder.replacedValue = entries[key]
        // A new key grows the builder's size by one. An existing key that already holds the
        // identical instance returns this node unchanged; an equal but different instance still
        // yields a new node.
        if (key !in entries) builder.updateSize(builder.size + 1) else if (entries[key] === value) return this
        return TrieNode(entries + (key to value))
    }

    /** Removes [key], telling [builder] its value; null once the last entry is gone. */
    fun remove(hash: Int, key: Any?, shift: Int, builder: PersistentHashMapBuilder): TrieNode? {
        // An absent key leaves this node, the builder's size and replacedValue untouched.
        if (key !in entries) return this
        builder.replacedValue = entries[key]
        builder.updateSize(builder.size - 1)
        // Returning null for the last entry lets the caller fall back to an empty trie rather than
        // keep an empty node.
        return if (entries.size == 1) null else TrieNode(entries - key)
    }

    /**
     * The value test uses ==, so an equal value is enough to remove the entry.
     */
    fun removeValue(hash: Int, key: Any?, value: Any?, shift: Int, builder: PersistentHashMapBuilder) =
        if (key in entries && entries[key] == value) remove(hash, key, shift, builder) else this

    /** Adds [other]'s entries, counting in [tracker] the keys both hold. */
    fun putAll(other: TrieNode, shift: Int, tracker: ChangeTracker, builder: PersistentHashMapBuilder): TrieNode {
        // For this = {a, b} and other = {b, c}, count grows by 1. The result is {a, b, c}, with b
        // taking other's value because the right-hand map wins in +.
        tracker.count += other.entries.keys.count { it in entries }
        return TrieNode(entries + other.entries)
    }

    companion object {
        @JvmField val EMPTY = TrieNode(emptyMap())
    }
}

/** The token that marks the trie nodes a builder owns (MutabilityOwnership); a built map gets a new one. */
class MutabilityOwnership(kind: Int)

/** Counts the keys two merged maps share (DeltaCounter). */
class ChangeTracker {
    /**
     * Starts at 0 and is only ever increased by putAll.
     */
    @JvmField var count = 0
}

/** The builder's keys (kind 0) or entries (kind 1), read from its trie. */
class MapView(private val kind: Int, private val builder: PersistentHashMapBuilder) : AbstractSet<Any?>() {
    /**
     * The size comes from the builder's counter, not from the trie's map, so the two must be kept
     * in step by put and remove.
     */
    override val size get() = builder.size
    /**
     * Kind 0 iterates keys and any other kind iterates Map.Entry objects, always from the
     * builder's current root.
     */
    override fun iterator() = (if (kind == 0) builder.root.entries.keys else builder.root.entries.entries).iterator()
}

/**
 * The kind argument is unused here; values are always read from the builder's current root.
 */
class ValuesView(kind: Int, private val builder: PersistentHashMapBuilder) : AbstractCollection<Any?>() {
    override val size get() = builder.size
    override fun iterator() = builder.root.entries.values.iterator()
}

// The decay animation (VectorAnimation)

/** A decay spec (animation-core's DecayAnimationSpecImpl) over its float spec. */
class DecaySpec(@JvmField val floatDecaySpec: FloatDecay)

/** animation's SplineBasedFloatDecayAnimationSpec: the spline fling of [calculator] (a SplineCalculator). */
class FloatDecay(@JvmField val calculator: Any)

/** animation's FlingCalculator: the Android spline fling at a scroll [friction] (0.015 on Android) and screen density. */
class SplineCalculator(@JvmField val friction: Float, density: Float) {
    /**
     * Built once per instance, so every flingInfo call on it shares the same friction and density.
     */
    private val fling = FlingCalculator(friction, Density(density))
    /** Gravity times inches per metre times the screen's pixels per inch, times 0.84. */
    @JvmField val physicalCoefficient = 9.80665f * 39.37f * density * 160f * 0.84f

    /**
     * With density 1 the coefficient is about 9.80665 × 39.37 × 160 × 0.84 ≈ 51 890, so at
     * friction 0.015 the deceleration factor is about 778.
     */
    fun deceleration(velocity: Float) = AndroidFlingSpline.deceleration(velocity, friction * physicalCoefficient)
    /**
     * The returned FlingInfo gives the velocity at a given time; getVelocityFromNanos reads it per
     * component.
     */
    internal fun flingInfo(velocity: Float) = fling.flingInfo(velocity)
}

/**
 * Exposes the FlingInfo's duration under a millisecond name; no unit conversion is applied.
 */
internal val FlingCalculator.FlingInfo.durationMillis get() = duration

object FlingConstants {
    /**
     * ln(0.78) / ln(0.9) ≈ -0.2485 / -0.1054 ≈ 2.358.
     */
    @JvmField val DECELERATION_RATE = ln(0.78) / ln(0.9)
}

object FlingSpline {
    /**
     * time is passed straight to the spline, which expects the fraction of the fling elapsed.
     */
    internal fun position(time: Float) = AndroidFlingSpline.flingPosition(time)
}

/** animation-core's VectorizedFloatDecaySpec: the scratch vectors (made on first use) and the velocity of each component. */
class VectorizedDecay(kind: Int, @JvmField val spec: FloatDecay) {
    /**
     * These start null and are created lazily, then reused on later calls, so each returned vector
     * is shared scratch.
     */
    var targetVector: AnimationVector? = null
    var velocityVector: AnimationVector? = null
    var valueVector: AnimationVector? = null

    fun getVelocityFromNanos(playTimeNanos: Long, initialValue: AnimationVector, initialVelocity: AnimationVector): AnimationVector {
        // The first call sizes the velocity vector from initialValue; later calls overwrite the
        // same instance.
        val velocity = velocityVector ?: initialValue.newVector().also { velocityVector = it }
        for (i in 0 until velocity.size) {
            // Integer division truncates nanos to whole milliseconds, e.g. 16 999 999 ns becomes
            // 16 ms. spec.calculator must be a SplineCalculator or the cast throws
            // ClassCastException.
            velocity[i] = (spec.calculator as SplineCalculator).flingInfo(initialVelocity[i]).velocity(playTimeNanos / 1_000_000)
        }
        return velocity
    }
}

/** AnimationVector's set, as the copy calls it. */
fun AnimationVector.put(value: Float, index: Int) = set(index, value)

// Modifier nodes and elements (BackgroundElement, CallbackNodeElement, ContentHolder, PainterElement, MagnifierElement, EnterExitTransitionElement, DisplayingDisappearingItemsNode)

/** foundation's BackgroundNode: draws [color], then [brush], in [shape] behind the content; the outline is kept while the size is [lastSize]. */
class BackgroundNode : Modifier.Node(), DrawModifierNode {
    // Held as the Color's raw bits in a Long, so the Unspecified bits mean no solid fill.
    var color = Color.Unspecified.value.toLong()
    var brush: Brush? = null
    var alpha = 1f
    var shape: Shape = RectangleShape
    var lastSize = Size.Unspecified.packedValue
    private var outline: Outline? = null

    override fun ContentDrawScope.draw() {
        // lastSize starts as Unspecified, which no measured size packs to, so the first draw
        // always builds the outline; later draws reuse it until the size changes.
        if (size.packedValue != lastSize) outline = shape.createOutline(size, layoutDirection, this).also { lastSize = size.packedValue }
        // Safe to unwrap because the line above has set the outline on or before the first draw.
        val outline = outline!!
        // The solid colour is drawn first, and the brush then paints over it at alpha, both before
        // the content, so they sit behind it.
        if (color != Color.Unspecified.value.toLong()) drawOutline(outline, Color(color.toULong()))
        brush?.let { drawOutline(outline, it, alpha) }
        drawContent()
    }
}

/** Drops a background node's outline, so the next draw makes it for the new shape. */
object ShapeInvalidator {
    /**
     * Resetting lastSize to Unspecified makes the next draw's size differ from it and rebuild the
     * outline, which picks up a changed shape even at the same size.
     */
    fun invalidate(node: BackgroundNode) { node.lastSize = Size.Unspecified.packedValue }
}

/** The node that holds CallbackNodeElement's two callbacks. */
class CallbackNode : Modifier.Node() {
    /**
     * Only held here; whoever updates the node reads and calls these.
     */
    var onCreate: Function1<*, *>? = null
    var onUpdate: Function1<*, *>? = null
}

/** The node ContentHolder makes; it keeps the holder. */
class ContentNode(@JvmField val holder: ContentHolder) : Modifier.Node()

interface ContentSource

/** ui's PainterNode: draws [painter] over the node's size; it measures as its content. */
class PainterModifierNode : Modifier.Node(), LayoutModifierNode, DrawModifierNode {
    /**
     * Must be set before the first draw, or lateinit access throws.
     */
    lateinit var painter: Painter
    var sizeToIntrinsics = false
    var alignment = Alignment.Center
    var contentScale = ContentScale.Fit
    var alpha = 1f
    var colorFilter: ColorFilter? = null

    /**
     * Passes the constraints unchanged and takes the child's own size, so the node never resizes
     * what it wraps.
     */
    override fun MeasureScope.measure(measurable: Measurable, constraints: Constraints): MeasureResult =
        measurable.measure(constraints).let { layout(it.width, it.height) { it.place(0, 0) } }

    /**
     * The painter fills the whole node size with the given alpha and colour filter, and the
     * content is drawn over it.
     */
    override fun ContentDrawScope.draw() {
        with(painter) { draw(size, alpha, colorFilter) }
        drawContent()
    }
}

/** Image's content scale, which PainterElement fixes. */
object ContentScaleValues {
    /**
     * Fit, which keeps the aspect ratio and scales the painter to lie inside the bounds.
     */
    @JvmField val defaultScale = ContentScale.Fit
}

/** The hash steps R8 outlined from the elements' hashCode: add the value's hash, then multiply. */
fun combineBoolean(hash: Int, multiplier: Int, value: Boolean) = (hash + value.hashCode()) * multiplier

/**
 * Float hashes are their bit patterns, so 0f and -0f hash differently; combineFloat(0f, 17, 31) =
 * (0 + 17) × 31 = 527, and larger sums wrap silently in Int.
 */
fun combineFloat(value: Float, hash: Int, multiplier: Int) = (value.hashCode() + hash) * multiplier

/**
 * Long.hashCode folds the high word into the low one; combineLong(17, 31, 1L) = (17 + 1) × 31 =
 * 558. For reference, combineBoolean(17, 31, true) = (17 + 1231) × 31 = 38 688.
 */
fun combineLong(hash: Int, multiplier: Int, value: Long) = (hash + value.hashCode()) * multiplier

/** Dp values compared with NaN (unspecified) equal to NaN. */
fun dpEquals(a: Float, b: Float) = a == b || (a.isNaN() && b.isNaN())

/** The magnifier's source centre and size callback (foundation's MagnifierElement). */
typealias SourceCenter = (Density) -> Offset

typealias SizeChangedCallback = (DpSize) -> Unit

/** The platform magnifier factory: whether it can change the zoom in place. */
interface PlatformMagnifierFactory {
    /**
     * When this returns false, a zoom change means building a new platform magnifier.
     */
    fun canUpdateZoom(): Boolean
}

/** foundation's MagnifierNode as its element updates it: the view it shows in, the layout direction and config it was made for. */
class MagnifierNode(var sourceCenter: SourceCenter, var onSizeChanged: SizeChangedCallback, var platformMagnifierFactory: PlatformMagnifierFactory) :
    Modifier.Node(), LayoutModifierNode, DrawModifierNode {
    /**
     * Set by createView; owner() reads the view without storing it.
     */
    var view: View? = null
    var scope: Int? = null
    var lastConfig: Any? = null

    /**
     * requireView throws when the node is not attached, so both calls need an attached node.
     */
    fun createView() = requireView().also { view = it }
    fun owner() = requireView()

    /**
     * A pass-through measure: the child's constraints and size are used unchanged and it is placed
     * at the origin.
     */
    override fun MeasureScope.measure(measurable: Measurable, constraints: Constraints): MeasureResult =
        measurable.measure(constraints).let { layout(it.width, it.height) { it.place(0, 0) } }

    /**
     * Draws only the content; the magnifier itself shows in the platform view, not in this draw.
     */
    override fun ContentDrawScope.draw() = drawContent()
}

/** animation's EnterExitTransitionModifierNode as its element updates it: the transition and its deferred animations. */
internal class EnterExitTransitionModifierNode(
    var transition: Transition<EnterExitState>,
    var sizeAnimation: Transition<EnterExitState>.DeferredAnimation<IntSize, AnimationVector2D>?,
    var offsetAnimation: Transition<EnterExitState>.DeferredAnimation<IntOffset, AnimationVector2D>?,
    var slideAnimation: Transition<EnterExitState>.DeferredAnimation<IntOffset, AnimationVector2D>?,
    var enter: EnterTransition, var exit: ExitTransition, var isEnabled: () -> Boolean, var graphicsLayerBlock: GraphicsLayerBlockForEnterExit,
) : Modifier.Node()

/** foundation's LazyLayoutItemAnimator as its DisplayingDisappearingItemsNode uses it: the layers of the items animating out. */
class LazyLayoutItemAnimator {
    /**
     * Layers stay here until stop, so items keep drawing while they animate out.
     */
    @JvmField val items = mutableListOf<GraphicsLayer>()
    /**
     * The node that draws these layers; null while no node is attached.
     */
    @JvmField var attachedNode: Modifier.Node? = null

    /**
     * Drops every layer at once, so nothing further is drawn for disappearing items.
     */
    fun stop() = items.clear()
}

// Legacy text field internals (InputFieldCallback, OverlayLayoutFunction, StateChangeHandler)

/** ui-text's AnnotatedString as the text-field copies read it: its text. */
class StyledText(@JvmField val text: String) : CharSequence by text {
    /**
     * Returns the wrapped string itself, so string comparisons see the plain text.
     */
    override fun toString() = text
}

/** ui-text's TextFieldValue as the text-field copies read it: the text and the selection, start in the high 32 bits and end in the low. */
class FieldValue(text: String, @JvmField val selection: Long, flags: Int) {
    /**
     * Built once from the constructor text; flags is accepted but not stored.
     */
    @JvmField val styledText = StyledText(text)
    /** The selection, under the overlay copy's name. */
    @JvmField val range = selection

    /**
     * Start 3 and end 7 pack as (3 shl 32) or 7; shr 32 recovers 3 and toInt keeps the low word 7.
     */
    fun toTextFieldValue() = TextFieldValue(styledText.text, TextRange((selection shr 32).toInt(), selection.toInt()))
}

/** ui's EditCommand: one edit applied to a value. */
interface TextEdit {
    /**
     * Returns a new value and leaves the argument untouched, so edits can be folded in order.
     */
    fun applyTo(value: FieldValue): FieldValue
}

/** Ends the IME's composition; these values keep none, so the value stays as it is. */
class FinishComposingEdit : TextEdit {
    /**
     * Returns the same instance, so a chain containing this edit is unchanged by it.
     */
    override fun applyTo(value: FieldValue) = value
}

/** Replaces the selection with [text]; a [newCursorPosition] of 1 puts the cursor just after it (ui's CommitTextCommand). */
class CommitTextEdit(@JvmField val text: StyledText, @JvmField val newCursorPosition: Int) : TextEdit {
    /**
     * Start and end are read in either order, so a reversed selection (end before start) replaces
     * the same span.
     */
    override fun applyTo(value: FieldValue): FieldValue {
        val ends = listOf((value.selection shr 32).toInt(), value.selection.toInt())
        val start = ends.min()
        // For "hello" with the selection 2..5, text "ab" and newCursorPosition 1, the text becomes
        // "heab" and the cursor lands at 2 + 2 + 1 - 1 = 4. A value of 0 puts it at 2, before the
        // inserted text.
        val cursor = if (newCursorPosition > 0) start + text.length + newCursorPosition - 1 else start + newCursorPosition
        // The result always has a collapsed selection at the cursor; nothing bounds the cursor to
        // the new text's length.
        return FieldValue(value.styledText.text.replaceRange(start, ends.max(), text.text), TextRange(cursor).packedValue, 4)
    }
}

/** ui's EditProcessor: applies edits to the value it holds and answers the new one. */
class EditApplier(@JvmField var value: FieldValue) {
    /**
     * An empty list returns the held value; any result replaces value, so the next call starts
     * from it.
     */
    fun apply(edits: List<TextEdit>): FieldValue = edits.fold(value) { current, edit -> edit.applyTo(current) }.also { value = it }
}

/**
 * A fun interface, so a Kotlin lambda can serve as the field's value callback.
 */
fun interface ValueCallback {
    fun invoke(value: FieldValue)
}

/** ui's TextInputSession as the semantics actions use it: shows a new value in the IME. */
interface InputSession {
    /**
     * A null oldValue means the IME receives newValue with no previous state to diff against.
     */
    fun updateState(oldValue: FieldValue?, newValue: FieldValue)
}

/** foundation's TextLayoutResultProxy as the semantics actions read it: the field's text layout. */
class LayoutResultHolder(@JvmField val layoutResult: TextLayoutResult)

/** The autofill semantics action's argument. */
class AutofillEvent(@JvmField val value: AutofillValue)

interface SemanticsReceiver {
    /** SemanticsPropertyReceiver.set, as SwitchFunction's library case sets a flag. */
    fun set(key: SemanticsKey, value: Any?)
}

/** foundation's LegacyTextFieldState as the semantics actions use it. */
class EditorState(@JvmField val processor: EditApplier, @JvmField val onValueChange: ValueCallback) {
    /** Whether the field was just autofilled, and whether to highlight it. */
    @JvmField val handleState = mutableStateOf(false)
    /**
     * Held in snapshot state, so readers inside composition are invalidated when it changes.
     */
    @JvmField val selectionState = mutableStateOf(false)
    /**
     * Non-null only while an IME session is open; applyText checks it to decide whether the IME
     * hears of a change.
     */
    @JvmField var inputSession: InputSession? = null
    /**
     * Null until the field has been laid out.
     */
    @JvmField var layout: LayoutResultHolder? = null

    /**
     * Returns the holder itself, which may be null.
     */
    fun layoutResult() = layout
}

/** foundation's CoreTextFieldSemanticsModifierNode as its semantics actions read it. */
class TextFieldSemanticsNode(@JvmField val state: EditorState, @JvmField var value: FieldValue, @JvmField val editable: Boolean) {
    /**
     * Static so semantics actions can call it with only the state, without a node instance.
     */
    companion object {
        /** Sets the whole text from semantics, the cursor after it: through the IME session when one is open, then to onValueChange. */
        @JvmStatic fun applyText(state: EditorState, text: String, editable: Boolean) {
            // A read-only field ignores the request entirely: no IME update and no onValueChange.
            if (!editable) return
            // The cursor collapses at the end of the text, e.g. at 3 for "abc".
            val value = FieldValue(text, TextRange(text.length).packedValue, 4)
            // The processor is updated before the IME, so later edits from the session start from
            // the new text.
            state.inputSession?.let { state.processor.value = value; it.updateState(null, value) }
            // Called whether or not a session is open, so the field's owner always sees the new
            // value.
            state.onValueChange.invoke(value)
        }
    }
}

/** The stdlib's outlined failure of a range check. */
object ArgumentErrors {
    /**
     * Always throws; the message is used as given.
     */
    @JvmStatic fun raise(message: String) { throw IndexOutOfBoundsException(message) }
}

/** R8's outlined message building: the parts joined. */
object ErrorMessagesKt {
    /**
     * Joins with no separator; a null part becomes "null".
     */
    @JvmStatic fun message(vararg parts: Any?) = parts.joinToString("")
}

/** ui's LayoutCoordinates as the overlay copy calls them, offsets packed (x high, y low bits): into the root ([transform]), from another layout into this one. */
interface PackedLayoutCoordinates {
    /**
     * Takes and returns a packed offset and maps a local position to the root's coordinates.
     */
    fun transform(offset: Long): Long
    fun isAttached(): Boolean
    fun localPositionOf(source: PackedLayoutCoordinates, offset: Long): Long
    /**
     * Walks to the top of the layout hierarchy that contains this one.
     */
    fun root(): PackedLayoutCoordinates
}

object Layouts {
    /**
     * Hands back the root coordinates of the given layout.
     */
    @JvmStatic fun resolve(layout: PackedLayoutCoordinates) = layout.root()
}

/** ui's Rect as the overlay copy builds it; top-left and size come packed (x or width high, y or height low bits). */
data class LayoutRect(@JvmField val left: Float, @JvmField val top: Float, @JvmField val right: Float, @JvmField val bottom: Float) {
    /**
     * Packs left into the high and top into the low 32 bits.
     */
    fun getTopLeft() = Offset(left, top).packedValue
    /**
     * Width and height are right - left and bottom - top, which are negative when the edges are
     * reversed.
     */
    fun getSize() = Size(right - left, bottom - top).packedValue

    companion object {
        /**
         * A zero-size rectangle at the origin.
         */
        @JvmField val EMPTY = LayoutRect(0f, 0f, 0f, 0f)
    }
}

object Rects {
    /**
     * Offset (10, 20) with size (30, 40) gives LayoutRect(10, 20, 40, 60).
     */
    @JvmStatic fun fromOffsetAndSize(offset: Long, size: Long) =
        Offset(offset).let { o -> Size(size).let { LayoutRect(o.x, o.y, o.x + it.width, o.y + it.height) } }
}

/** foundation's TextLayoutResultProxy as the copies read it: the box of each character. */
class TextLayoutResultProxy(@JvmField val value: BoundingBoxes)

fun interface BoundingBoxes {
    /**
     * Returns the box of the character at the offset in the transformed text.
     */
    fun getBoundingBox(offset: Int): RectF
}

/** foundation's TextDelegate: the density of the field's text ([density] supplies it). */
class TextDelegate(@JvmField val density: Supplier<Float>)

/** foundation's LegacyTextFieldState as the focus and overlay copies read it. */
class LegacyTextFieldState(@JvmField val textDelegate: TextDelegate) {
    /** Whether the layout is stale. */
    @JvmField var isLayoutResultStale = false
    /** Whether the field has focus. */
    @JvmField val hasFocusState = mutableStateOf(false)
    /**
     * Null until the field is placed; the overlay code maps positions through it.
     */
    var layoutCoordinates: PackedLayoutCoordinates? = null
    /**
     * Null until a text layout is available.
     */
    var layoutResult: TextLayoutResultProxy? = null
    /** The open IME session. */
    var inputSession: TextInputSession? = null

    /**
     * Reading the state value registers a snapshot read, so composition reading hasFocus
     * recomposes when focus changes.
     */
    fun hasFocus() = hasFocusState.value
}

/** foundation's TextFieldSelectionManager as the overlay and focus copies call it; its owner supplies what they do. */
abstract class TextFieldSelectionManager(@JvmField var state: LegacyTextFieldState?, @JvmField val offsetMapping: OffsetMapping) {
    /**
     * Implementations supply the current value, the packed handle positions, refresh and
     * selection.
     */
    abstract fun getValue(): FieldValue
    abstract fun getHandlePosition(isStartHandle: Boolean): Long
    abstract fun update()
    abstract fun select(position: Any?)
}

/** A lambda of R8's merged lambda class: its kind and what it captured. */
class ClickAction(@JvmField val kind: Int, @JvmField val captured: Any?)

/** CoreTextField's startInputSession / endInputSession: opens the field's IME session on the input service, or closes it. */
object CoreTextFields {
    /**
     * The edit-command and IME-action callbacks given to startInput are empty, and mapping is not
     * used here; the returned session is stored on state.
     */
    @JvmStatic fun startInputSession(service: TextInputService, state: LegacyTextFieldState, value: FieldValue, options: ImeOptions, mapping: OffsetMapping) {
        state.inputSession = service.startInput(value.toTextFieldValue(), options, {}, {})
    }

    /**
     * Null-safe, so ending with no session open does nothing; the session is disposed before the
     * field is cleared.
     */
    @JvmStatic fun endInputSession(state: LegacyTextFieldState) {
        state.inputSession?.dispose()
        state.inputSession = null
    }
}

/** CoreTextField's bring-into-view after focus: asks [requester] to show the box of [value]'s selection end. */
class BringSelectionEndIntoView(
    private val requester: BringIntoViewRequester, private val value: FieldValue, state: LegacyTextFieldState, private val layoutResult: TextLayoutResultProxy,
    private val mapping: OffsetMapping, completion: Any?, kind: Int,
) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope is not used; the request runs in the caller's coroutine.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        // Taking the larger end picks the later edge whichever way the selection runs: 7..3 and
        // 3..7 both give 7, which is then mapped into the transformed text.
        val end = mapping.originalToTransformed(maxOf((value.selection shr 32).toInt(), value.selection.toInt()))
        // The box must be looked up in transformed offsets, which is why the end is mapped first.
        val box = layoutResult.value.getBoundingBox(end)
        // Converts the platform RectF into a Compose Rect for the requester.
        requester.bringIntoView(Rect(box.left, box.top, box.right, box.bottom))
    }
}

// Other foundation and ui internals (TranslationCallback, AndroidPlatformTextInputSession, LazyLayoutItemContentFactory, ViewInsetsNode, FlingVelocityCoroutine, FloatAnimationContinuation, IndicationUpdateAction)

/** ui's AndroidContentCaptureManager as the translation callback drives it: the translation shown and the captured semantics nodes. */
internal abstract class CaptureManager {
    /**
     * Starts as SHOW_ORIGINAL until a translation is shown.
     */
    var status = TranslationStatus.SHOW_ORIGINAL
    /**
     * Returns the captured semantics nodes keyed by their id.
     */
    abstract fun capturedNodes(): IntObjectMap<SemanticsNodeWithAdjustedBounds>
}

/**
 * The two states a translation callback moves between.
 */
enum class TranslationStatus { SHOW_ORIGINAL, SHOW_TRANSLATED }

/** A compose view with its content capture manager. */
internal interface ContentCaptureOwner {
    /**
     * Gives the translation callback the manager that belongs to one compose view.
     */
    val contentCaptureManager: CaptureManager
}

/** The semantics keys of text substitution, under the translation callback's names. */
val SemanticsProperties.IsShowingTranslation get() = IsShowingTextSubstitution
/**
 * These return the same keys as the text-substitution properties, so setting one sets the other.
 */
val SemanticsActions.ShowTranslation get() = ShowTextSubstitution
val SemanticsActions.ClearTranslation get() = ClearTextSubstitution

/** ui's SessionMutex session for AndroidPlatformTextInputSession: its initializer from the input-method request (kind 2 of R8's merged lambda), then its session body. */
internal class SessionInitializer(kind: Int, @JvmField val request: PlatformTextInputMethodRequest, @JvmField val textInputSession: AndroidPlatformTextInputSession)

/**
 * Only holds the session it runs for; completion and flags are not stored.
 */
internal class SessionBody(@JvmField val textInputSession: AndroidPlatformTextInputSession, completion: Any?, flags: Int)

/**
 * The holder is shared between requests, so a newer request sees, and can cancel, the job an older
 * one stored there.
 */
internal class SessionRequest(
    @JvmField val sessionInitializer: SessionInitializer, @JvmField val holder: AtomicReference<Any?>, @JvmField val session: SessionBody,
    completion: Any?, flags: Int,
)

/** ui's SessionMutex.withSessionCancellingPrevious: keeps the request's session in its holder, cancelling the one it replaces, until cancelled. */
internal object SessionMutex {
    /**
     * getAndSet swaps in this coroutine's job atomically, so only the newest request's job remains
     * and the one it replaces is cancelled.
     */
    suspend fun withSessionCancellingPrevious(request: SessionRequest): Nothing = coroutineScope {
        (request.holder.getAndSet(coroutineContext.job) as Job?)?.cancel()
        // Suspends until cancelled, so the function never returns normally, as its Nothing type
        // states.
        awaitCancellation()
    }
}

/** A cached item of foundation's LazyLayoutItemContentFactory: its factory, index, key, content type and content lambda. */
class CachedItemContent(@JvmField val factory: LazyLayoutItemContentFactory, @JvmField var index: Int, @JvmField val key: Any?, @JvmField val contentType: Any?) {
    /**
     * Null until content is built for this item.
     */
    @JvmField var content: Function2<*, *, *>? = null
}

/** The content of a cached item: the provider's item at the item's index, its state saved under its key. */
fun itemContent(factory: LazyLayoutItemContentFactory, item: CachedItemContent): @Composable () -> Unit = {
    factory.saveableStateHolder.SaveableStateProvider(item.key ?: item.index) { (factory.itemProvider() as LazyLayoutItemProvider).Item(item.index, item.key ?: item.index) }
}

/** foundation-layout's insets padding node base (newer than this Compose): pads by the [insets]. */
abstract class InsetsNodeBase(@JvmField var insets: WindowInsets) : Modifier.Node(), LayoutModifierNode {
    /**
     * With insets of left 10, right 20, top 5, bottom 0, the child is measured 30 narrower and 5
     * shorter; a 100 × 50 child gives a 130 × 55 layout, clamped to the constraints, with the
     * child placed at (10, 5).
     */
    override fun MeasureScope.measure(measurable: Measurable, constraints: Constraints): MeasureResult {
        val left = insets.getLeft(this, layoutDirection)
        val top = insets.getTop(this)
        val horizontal = left + insets.getRight(this, layoutDirection)
        val vertical = top + insets.getBottom(this)
        val placeable = measurable.measure(constraints.offset(-horizontal, -vertical))
        return layout(constraints.constrainWidth(placeable.width + horizontal), constraints.constrainHeight(placeable.height + vertical)) {
            placeable.place(left, top)
        }
    }
}

/** foundation-layout's WindowInsetsHolder as the insets nodes share it per view: the nodes using it, the view's latest insets, and
 *  its attach listener; the first user starts listening to the view's insets. */
class ViewInsetsHolder {
    /**
     * Counts callers; only the step from 0 to 1 installs the listeners.
     */
    @JvmField var accessCount = 0
    var insets: WindowInsetsCompat? = null
    /**
     * A view that is attached later asks for its insets when it attaches, so the first insets
     * arrive either way.
     */
    @JvmField val insetsListener = object : View.OnAttachStateChangeListener {
        // Asking for insets makes the platform deliver them to the listener set in
        // incrementAccessors.
        override fun onViewAttachedToWindow(view: View) = view.requestApplyInsets()
        override fun onViewDetachedFromWindow(view: View) {}
    }

    /**
     * The post-increment compares the old count, so the second and later callers return at once
     * with the count still raised.
     */
    fun incrementAccessors(view: View) {
        if (accessCount++ > 0) return
        // The listener stores the latest insets and returns them unchanged, so views further down
        // still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(view) { _, windowInsets -> windowInsets.also { insets = it } }
        // Registered once, with the same listener object, in the same first-caller step.
        view.addOnAttachStateChangeListener(insetsListener)
        // An already attached view would not fire the attach callback, so it asks for insets
        // directly.
        if (view.isAttachedToWindow) view.requestApplyInsets()
    }
}

/**
 * Keeps one holder per view, so every insets node in that view shares the same count and insets.
 */
object ViewInsetsHolders {
    /**
     * WeakHashMap keys are weak, so a holder does not keep its view reachable and goes once the
     * view is collected.
     */
    private val holders = WeakHashMap<View, ViewInsetsHolder>()

    /**
     * The first lookup for a view makes its holder; later lookups return that same holder.
     */
    fun current(view: View): ViewInsetsHolder = holders.getOrPut(view) { ViewInsetsHolder() }
}

/** stdlib's SuspendLambda: a suspend lambda that is its own continuation. Resuming it runs [invokeSuspend] again (a failure is thrown
 *  there), and the outcome goes to [completion] unless it suspended again. */
typealias CoroutineContinuation = Continuation<Any?>

/**
 * arity is not stored; completion receives the final outcome.
 */
abstract class SuspendLambdaBase(arity: Int, @JvmField val completion: CoroutineContinuation?) : CoroutineContinuation {
    // Implementations return a fresh continuation that captures the value and completion it is
    // started with.
    abstract fun create(value: Any?, completion: CoroutineContinuation): CoroutineContinuation
    // Returns the outcome, or COROUTINE_SUSPENDED to resume later.
    abstract fun invokeSuspend(value: Any?): Any?

    override val context get() = completion!!.context

    // getOrThrow inside runCatching rethrows a resumed failure into invokeSuspend's place, so
    // completion receives that failure without invokeSuspend running.
    override fun resumeWith(result: Result<Any?>) {
        val outcome = runCatching { invokeSuspend(result.getOrThrow()) }
        // A COROUTINE_SUSPENDED result stops here; completion is resumed only once a later resume
        // yields a value or a failure.
        if (outcome.getOrNull() !== COROUTINE_SUSPENDED) completion!!.resumeWith(outcome)
    }
}

/** The stdlib's throwOnFailure: a resumed failure is thrown (SuspendLambdaBase already throws it, so values come here plain). */
object Results {
    /**
     * Only a value that is a Result holding a failure throws; any other value, including a
     * successful Result, passes through.
     */
    fun throwOnFailure(value: Any?) {
        (value as? Result<*>)?.getOrThrow()
    }
}

/** foundation's ScrollableNode as its semantics scroll coroutine reads it, and its ScrollingLogic: scrolls by an offset from semantics. */
interface FlingHost {
    /**
     * The scroll target the semantics scroll coroutine drives.
     */
    val flingState: FlingState
}

/**
 * A fun interface, so a suspend lambda can serve as the scroller.
 */
fun interface FlingState {
    suspend fun scrollBy(offset: Offset): Offset
}

/**
 * Starts the scroll from ordinary code that holds only a continuation.
 */
object FlingActions {
    /** Starts [state]'s scroll by the packed offset (x high, y low bits) under [continuation]: its result, or COROUTINE_SUSPENDED. */
    fun dispatch(state: FlingState, offset: Long, continuation: Continuation<Any?>): Any? =
        (suspend { state.scrollBy(Offset(offset)) }).startCoroutineUninterceptedOrReturn(continuation)
}

/** material3's AnchoredDraggableState as animateTo reads it: the offset, NaN before the first layout. */
interface AnimatedHost {
    /**
     * The state whose offset animateTo reads.
     */
    val state: AnchoredOffset
}

/**
 * Implementations supply the animated offset and, if they choose, their own confirmChange.
 */
interface AnchoredOffset {
    /**
     * NaN until the first layout has set the anchors, so readers must check for it before
     * computing with it.
     */
    val animatedValue: androidx.compose.runtime.State<Float>
    /** confirmValueChange; its default accepts every change. */
    val confirmChange: (Any?) -> Boolean get() = { true }
}

/** foundation's clickable node as its indication update uses it: the indication factory, the node made from it (now or, when
 *  [lazyIndication], on first press) and the click. */
open class ClickableNode(@JvmField var onClick: () -> Unit) : DelegatingNode(), CompositionLocalConsumerModifierNode {
    /**
     * When null, createIndication attaches nothing and leaves indicationNode null.
     */
    var indication: IndicationNodeFactory? = null
    /**
     * Holds the node attached by createIndication, so it can later be passed to removeDelegate.
     */
    var indicationNode: DelegatableNode? = null
    /**
     * When true, the indication is created on the first press rather than right away.
     */
    var lazyIndication = false
    /**
     * The same interaction source feeds every indication node this clickable creates.
     */
    private val interactions = MutableInteractionSource()

    /**
     * Each call delegates a newly created node and replaces the stored one without undelegating
     * the previous node.
     */
    fun createIndication() {
        indicationNode = indication?.let { delegate(it.create(interactions)) }
    }

    /**
     * Detaches a node that was attached through delegate; indicationNode is left as it was.
     */
    fun removeDelegate(node: DelegatableNode) = undelegate(node)
}
