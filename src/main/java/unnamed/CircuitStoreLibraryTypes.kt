/*
 * Supplies the types that the circuit store's library roles compile against. Most are bare
 * interfaces and field holders; a few small pieces do work: a key-to-int counter, font delivery
 * tasks, a hardware-bitmap gate, an extras lookup, a forwarding executor and a listenable future.
 * Values travel only through constructor fields and the few method bodies, which forward to a
 * delegate, a listener or a map. The only state shared across instances lives in companion and
 * object fields, such as the editable factory's instance and lock and the finished future.
 */
package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import androidx.core.provider.FontsContractCompat
import com.google.common.util.concurrent.ListenableFuture
import java.io.File
import java.lang.ref.SoftReference
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executor
import kotlin.reflect.KType

import okio.Sink
import okio.Source
import retrofit2.Call

// Types of CircuitStore's library roles (R8 merged internals of coil3, Crashlytics, Guava, emoji2,
// Compose, OkHttp, kotlinx.serialization and others into that class). Their libraries, or these
// internal parts of them, are not on the class path: each type is declared in its simplest
// compiling form, only so that those roles compile. The app never builds these roles.

// OkHttp web-socket streams (kind 17).
interface ExchangeHandle { val carrier: Any }
interface ConnectionCarrier { fun socket(): java.net.Socket }
interface StreamPair { fun source(): SourceStream; fun sink(): SinkStream; fun cancel() }
interface SourceStream
interface SinkStream
class BodySource(val exchange: ExchangeHandle, val delegate: Source, val contentLength: Long, val open: Boolean) : SourceStream
class BodySink(val exchange: ExchangeHandle, val delegate: Sink, val contentLength: Long, val open: Boolean) : SinkStream

// Retrofit's call bound to a callback executor.
class ExecutorBoundCall(val executor: Executor, val call: Call<Any?>)

// Roles of unknown origin (kinds 2, 19, 26, 27).
interface ItemFilter { fun accepts(item: FilterItem): Boolean; fun apply(): ResultValue; fun isActive(): Boolean }
interface FilterItem
interface ResultValue
interface ResultFactory { fun create(value: Any?): ResultValue }
interface ActionOwner { fun onPendingCleared(cleared: Boolean) }
interface PendingAction
class MutableIntValue(var value: Int)
class ObjectBuffer

// Instant parse failure.
interface InstantParseResult { fun toInstant(): InstantValue }
interface InstantValue
class InstantFormatException(message: String) : IllegalArgumentException(message)

// Compose LazyLayout slot reuse (kind 23).
interface SlotReusePolicy { fun retainSlots(slots: SlotIdSet); fun areCompatible(first: Any?, second: Any?): Boolean }
interface SlotIdSet { val backing: Any; fun remove(slot: Any?) }
interface LinkedSlotSet { val elements: Array<Any?>; val links: LongArray; val head: Int }
interface ItemContentFactory { fun contentTypeOf(slot: Any?): Any? }
/**
 * Keeps keys and values in step, since values[i] belongs to keys[i], so both must change together.
 * findIndex is a linear scan that gives -1 for a key not present, and null is a valid key.
 */
class ObjectIntCounter {
    private val keys = ArrayList<Any?>()
    var values = IntArray(0)
    fun clear() { keys.clear(); values = IntArray(0) }
    fun findIndex(key: Any?): Int = keys.indexOf(key)
    fun set(key: Any?, value: Int) {
        val index = findIndex(key)
        // An existing key has its value replaced in place; a new key is appended and values is
        // copied into an array one longer. Example: set(a, 1), set(b, 2), set(a, 5) leaves keys
        // [a, b] and values [5, 2].
        if (index >= 0) values[index] = value else { keys.add(key); values += value }
    }
}

// kotlinx.serialization serializer caches (kinds 8 and 9) and name transform.
interface ValueTransform { fun transform(value: Any?): Any? }
interface SerialEntry { fun name(): String }
interface SerializerRegistry { val provider: Any? }
interface SerializerProvider { fun resolve(serializer: kotlinx.serialization.KSerializer<*>, name: String): Any? }
/**
 * ClassValue computes one holder per class on first use and returns that same holder afterwards,
 * so each class has a single slot.
 */
class ClassEntryCache : ClassValue<SoftEntryHolder>() { override fun computeValue(type: Class<*>) = SoftEntryHolder() }
/**
 * Starts as a soft reference to null, so get() gives null until a real reference replaces it; the
 * collector may clear a later one under memory pressure.
 */
class SoftEntryHolder { var reference: SoftReference<*> = SoftReference<Any?>(null) }
/**
 * ConcurrentHashMap accepts neither null keys nor null values.
 */
class TypeArgsCache { val entries = ConcurrentHashMap<Any, Any>() }
data class TypeRefKey(val type: KType)

// Crashlytics (kinds 1, 18, 25, marker and analytics listener).
interface StackTrimmer { fun trim(elements: Array<StackTraceElement>): Array<StackTraceElement> }
interface CrashFileStore { val rootDir: File }
interface AnalyticsEventReceiver { fun onEvent(params: Bundle, name: String) }
interface BreadcrumbReceiver : AnalyticsEventReceiver
class EventDispatchQueue(val kind: Int, val flag: Boolean) : AnalyticsEventReceiver { override fun onEvent(params: Bundle, name: String) {} }
class SharedCache(val size: Int)

// androidx.core font callbacks.
interface TypefaceFetchResult { val status: Int; val typeface: Typeface? }
class TypefaceDeliveryTask(val kind: Int, val listener: FontsContractCompat.FontRequestCallback, val typeface: Typeface?) : Runnable {
    /**
     * With a null typeface the task does nothing; otherwise the listener gets the typeface on
     * whichever thread runs the task.
     */
    override fun run() { typeface?.let { listener.onTypefaceRetrieved(it) } }
}
class FontFailureTask(val listener: FontsContractCompat.FontRequestCallback, val status: Int) : Runnable {
    override fun run() { listener.onTypefaceRequestFailed(status) }
}

// emoji2 EditText helper (kind 16).
class TextChangeWatcher(val editText: EditText) : TextWatcher {
    /**
     * All three callbacks are empty, so attaching this watcher leaves the text and the EditText
     * unchanged.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable?) {}
}
class WatcherEditableFactory : Editable.Factory() {
    companion object {
        @Volatile var instance: Editable.Factory? = null
        val lock = Any()
        var watcherClass: Class<*>? = null
    }
}

// coil3 request options, hardware-bitmap policy and target (kind 3).
interface ImageLoaderHandle
interface TargetSize
interface ImageData { val width: Int; val height: Int; fun isShareable(): Boolean }
/**
 * Computed once, when the object is first used: true below API 26, the level where hardware
 * bitmaps arrived.
 */
object HardwareBitmapFlags { val disabled: Boolean = android.os.Build.VERSION.SDK_INT < 26 }
interface HardwareBitmapPolicy { fun allowHardwareMainThread(size: TargetSize): Boolean; fun allowHardwareWorkerThread(): Boolean }
class HardwareBitmapGate(val allow: Boolean) : HardwareBitmapPolicy {
    /**
     * Both checks return the same constructor flag; the target size has no effect on the answer.
     */
    override fun allowHardwareMainThread(size: TargetSize) = allow
    override fun allowHardwareWorkerThread() = allow
}
interface ImageTarget { fun onStart(placeholder: ImageData?) }
class LoadingState(val painter: Any?)
abstract class AsyncPainter {
    abstract val quality: Any?
    abstract fun update(state: LoadingState)
    /**
     * Dispatches to the painter's own update, so what happens to the state is whatever the
     * subclass defines.
     */
    companion object { fun updateState(painter: AsyncPainter, state: LoadingState) = painter.update(state) }
}
object ImageConversions { fun toPainter(image: ImageData, context: Context, quality: Any?): Any? = image }
class ExtraValues(val map: Map<Any?, Any?>)
interface ImageLoadRequest {
    val context: Context; val scale: Any?; val precision: Any?; val storage: Any?
    val memoryPolicy: Any?; val diskPolicy: Any?; val networkPolicy: Any?
    val defaults: Defaults; val extras: ExtraValues
    interface Defaults { val extras: ExtraValues }
}
class DecodeOptions(
    val context: Context, val size: TargetSize, val scale: Any?, val precision: Any?, val cacheKey: String?,
    val storage: Any?, val memoryPolicy: Any?, val diskPolicy: Any?, val networkPolicy: Any?, val extras: ExtraValues,
)
object ImageExtraKeys { val bitmapConfig = "bitmapConfig"; val allowRgb565 = "allowRgb565"; val allowHardware = "allowHardware" }
object TransformationKeys { val transformations = "transformations" }
object BitmapConfigs { val transformationConfigs = arrayOf(Bitmap.Config.ARGB_8888, Bitmap.Config.RGBA_F16) }
object ExtrasReader {
    /**
     * The request's own extras win, and the defaults are read only when that lookup gives null, so
     * a key mapped to null in the request also falls through to the defaults. Example: request
     * {k=1} with defaults {k=2} gives 1; request {k=null} with defaults {k=2} gives 2.
     */
    fun requestValue(request: ImageLoadRequest, key: Any?): Any? = request.extras.map[key] ?: request.defaults.extras.map[key]
    /**
     * Decode options have no defaults layer, so an absent key gives null.
     */
    fun optionsValue(options: DecodeOptions, key: Any?): Any? = options.extras.map[key]
}

// Guava ExecutionSequencer (kind 18).
interface AsyncWork
enum class RunState { NOT_RUN }
class SequencedExecutor(var state: RunState) : Executor {
    var delegate: Executor? = null
    var owner: Any? = null
    /**
     * Forwards to delegate; while delegate is still null the command is dropped without error, so
     * delegate must be set before work is submitted.
     */
    override fun execute(command: Runnable) { delegate?.execute(command) }
}
class ScheduledCall(val kind: Int, val executor: SequencedExecutor, val work: AsyncWork)
open class SettableSignal : CompletableFuture<Any?>(), ListenableFuture<Any?> {
    /**
     * whenComplete fires on normal and exceptional completion alike, and at once on the adding
     * thread if the future is already done. The listener itself always runs through the given
     * executor.
     */
    override fun addListener(listener: Runnable, executor: Executor) { whenComplete { _, _ -> executor.execute(listener) } }
}
class TrustedTask : SettableSignal(), Runnable {
    var work: AsyncTaskBody? = null
    override fun run() {}
}
class AsyncTaskBody(val task: TrustedTask, val call: ScheduledCall)
/**
 * Hands back the same future, so a cancel on the result reaches the original.
 */
object FutureHelpers { fun nonCancelling(future: ListenableFuture<*>): ListenableFuture<*> = future }
class CleanupRunnable(vararg val parts: Any?) : Runnable { override fun run() {} }
/**
 * Completed with null when the object is first used, so any listener added later runs straight
 * away through its executor.
 */
object FinishedFuture { val empty: ListenableFuture<Any?> = SettableSignal().apply { complete(null) } }
