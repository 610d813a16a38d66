/*
 * Declares the small types, objects and extensions that MultiCaseFunction1's numbered kinds call,
 * grouped under kind comments. Most members only hold the values they are given or hand them back,
 * so the behaviour lives in the callers. A few reach real library code: a composition-local
 * lookup, Compose Color math, Bitmap allocation and Kotlin class names. The client IP lookup's
 * lock and job live at file level, so every access through the ClientIpInfoRepository extensions
 * shares one pair per process.
 */
package unnamed

import android.graphics.Bitmap
import android.view.View
import android.widget.TextView
import androidx.compose.runtime.CompositionLocal
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerEvent
import androidx.compose.ui.node.CompositionLocalConsumerModifierNode
import androidx.compose.ui.node.currentValueOf
import androidx.compose.ui.platform.LocalViewConfiguration
import androidx.compose.ui.unit.LayoutDirection
import java.io.File
import kotlinx.coroutines.Job

// The names MultiCaseFunction1's kinds use. The app kinds (4, 10, 18, 19) are the app's own ApiOperation/ApiSource,
// ClientIpInfoRepository, NativeAdHolder and HomeViewModel; the library kinds get their simplest forms, on the real
// types where these have the members.

// Kind 2: a pointer-input node calling its handler with a composition local's current value.
abstract class PointerHandler : Modifier.Node(), CompositionLocalConsumerModifierNode {
    abstract val r: (PointerEvent, Any?) -> Unit
}

/**
 * Kind 2 reads LocalViewConfiguration through this fixed reference.
 */
object OnFocus { val b: CompositionLocal<*> = LocalViewConfiguration }

object ScopeHelper {
    /**
     * Resolves the local at the node's own place in the composition, so a provider above the node
     * overrides the default.
     */
    fun s(node: CompositionLocalConsumerModifierNode, local: CompositionLocal<*>): Any? = node.currentValueOf(local)
}

// Kind 3: the cursor handle's semantics.
fun interface ScrollSpec { fun a(): Long }
fun interface DrawScopeSink { fun a(key: Any?, value: Any?) }
object DrawStyle { @JvmField val a = "SelectionHandleInfo" }
enum class VerticalAnchor { Cursor }
enum class LabelAlign { Middle }
/**
 * Both enums have a single value, so handle can only be Cursor and anchor can only be Middle.
 * position is kept as a raw Long.
 */
class SpanMarker(val handle: VerticalAnchor, val position: Long, val anchor: LabelAlign, val visible: Boolean)

// Kind 5.
class DispatchPair(@JvmField val a: Any?, @JvmField val b: Any?)
interface ItemView { fun setEnabled(enabled: Boolean) }
interface HolderView { fun f(value: Boolean) }
class ElementHolder
class LazyItem(holder: ElementHolder, pair: DispatchPair, kind: Int)

// Kind 8: the border node's draw (foundation's BorderModifierNode and its cache).
class BorderBrush(@JvmField val a: Long)
fun interface OutlineShape { fun a(size: Long, layoutDirection: LayoutDirection, scope: DrawScope): Any }
class PainterModifier(@JvmField val s: Float, @JvmField val t: BorderBrush?, @JvmField val u: OutlineShape) {
    @JvmField var r: PathCache? = null
}

/**
 * d() returns the size Long exactly as given, without unpacking it.
 */
class DrawSize(private val size: Long, private val layoutDirection: LayoutDirection) {
    fun d() = size
    fun getLayoutDirection() = layoutDirection
}

/**
 * a() is the density given at construction, and b(onDraw) returns its argument unchanged.
 */
class DrawScope(private val density: Float, @JvmField val b: DrawSize) {
    fun a() = density
    fun b(onDraw: Any?): Any? = onDraw
}

/**
 * Splits the Long into two Float bit patterns, the high 32 bits and the low 32 bits, and returns
 * the smaller. For example, halves holding 100f and 40f give 40f, and a NaN half makes minOf
 * return NaN.
 */
object SizeUtils { fun c(size: Long) = minOf(Float.fromBits((size shr 32).toInt()), Float.fromBits(size.toInt())) }
/**
 * Uses plain == on Float values, so NaN never matches itself and 0f matches -0f.
 */
object FloatCompare { fun b(a: Float, b: Float) = a == b }

class PathBounds(@JvmField val a: Float, @JvmField val b: Float, @JvmField val c: Float, @JvmField val d: Float)

class BorderPath {
    fun h() = Unit
    fun g(first: BorderPath, second: BorderPath, operation: Int) = true
    fun d() = PathBounds(0f, 0f, 0f, 0f)
}

class CornerRect(
    @JvmField val a: Float, @JvmField val b: Float, @JvmField val c: Float, @JvmField val d: Float,
    @JvmField val e: Long, @JvmField val f: Long, @JvmField val g: Long, @JvmField val h: Long,
)

class VectorPainter(@JvmField val k: BorderPath)
class VectorPath(@JvmField val k: CornerRect)
class VectorGroupPainter
class VectorStyle(width: Float, miter: Float, cap: Int, join: Int, effect: Any?, mask: Int)
object Reducers { @JvmField val i = Any() }
class ScaleSpec(color: Long, mode: Int)
class BitmapDraw(kind: Int, outline: Any?, brush: BorderBrush?)
class PathDraw(roundRect: Boolean, brush: BorderBrush?, radius: Long, cornerRadius: Float, width: Float, offset: Long, size: Long, style: VectorStyle)
class PainterDraw(brush: BorderBrush?, offset: Long, size: Long, style: Any)
class DrawBitmap(bounds: PathBounds, bitmap: AttemptCounter, size: Long, filter: ScaleSpec?, kind: Int)
class Wrapper(kind: Int)

/**
 * Black's packed ULong bits are reinterpreted as a Long, so the result may be negative.
 */
val ComposeColors.Companion.b: Long get() = Color.Black.value.toLong()
/**
 * Round-trips through ULong and Compose Color and replaces only the alpha. For example, black with
 * alpha 0.5 keeps its colour bits and halves its opacity.
 */
fun ComposeColors.Companion.b(color: Long, alpha: Float) = Color(color.toULong()).copy(alpha).value.toLong()

/**
 * a() returns the config given here, not a value read back from the bitmap.
 */
class ImageRecorder(@JvmField val a: Bitmap, private val config: Int) { fun a() = config }
class BitmapCanvas {
    fun h() = Unit
    fun p() = Unit
}

class PathCache {
    @JvmField var a: ImageRecorder? = null
    @JvmField var b: BitmapCanvas? = null
    @JvmField var c: DrawCache? = null
    @JvmField var d: BorderPath? = null
}

class DrawContextState {
    @JvmField var a: DrawScope? = null
    @JvmField var b: LayoutDirection? = null
    @JvmField var c: BitmapCanvas? = null
    @JvmField var d = 0L
}

class Matrix {
    fun w(x: Float, y: Float) = Unit
    fun u(scaleX: Float, scaleY: Float, pivot: Long) = Unit
}

class DrawParams {
    @JvmField val c: Any = Matrix()
    private var size = 0L
    fun s() = size
    /**
     * Each call makes a new BitmapCanvas, so two calls never share one.
     */
    fun o() = BitmapCanvas()
    /**
     * Stores the size that s() returns; s() gives 0 until F is called.
     */
    fun F(size: Long) { this.size = size }
}

class DrawCache {
    @JvmField val b = DrawContextState()
    @JvmField val c = DrawParams()
    /**
     * d() reads the context state's d, which starts at 0. s0() always returns 0.
     */
    fun d() = b.d
    fun s0() = 0L
}

object Recorder { fun a() = BorderPath() }
object VectorGroup {
    fun b(path: BorderPath, bounds: PathBounds) = Unit
    fun c(path: BorderPath, rect: CornerRect) = Unit
}
class SizeKey(@JvmField val a: Int)
object ImageCache {
    /**
     * Always allocates ARGB_8888, whatever config says; config is only recorded on the
     * ImageRecorder. A width or height of 0 or less makes createBitmap throw.
     */
    fun F(width: Int, height: Int, config: Int) = ImageRecorder(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888), config)
}
object ImageKt { fun a(recorder: ImageRecorder) = BitmapCanvas() }
object CoordUtils { fun D(intSize: Long) = intSize }
object CanvasScope {
    fun v0(scope: DrawCache, color: Long, size: Long, alpha: Float, mask: Int) = Unit
    fun W(scope: DrawCache, path: BorderPath, brush: BorderBrush?, alpha: Float, style: VectorStyle?, mask: Int) = Unit
}
/**
 * True only when e, f, g and h are all equal, checked pairwise in a chain.
 */
object ImageUtil { fun G(rect: CornerRect) = rect.e == rect.f && rect.f == rect.g && rect.g == rect.h }
object CornerRadii { fun shrink(radius: Long, value: Float) = radius }

// Kind 9.
var CompletionFlag.b: Boolean
    get() = done
    set(value) { done = value }

interface TreeNode
interface AttachableNode : TreeNode { val p: Boolean }

// Kind 10: the in-flight client IP lookup (ClientIpInfoRepository itself keeps none).
private val ipLookupLock = Any()
/**
 * Top-level, so ClientIpInfoRepository.i and the lock read through .a form one pair per process.
 * The setter itself takes no lock.
 */
private var ipLookup: Job? = null
val ClientIpInfoRepository.a: Any get() = ipLookupLock
var ClientIpInfoRepository.i: Job?
    get() = ipLookup
    set(value) { ipLookup = value }

// Kinds 11 to 14.
class LoggerHolder(@JvmField val w: Boolean, @JvmField val x: () -> Unit)
class FailureSignal(val error: Throwable)
fun interface FailureSink { fun x(signal: FailureSignal) }
class FlowHolder(@JvmField val h: FailureSink, @JvmField val j: Lazy<*>)
class StreamHolder { @JvmField var m = false }

// Kind 15: EditProcessor's log of edit commands.
class KClassName(private val type: Class<*>) { fun g(): String? = type.kotlin.simpleName }
object KClassLookup { fun a(type: Class<*>) = KClassName(type) }

// Kinds 16 and 17.
fun interface SessionFactory { fun a(previous: Any?): Any? }
class SessionHolder(@JvmField val b: SessionFactory)
class SessionData(details: Any?, backgroundTime: Any?, processData: Any?)

class TypefaceResult(@JvmField val b: Any?)
fun interface TypefaceResolver { fun a(request: TypefaceRequest): TypefaceResult }
/**
 * These four expose TypefaceRequest's weight, style, synthesis and resource-loader cache key under
 * letter names.
 */
val TypefaceRequest.b get() = fontWeight
val TypefaceRequest.c get() = fontStyle
val TypefaceRequest.d get() = fontSynthesis
val TypefaceRequest.e get() = resourceLoaderCacheKey

// Kind 23: an anchored drag's state.
fun interface DragAnchor { fun d(offset: Int, forward: Boolean): DragAnchor? }
fun interface DragCallback { fun k() }

/**
 * The mutable fields start at 0, false, null and null. The anchor logic comes from subclasses
 * through the abstract members.
 */
abstract class DragHolder(@JvmField val f: MutableState<Any?>, @JvmField val v: MutableState<Unit>, @JvmField val b: Boolean) {
    @JvmField var h = 0f
    @JvmField var d = false
    @JvmField var c: DragAnchor? = null
    @JvmField var k: DragCallback? = null
    abstract fun d(): Boolean
    abstract fun c(): Boolean
    abstract fun f(target: DragAnchor, forward: Boolean, animate: Boolean)
    abstract fun h(remaining: Float, anchor: DragAnchor?)
    abstract fun g(): DragAnchor?
}

fun Logger2.c(message: String) = report(message)

// Kinds 24 to 26.
fun interface ValueMapper { fun a(value: Any?): Boolean }
fun interface IndexLookup { fun a(index: Int?): Any? }

object FloatUtils {
    @JvmField val a = 0.5f
    /**
     * d and e pass the same fraction to LayerScales' horizontal and vertical scaling.
     */
    fun d(layer: LayerScope, fraction: Float) = LayerScales.horizontal(layer, fraction)
    fun e(layer: LayerScope, fraction: Float) = LayerScales.vertical(layer, fraction)
}
fun LayerScope.h(value: Float) = setScaleY(value)
fun LayerScope.m(value: Float) = setPivotFraction(value)

// Kind 28 and the last.
val ContextScope.b: Any get() = context
class FileBinding(context: Any?, file: File)
fun interface StateMutex { fun g(owner: Any?) }

// Kind 18: the home native ad's text assets.
object AdTextBinder {
    /** Shows [text] in [view], or hides the view when the ad has none. */
    fun b(view: TextView, text: String?) {
        view.text = text
        // Blank text, such as three spaces, still sets the text but hides the view. Null text is
        // set as well before the view is hidden.
        view.visibility = if (text.isNullOrBlank()) View.GONE else View.VISIBLE
    }
}
