/*
 * Small types that the lambda classes CoroutineBlock, CapturedTask and SwitchFunction call into,
 * grouped in that order. They cover coroutine and flow bridges, JSON and URL helpers, animation
 * helpers, and holders for scroll, selection, semantics and drawing state. Several start a real
 * suspend block from a caller's continuation with startCoroutineUninterceptedOrReturn. That call
 * returns COROUTINE_SUSPENDED when the block suspends and later resumes the given continuation
 * with the result. The file-level Suppress silences the warnings these untyped signatures raise.
 */
@file:Suppress("UNUSED_PARAMETER", "UNCHECKED_CAST", "ClassName")

package unnamed

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.Easing
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.material3.Text
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

// Minimal forms of the library internals that the library cases of the merged lambda classes CoroutineBlock,
// CapturedTask and SwitchFunction name (coroutines, Compose foundation/material3/runtime, kotlinx.serialization and
// unknown-library lambdas). The app's own cases use the real libraries.

// ---- CoroutineBlock -------------------------------------------------------------------------------------------

typealias ContinuationRef = CoroutineContinuation
/**
 * Plain aliases rather than wrappers, so values of the kotlinx types pass in and out unchanged.
 */
typealias ScopeRef = CoroutineScope
typealias ChannelProducer = ProducerScope<Any?>
/** What a startup pulse's waiter is completed with. */
typealias ServiceResult = Any

object SuspendMarker {
    /**
     * Comparing a call's return against this marker by identity tells a suspended call from one
     * that finished at once.
     */
    val COROUTINE_SUSPENDED: Any = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
}

object CoroutineUtils {
    /**
     * Only forwards to Results.throwOnFailure, keeping the call shape the state machines use.
     */
    fun throwOnFailure(value: Any?) = Results.throwOnFailure(value)
    /**
     * snapshotFlow reruns block whenever a snapshot state it read changes, and emits only values
     * that differ from the last. The flow is cold: nothing runs until FlowSource.collect.
     */
    fun coldFlow(block: () -> Any?) = FlowSource(snapshotFlow(block))
}

/** A Flow collected from a hand-written state machine: [collect] runs under the given continuation. */
class FlowSource(val flow: Flow<Any?>) {
    /**
     * Returns COROUTINE_SUSPENDED while collection waits and resumes continuation when the flow
     * completes; otherwise it returns the result at once. Because the start is unintercepted, the
     * block begins on the caller's thread with no dispatch.
     */
    fun collect(collector: FlowCollector<Any?>, continuation: Continuation<Any?>): Any? =
        (suspend { flow.collect(collector) }).startCoroutineUninterceptedOrReturn(continuation)
}

/** kotlin.Result boxed: [value] is the success value or a Failure. */
class Outcome(@JvmField val value: Any?) {
    companion object : OutcomeCompanion() {
        /**
         * Any value that is not a Failure, null included, gives null, so a success never reports
         * an exception.
         */
        @JvmStatic fun exceptionOrNull(value: Any?): Throwable? = (value as? Failure)?.cause
    }
}

open class OutcomeCompanion

/**
 * Lets code written against a getter read StateFlow.value, the latest value, without suspending.
 */
fun <T> StateFlow<T>.getValue(): T = value

/**
 * Type aliases of the kotlinx.serialization classes, so no conversion happens at these boundaries.
 */
typealias JsonNode = JsonElement
typealias JsonMap = JsonObject
typealias JsonNullValue = JsonNull

/** kotlinx.serialization's JsonElement accessors. */
object JsonAccess {
    /**
     * jsonObject throws IllegalArgumentException when the element is not an object, and
     * jsonPrimitive below does the same for non-primitives. Callers must check the element kind
     * first.
     */
    fun asObject(element: JsonElement) = element.jsonObject
    fun asPrimitive(element: JsonElement) = element.jsonPrimitive
    /**
     * Only true or false content becomes a Boolean; other text, numbers included, gives null.
     */
    fun asBooleanOrNull(primitive: JsonPrimitive) = primitive.booleanOrNull
}

/**
 * The unquoted string form of the primitive; for JsonNull it is the text null.
 */
fun JsonPrimitive.content(): String = content

/**
 * okhttp's HttpUrl.Builder as the checkout code uses it; [url] is the built address, moved onto the xv.backend.url
 * setting's scheme, host and port when that is set (as ApiSources does for the API hosts).
 */
class UrlBuilder(kind: Int) {
    /**
     * One okhttp builder per instance. Each setter returns this UrlBuilder, so chained calls keep
     * filling the same builder.
     */
    private val builder = HttpUrl.Builder()
    fun scheme(scheme: String) = apply { builder.scheme(scheme) }
    fun host(host: String) = apply { builder.host(host) }
    /**
     * Adds only segment[start, end) as one segment. addPathSegment percent-encodes characters such
     * as a slash, so the text cannot split into several segments.
     */
    fun pushSegment(start: Int, end: Int, segment: String, addTrailingSlash: Boolean, alreadyEncoded: Boolean) =
        apply { builder.addPathSegment(segment.substring(start, end)) }
    /**
     * build and newBuilder both return this same instance. A builder taken after build still
     * changes the address that url reports.
     */
    fun build() = this
    fun newBuilder() = this
    /**
     * A null value adds the name with no value, and a repeated name is appended rather than
     * replaced.
     */
    fun addQueryParameter(name: String, value: String?) = apply { builder.addQueryParameter(name, value) }
    val url: String
        get() {
            // The property is read on every access, so changing it affects the next url read.
            val backend = System.getProperty(ApiSourcePriority.BACKEND_URL_PROPERTY)?.toHttpUrlOrNull()
            // HttpUrl.Builder.build throws IllegalStateException when scheme or host was never
            // set.
            val built = builder.build()
            // Only scheme, host and port move to the backend; path and query stay. HttpUrl.port
            // gives the backend's explicit port, or its scheme's default port.
            return (if (backend == null) built else built.newBuilder().scheme(backend.scheme).host(backend.host).port(backend.port).build()).toString()
        }
}

/**
 * Arguments and results are typed Any?, so continuations and the COROUTINE_SUSPENDED marker pass
 * through unchanged.
 */
interface ScopedAction { fun invoke(scope: Any?, input: Any?, continuation: Any?): Any? }
interface ActionInput
interface BridgeAction { fun invoke(bridge: Any?, continuation: Any?): Any? }
interface InnerScope
interface ScopeReceiver
class ScopeState(@JvmField var receiver: Any?, @JvmField val innerScope: Any?)
class ScopeBridge(kind: Int, inner: Any?, holder: Any?)
interface StateSource
class StateReader(private val source: StateSource, kind: Int) : () -> Any? {
    override fun invoke(): Any? = source
}

/** An Animatable<Float> and its animateTo with defaults, run under a given continuation. */
class AnimatedValue(val animatable: Animatable<Float, *>) {
    companion object {
        /**
         * Only target and spec reach animateTo. spec must be an AnimationSpec<Float>, or the cast
         * throws ClassCastException. animateTo cancels any animation already running on the
         * Animatable, and the continuation is resumed with its result.
         */
        fun animateToWithDefaults(value: AnimatedValue, target: Float, spec: Any?, velocity: Any?, continuation: Any?, mask: Int): Any? =
            (suspend { value.animatable.animateTo(target, spec as AnimationSpec<Float>) })
                .startCoroutineUninterceptedOrReturn(continuation as Continuation<Any?>)
    }
}

object AnimationSpecs {
    /**
     * Example: tween(300, 0, easing) gives a 300 ms animation starting with no delay, since delay
     * keeps tween's default of 0.
     */
    fun tween(duration: Int, mask: Int, easing: Easing) = tween<Float>(duration, easing = easing)
}

object DefaultEasing {
    /**
     * FastOutSlowInEasing accelerates quickly and eases slowly into the end value.
     */
    val INSTANCE: Easing = FastOutSlowInEasing
}

interface ObservableValue { fun getValue(): Any? }

class SendingCollector(private val producer: ChannelProducer, kind: Int) : FlowCollector<Any?> {
    /**
     * send suspends while the channel is full, so a slow consumer slows the collector instead of
     * losing values. It throws when the channel is closed.
     */
    override suspend fun emit(value: Any?) = producer.send(value)
}

class ForwardBlock(private val sink: FlowSource, private val producer: ChannelProducer, completion: Any?, kind: Int) :
    suspend (CoroutineScope) -> Unit {
    /**
     * Runs until the flow completes or this coroutine is cancelled, passing each value on with
     * send.
     */
    override suspend fun invoke(scope: CoroutineScope) = sink.flow.collect { producer.send(it) }
}

interface ResultChannel : ResultSink
interface AwaitableJob { fun join(continuation: Any?): Any? }
fun interface SuspendHook { fun invoke(continuation: Any?): Any? }
/**
 * Both hooks are nullable, so each must be checked before it is invoked.
 */
class InterceptedCall(@JvmField val onStart: SuspendHook?, @JvmField val onFinish: SuspendHook?)
interface CallRunner { fun execute(call: InterceptedCall, continuation: Any?): Any? }
interface ValueSource
interface AsyncLock {
    /**
     * Takes a continuation and may return COROUTINE_SUSPENDED while the lock is held elsewhere.
     */
    fun lock(continuation: Any?): Any?
    fun unlock(owner: Any?)
}
class ObservedValue(@JvmField val lock: AsyncLock, @JvmField val readScope: Any?, @JvmField val source: ObservableValue) : ValueSource {
    @JvmField var cachedValue: Any? = null
    @JvmField var pendingResume: b70? = null
}
interface ReadTracker { fun observeReads(scope: Any?, onChanged: Any?, block: Any?) }
object ReadObserver {
    /**
     * tracker answers null on every read and onChanged is null, so anything read through
     * ReadObserver comes back null.
     */
    val tracker: ObservableValue = object : ObservableValue { override fun getValue(): Any? = null }
    val onChanged: Any? = null
}

// ---- CapturedTask ---------------------------------------------------------------------------------------------

interface MutableStateHolder { fun setValue(value: Any?) }
interface ProgressState : MutableStateHolder {
    fun getLevel(): Int
    fun setLevel(level: Int)
}
interface an
interface LifecycleTask { fun run() }
class CounterHolder(@JvmField val second: Any?)
/**
 * Inherits AtomicInteger's atomic reads, writes and increments, so the count can change on several
 * threads without a lock.
 */
abstract class AtomicCounter : java.util.concurrent.atomic.AtomicInteger()
class SlotInfo(@JvmField val slot: Int)
interface vn0 : CoroutineScope
interface SizeTracker {
    fun isVisible(): Boolean
    fun update()
}
class ScrollRequest
class ConstraintsHolder
interface mo4 { fun i(offset: Long): Any? }
class CallbackList(@JvmField val items: xx3)
class xx3(@JvmField val b: Array<Any?>, @JvmField var d: Int) {
    /**
     * Reads b[index], then decrements d, so d drops once per read, even for a repeated index. An
     * index outside b throws ArrayIndexOutOfBoundsException before d changes.
     */
    fun l(index: Int): Any? = b[index].also { d-- }
}
class Waiter(@JvmField val bounds: () -> Any?, @JvmField val continuation: b70)
interface b70 { fun resumeWith(value: Any?) }
class vs4
object xs4 { @JvmField val c = vs4() }
class c30
class ScopeRecord(@JvmField var value: Any?)
class RequesterState(@JvmField val callbacks: CallbackList, @JvmField val boundsSource: () -> Any?) {
    @JvmField var viewportSize = 0L
    @JvmField var tracking = false
    fun computeOffset(bounds: mo4, size: Long, offset: Long) = 0L
    companion object {
        @JvmStatic fun isSatisfied(state: RequesterState, bounds: mo4, a: Long, b: Long, mask: Int) = true
        @JvmStatic fun computeRect(state: RequesterState, scope: c30, offset: Long): Any? = null
    }
}
class BringIntoViewNode(@JvmField val requesterState: RequesterState) {
    companion object {
        @JvmStatic fun resolveRequest(node: BringIntoViewNode, request: ScrollRequest, constraints: ConstraintsHolder): mo4? = null
    }
}
/**
 * Uses ==, so a's equals decides, and two nulls count as equal.
 */
object ValueChecks { @JvmStatic fun areEqual(a: Any?, b: Any?) = a == b }
object Logger2 { @JvmStatic fun report(message: String) = Unit }
/**
 * Declared to return Nothing, so a caller can end a branch with it. It always throws
 * NoSuchElementException carrying message.
 */
object ErrorUtils { @JvmStatic fun throwNoSuchElement(message: String): Nothing = throw NoSuchElementException(message) }
class ah0(@JvmField var b: Placement?, @JvmField var e: Boolean)
class Placement
class ec5
class SavedSnapshot
class ParamMarker
class ReducerHolder(@JvmField val reducer: Reducer)
interface ItemProvider { fun getItems(): List<*> }
class EmptyConfigSource(@JvmField val text: String)
interface StateProvider { fun getValue(): Any? }
interface StateHolder { fun getValue(): Any? }
class ViewModelHolder(@JvmField val position: PositionHolder)
class PositionHolder(@JvmField val rangeState: Any?)
class SnapshotValue
class RangeSnapshot(range: IntRange, value: SnapshotValue)
class ResultWrapper(holder: ViewModelHolder, value: SnapshotValue, scope: Any?, range: RangeSnapshot)
enum class ua5 { Expanded }
class ExpandBlock(host: AnimatedHost, completion: Any?, kind: Int) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = Unit
}
class h8
abstract class MeasureState(@JvmField var offset: Float) {
    abstract fun moveBy(delta: Float)
    abstract fun positionOf(info: h8): Float
}
interface IndexProvider { fun itemsFor(parentIndex: Int?): List<*> }
object ItemFinder { @JvmStatic fun findItems(state: MeasureState, a: Any?, offset: Float, b: Any?): List<*> = emptyList<Any?>() }
class IndexedItem(@JvmField val index: Int, item: Any?, @JvmField val parentIndex: Int?)
class ItemsResult(items: List<*>)

// ---- SwitchFunction -------------------------------------------------------------------------------------------

class IntWrapper(value: Int)
class StatusHolder(@JvmField val status: Int)
class FloatPacked(@JvmField val value: Long)
class FloatVector(@JvmField val x: Float, @JvmField val y: Float)
/**
 * Both coordinates are NaN. NaN compares unequal to everything, itself included, so test a
 * coordinate with isNaN() rather than ==.
 */
object VectorDefaults { @JvmField val unspecified = FloatVector(Float.NaN, Float.NaN) }
abstract class KClassRef
interface DeserializationStrategy
class InterfaceSerializer(type: KClassRef) : DeserializationStrategy
object SerializerHelpers { @JvmStatic fun nullable(serializer: DeserializationStrategy): Any = serializer }
object DelayKt { @JvmStatic fun javaClassOf(type: KClassRef): Class<*> = type.javaClass }
class StrokeStyle(@JvmField val width: Float, miter: Float, cap: Int, join: Int, effect: Any?, mask: Int)
class PathBuilder {
    /**
     * The Android Path is created once and the field is final, so every call adds to the same
     * path.
     */
    @JvmField val path = android.graphics.Path()
    /**
     * moveTo starts a new contour at (x, y) without drawing a line from the previous point.
     */
    fun moveTo(x: Float, y: Float) = path.moveTo(x, y)
}
object PathFactory { @JvmStatic fun create() = PathBuilder() }
class Group(@JvmField val id: String)
/**
 * String concatenation, so a null b appends the text null.
 */
object TextUtil { @JvmStatic fun concat(a: String, b: Any?) = a + b }
class EventState { @JvmField var consumed = false }
class ActionEvent
class ResultEvent
class PropertyRef
class SemanticsKey
/**
 * Six slots, all null until filled, so reading an unfilled slot yields null.
 */
object SemanticsPropertyTable { @JvmField val properties = arrayOfNulls<PropertyRef>(6) }
object SemanticsProperties { @JvmField val flagKey = SemanticsKey() }
class AnimationScope
class TextContent(@JvmField val text: String)
abstract class SelectionState(@JvmField val content: TextContent, @JvmField val selection: Long) {
    /**
     * The boundaries come back as Number?, so callers convert them with toInt() and handle null.
     */
    abstract fun previousWordBoundary(): Number?
    abstract fun nextWordBoundary(): Number?
    abstract fun previousLineBoundary(): Number?
    abstract fun nextLineBoundary(): Number?
}
class CursorDelta(before: Int, after: Int)
object Dimens { @JvmField val base = 0 }
interface BoundaryFinder { fun previousBoundary(text: String, index: Int): Int }
object AppConfig2 {
    @JvmStatic fun getBoundaryFinder(): BoundaryFinder? = null
    /**
     * offsetByCodePoints advances one code point, so a surrogate pair at index 0 gives 2 while
     * "ab" at 0 gives 1. At or past the end the result is -1, and a negative index throws
     * IndexOutOfBoundsException.
     */
    @JvmStatic fun findNextBoundary(index: Int, text: String) = if (index < text.length) text.offsetByCodePoints(index, 1) else -1
    /** A caption text (TextComposableRestart kind 3; the screen that shows it is not in this build). */
    @JvmStatic fun Caption(text: String, composer: LayoutOwner, changed: Int) = composer.compose { Text(text, fontSize = 12.sp) }
}

/** A heading text (TextComposableRestart kind 2; the screen that shows it is not in this build). */
object TextBlocks {
    /**
     * 18 sp and semi-bold; everything else follows Text's defaults and LocalTextStyle.
     */
    @JvmStatic fun Heading(text: String, composer: LayoutOwner, changed: Int) = composer.compose { Text(text, fontSize = 18.sp, fontWeight = FontWeight.SemiBold) }
}
enum class ScrollOrientation { Vertical, Horizontal }
class OrientedPosition(orientation: ScrollOrientation, position: Float) {
    companion object { @JvmField val saver: Any? = null }
}
