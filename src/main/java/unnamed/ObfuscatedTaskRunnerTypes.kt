@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)

package unnamed

import android.content.Context
import androidx.compose.foundation.MutatePriority
import androidx.compose.material3.SheetValue
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Shape
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.serialization.SerializationException
import okhttp3.internal.http2.ErrorCode
import java.io.File
import java.io.IOException
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

// ObfuscatedTaskRunner's types. App cases: 0 (native-ad click), 2, 3, 11, 18; the others are library lambdas whose
// owners the libraries keep internal, given here only what the case reads.

/** kotlinx.coroutines' launch, with the defaults the mask marks (a null context is the empty one). */
fun CoroutineBuilders.launch(scope: CoroutineScope, context: CoroutineContext?, block: suspend CoroutineScope.() -> Unit, mask: Int) =
    scope.launch(context ?: EmptyCoroutineContext, block = block)

/** StateFlowImpl.updateState(null, value): a plain set. */
fun <T> MutableStateFlow<T>.updateState(expected: T?, value: T) { this.value = value }

// Case 0: a click on a scene's native ad counts a click for its ad unit.
fun AppBootstrap(cached: CacheEntry, scene: StartupTrigger, continuation: Any?, kind: Int): suspend CoroutineScope.() -> Unit =
    { AdFlowManager.adStats.incrementClickCount(cached.adNumber) }

// Case 3: the settings screen's refresh reloads the store purchases (the VIP state follows them).
fun SettingsScreen.Companion.refresh(screen: SettingsScreen) = PlaySubscriptionRepository.refreshPurchases()

// Case 18: the home view model's share-trial loading flag, and the job the share click starts.
open class Counter : ViewModel() { val shareState = MutableStateFlow(false) }

/**
 * kind, continuation and mask are not read; the block only awaits ShareTrialRepository.refresh,
 * and the caller's shareState flag tracks it.
 */
fun ShareTrialJob(kind: Int, continuation: Any?, mask: Int): suspend CoroutineScope.() -> Unit = { ShareTrialRepository.refresh() }

// Library cases.
class AttemptCounter(@JvmField var value: Any?) { @JvmField var b: Any? = null }
class LazyHolder { var initializer: Function0<Any?>? = null }
class MeasureNode(val shape: Shape) { var outline: Outline? = null }
interface Callback
class Chain(val transforms: List<Any?>, var current: Callback?)
class ChainStep(var current: Callback?)

/**
 * The job only calls tracker.update(), in whatever scope launches it.
 */
fun SizeTrackerJob(tracker: SizeTracker, continuation: Any?, kind: Int): suspend CoroutineScope.() -> Unit =
    { tracker.update() }

interface ValueRef

class Recomposer(val composition: TracedComposition)
interface TracedComposition { val slotTable: SlotTable; fun trailingItems(): List<Any?> }
interface SlotTable { val groupsSize: Int; fun openReader(): SlotReader }
interface SlotReader {
    val groups: IntArray
    val groupsSize: Int
    val slotsSize: Int
    fun isNode(group: Int): Boolean
    fun node(group: Int): Any?
    fun slotAt(group: Int, index: Int): Any?
    fun close()
}
class SlotLocation(val group: Int, val slot: Int?)
interface ValueHolder { val value: Any? }
/**
 * Each group takes five ints, and the fifth holds the start of its slots. Example: group 3 reads
 * groups[19].
 */
object GroupLayout { fun slotStart(groups: IntArray, group: Int) = groups[group * 5 + 4] }
fun ItemFinder.collectItems(reader: SlotReader, group: Int, slot: Int?): List<Any?> = emptyList()

fun interface LayoutMeasurer { fun measure(layout: PackedLayoutCoordinates): Offset }
class LongBox(val value: Long)
/**
 * Offset packs x and y into one Long, which LongBox can carry.
 */
fun AppUtils.toPacked(offset: Offset) = offset.packedValue

interface BusEvent
class Bus(val listener: (BusEvent) -> Unit)
class ListHolder(val lock: Any, val items: MutableStateFlow<List<Any?>>)
interface ListOwner { fun update(item: ListItem, animate: Boolean) }

class EnumHolder(val values: Array<out Enum<*>>) { var descriptor: Any? = null }
class EnumDescriptorImpl(val serialName: String, size: Int) {
    val names = ArrayList<String>(size)
    /**
     * Keeps only the name, in call order; optional is not stored.
     */
    fun addElement(name: String, optional: Boolean) { names += name }
}

interface Scope
class ScopeImpl(val scope: Scope)

interface Http2Listener { fun onStream(stream: Http2Stream); fun onSettings(connection: Http2Connection, settings: Settings) }
interface Http2Writer { fun applySettings(settings: Settings) }
abstract class Http2Connection(val listener: Http2Listener, val connectionName: String, val writer: Http2Writer, val taskQueue: Executor) {
    /**
     * Starts with no settings set, so windowSize() gives the default until the peer's settings
     * replace this object.
     */
    var peerSettings = Settings()
    /**
     * Open streams keyed by stream id.
     */
    val streams = HashMap<Int, Http2Stream>()
    abstract fun close(connectionCode: ErrorCode, streamCode: ErrorCode, cause: IOException?)
}
abstract class Http2Stream {
    var sendWindow = 0L
    abstract fun close(code: ErrorCode, cause: IOException?)
}
class Reader(val connection: Http2Connection)
class Settings {
    var setMask = 0
    val values = IntArray(10)
    /**
     * id must be 0 to 9, as values has ten slots. Example: set(7, 1048576) sets bit 128 in
     * setMask, and windowSize() then gives 1048576 instead of 65535.
     */
    fun set(id: Int, value: Int) { setMask = setMask or (1 shl id); values[id] = value }
    fun windowSize() = if (setMask and (1 shl 7) != 0) values[7] else 65535
}
/**
 * name is not used. The block runs on the executor's thread and its result is dropped.
 */
object TaskQueue { fun execute(queue: Executor, name: String, block: () -> Any?) = queue.execute { block() } }

interface Descriptor {
    fun elementsCount(): Int
    fun elementAnnotations(index: Int): List<Annotation>
    fun kind(): Kind
    fun elementName(index: Int): String
}
enum class Kind { ENUM_VALUE, PROPERTY }
class JsonDecoder(val configuration: Any?)
object JsonChecks { fun validate(decoder: JsonDecoder, descriptor: Descriptor) = Unit }
interface SerialNameAnnotation { fun names(): Array<String>? }
/**
 * A SerializationException, so code catching that type catches this too.
 */
class DuplicateNameException(message: String) : SerializationException(message)

interface StreamSource
interface StreamConfig
class ComposedStream(val source: StreamSource, val extras: Map<*, *>, val config: StreamConfig)

/**
 * Drags the sheet toward PartiallyExpanded at default priority, and SettleStep settles it from a
 * velocity of 0.
 */
fun GroupExpandBlock(host: AnimatedHost, continuation: Any?, kind: Int): suspend CoroutineScope.() -> Unit =
    { host.dragState.anchoredDrag(SheetValue.PartiallyExpanded, MutatePriority.Default, SettleStep(host.dragState, 0f, null)) }

class OpenGate(val pending: AtomicInteger)
typealias OpenedCallback = () -> Unit
class ContentSlot { var content: Function2<Any?, Any?, Any?>? = null }

class PrefsName(val name: String)
/**
 * Example: fileName "settings.preferences_pb" resolves to
 * filesDir/datastore/settings.preferences_pb. applicationContext makes an Activity context give
 * the same directory.
 */
object DataStoreFiles { fun resolveFile(context: Context, fileName: String) = File(context.applicationContext.filesDir, "datastore/$fileName") }

class Table(val values: Array<Any?>, val metadata: LongArray)
fun interface Visitor { fun visit(value: Any?) }
