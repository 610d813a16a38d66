/*
 * Bundles many unrelated roles into one class. Each constructor fixes a kind and fills primary and
 * secondary with that role's state, and each method casts those two fields to the types its role
 * needs. Roles include a per-key circuit breaker guarded by the instance lock, serializer caches
 * keyed by class and type arguments, and a stack-trace trimmer chain. Others build image decode
 * options, handle a command client that publishes traffic figures, and queue async work so tasks
 * run one after another. Only getOrCreate and toString branch on kind; every other method relies
 * on being called on an instance built for its role.
 */
package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.text.format.Formatter
import android.util.Log
import android.view.View
import android.view.autofill.AutofillId
import android.view.contentcapture.ContentCaptureSession
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import com.pelvetor.liapp.R
import com.google.common.util.concurrent.ListenableFuture
import io.nekohasekai.libbox.CommandClientHandler
import io.nekohasekai.libbox.ConnectionEvents
import io.nekohasekai.libbox.LogIterator
import io.nekohasekai.libbox.OutboundGroupIterator
import io.nekohasekai.libbox.StatusMessage
import io.nekohasekai.libbox.StringIterator
import java.io.File
import java.io.IOException
import java.lang.ref.SoftReference
import java.lang.reflect.Type
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference
import androidx.core.provider.FontsContractCompat
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlinx.serialization.KSerializer
import okio.sink
import okio.source
import retrofit2.Call
import retrofit2.CallAdapter
import kotlin.math.max

/**
 * A method called on an instance built for another role fails at the cast of primary or secondary.
 */
class CircuitStore : StreamPair, CallAdapter<Any?, Any>, ItemFilter, ImageTarget, InstantParseResult, SlotReusePolicy, ValueTransform, CommandClientHandler, StackTrimmer {
    @JvmField
    val kind: Int
    @JvmField
    var primary: Any? = null
    @JvmField
    var secondary: Any? = null

    companion object {
        @JvmField
        val defaultCache = SharedCache(20)
    }

    /**
     * Name=value collector: addValue appends to the list in primary, and toString prints
     * secondary's simple class name around the entries.
     */
    constructor(secondary: Any?) {
        kind = 28
        this.secondary = secondary
        this.primary = ArrayList<Any>()
    }

    constructor(kind: Int, primary: Any?, secondary: Any?) {
        this.kind = kind
        this.primary = primary
        this.secondary = secondary
    }

    /**
     * Trimmer-chain role: trim runs the trimmers in primary in order and falls back to the
     * DeviceUtils in secondary.
     */
    constructor(trimmers: Array<StackTrimmer>) {
        kind = 25
        primary = trimmers
        secondary = DeviceUtils(20)
    }

    constructor(context: Context) {
        kind = 15
        primary = context
        secondary = null
    }

    constructor(store: CrashFileStore) {
        kind = 1
        primary = store
        secondary = defaultCache
    }

    constructor(loader: ImageLoaderHandle) {
        kind = 3
        primary = loader
        // Picks the hardware-bitmap policy that createOptions and adjustForWorkerThread consult:
        // the disabled flag yields a gate built with false, API levels other than 26 and 27 a gate
        // built with true, and API 26 or 27 the DeviceUtils object.
        secondary = if (HardwareBitmapFlags.disabled) HardwareBitmapGate(false) else if (Build.VERSION.SDK_INT != 26 && Build.VERSION.SDK_INT != 27) HardwareBitmapGate(true) else DeviceUtils(19)
    }

    constructor(view: View) {
        kind = 0
        primary = view
        // The manager is looked up on the first inputMethodManager() call; NONE mode takes no
        // lock, so it gives no guarantee under concurrent first access.
        secondary = lazy(LazyThreadSafetyMode.NONE) {
            (primary as View).context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        }
    }

    constructor(session: ContentCaptureSession, view: View) {
        kind = 10
        secondary = session
        primary = view
    }

    /**
     * getOrCreate reads secondary as a ClassEntryCache when kind is 8 and as a ConcurrentHashMap
     * for any other kind.
     */
    constructor(kind: Int, factory: Function2<*, *, *>) {
        this.kind = kind
        when (kind) {
            9 -> {
                primary = factory
                secondary = ConcurrentHashMap<Any, Any>()
            }
            else -> {
                primary = factory
                secondary = ClassEntryCache()
            }
        }
    }

    /**
     * The counter in secondary is refilled by retainSlots on each call; the factory supplies
     * content types for retainSlots and areCompatible.
     */
    constructor(factory: ItemContentFactory) {
        kind = 23
        primary = factory
        secondary = ObjectIntCounter()
    }

    constructor(exchange: ExchangeHandle) {
        kind = 17
        val carrier = exchange.carrier as ConnectionCarrier
        // Both streams wrap the exchange's socket and are handed out unchanged by source() and
        // sink().
        primary = BodySource(exchange, carrier.socket().source(), -1L, true)
        secondary = BodySink(exchange, carrier.socket().sink(), -1L, true)
    }

    /**
     * Copies into parallel arrays; positions needs at least as many entries as colors, or the loop
     * throws IndexOutOfBoundsException.
     */
    constructor(colors: ArrayList<Int>, positions: ArrayList<Float>) {
        kind = 20
        val size = colors.size
        primary = IntArray(size)
        secondary = FloatArray(size)
        for (i in 0 until size) {
            (primary as IntArray)[i] = colors[i]
            (secondary as FloatArray)[i] = positions[i]
        }
    }

    constructor(startColor: Int, endColor: Int) {
        kind = 20
        primary = intArrayOf(startColor, endColor)
        // Two-stop form places the colors at 0 and 1; the three-stop form below adds a stop at
        // 0.5.
        secondary = floatArrayOf(0.0f, 1.0f)
    }

    constructor(editText: EditText) {
        kind = 16
        primary = editText
        val watcher = TextChangeWatcher(editText)
        secondary = watcher
        editText.addTextChangedListener(watcher)
        // Double-checked locking creates one editable factory shared by every EditText; the inner
        // check stops a thread that waited for the lock from replacing an instance set meanwhile.
        if (WatcherEditableFactory.instance == null) {
            synchronized(WatcherEditableFactory.lock) {
                if (WatcherEditableFactory.instance == null) {
                    val factory = WatcherEditableFactory()
                    try {
                        // Loads the class without initializing it, through the factory's class
                        // loader; any failure leaves watcherClass unset.
                        WatcherEditableFactory.watcherClass = Class.forName("android.text.DynamicLayout\$ChangeWatcher", false, WatcherEditableFactory::class.java.getClassLoader())
                    } catch (e: Throwable) {
                        // The change watcher class may be unavailable; the factory works without it.
                    }
                    WatcherEditableFactory.instance = factory
                }
            }
        }
        // Runs after the watcher is added, so each EditText built here gets both its own watcher
        // and the shared factory.
        editText.setEditableFactory(WatcherEditableFactory.instance)
    }

    constructor(startColor: Int, centerColor: Int, endColor: Int) {
        kind = 20
        primary = intArrayOf(startColor, centerColor, endColor)
        secondary = floatArrayOf(0.0f, 0.5f, 1.0f)
    }

    constructor(owner: ActionOwner) {
        kind = 2
        // secondary keeps its null default, so clearPending does nothing until a PendingAction is
        // stored there.
        primary = owner
    }

    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            18 -> {
                // Kind 18 backs submitAsync: primary holds the future of the last submitted task
                // and starts as an already finished one, so the first task waits on nothing.
                primary = AtomicReference<Any>(FinishedFuture.empty)
                secondary = EventDispatchQueue(13, false)
            }
            29 -> {
                primary = AtomicInteger()
                secondary = AtomicInteger()
            }
            19 -> {
                primary = ArrayList<Any>()
                secondary = ArrayList<Any>()
            }
            // Kind 11 leaves both fields null.
            11 -> {}
            26 -> {
                primary = MutableIntValue(0)
                secondary = MutableIntValue(0)
            }
            27 -> {
                primary = ObjectBuffer()
                secondary = ObjectBuffer()
            }
            else -> {
                // Circuit role: primary is a millisecond clock and secondary the per-key states
                // used by markFailed, markSuccess and cancelProbe.
                primary = { System.currentTimeMillis() }
                secondary = LinkedHashMap<Any, Any>()
            }
        }
    }

    // ========== FUNCTION IMPLEMENTATIONS ==========

    override fun accepts(item: FilterItem): Boolean {
        return true
    }

    override fun apply(): ResultValue {
        return (primary as ResultFactory).create(secondary)
    }

    override fun sink(): SinkStream {
        return secondary as BodySink
    }

    override fun responseType(): Type {
        return primary as Type
    }

    override fun cancel() {}

    // From CommandClientHandler
    override fun clearLogs() {}

    override fun connected() {
        Log.i("LibboxTrafficMonitor", "Command client connected")
    }

    override fun adapt(call: Call<Any?>): Any {
        // With no executor the call is returned as is; otherwise it is wrapped together with that
        // executor.
        val executor = secondary as Executor?
        if (executor == null) {
            return call
        }
        return ExecutorBoundCall(executor, call)
    }

    // From CommandClientHandler
    override fun disconnected(message: String) {
        // Only while the monitor is active is the disconnect logged and the message passed to the
        // callback in secondary.
        if (TrafficMonitor.active.get()) {
            Log.w("LibboxTrafficMonitor", "Command client disconnected: ".plus(message))
            (secondary as (String) -> Unit).invoke(message)
        }
    }

    // Keeps at most 7 reusable slots per content type.
    override fun retainSlots(slots: SlotIdSet) {
        val counts = secondary as ObjectIntCounter
        // Counts restart from zero on each call, so no limit carries over between calls.
        counts.clear()
        val set = slots.backing as LinkedSlotSet
        val elements = set.elements
        val links = set.links
        var index = set.head
        // Walks the linked set from head in link order until the MAX_VALUE end marker.
        while (index != Integer.MAX_VALUE) {
            // The next index is bits 31 to 61 of the link word; it is read before the current slot
            // may be removed below.
            val next = (links[index] shr 31 and 0x7fffffffL).toInt()
            val slot = elements[index]
            val type = (primary as ItemContentFactory).contentTypeOf(slot)
            val found = counts.findIndex(type)
            val count = if (found >= 0) counts.values[found] else 0
            // E.g. with eight slots of one type, the first seven raise its count to 7 and the
            // eighth is removed.
            if (count == 7) {
                slots.remove(slot)
            } else {
                counts.set(type, count + 1)
            }
            index = next
        }
    }

    override fun onStart(placeholder: ImageData?) {
        val painter = secondary as AsyncPainter
        // A null placeholder yields a loading state with no painter.
        val converted = if (placeholder != null) ImageConversions.toPainter(placeholder, (primary as ImageLoadRequest).context, painter.quality) else null
        AsyncPainter.updateState(painter, LoadingState(converted))
    }

    override fun transform(value: Any?): Any? {
        val entry = value as SerialEntry
        val registry = secondary as SerializerRegistry
        val serializer = primary as KSerializer<*>
        val name = entry.name()
        // Resolves a serializer for the entry's name through the registry's provider, starting
        // from the serializer in primary.
        return (registry.provider as SerializerProvider).resolve(serializer, name)
    }

    override fun areCompatible(first: Any?, second: Any?): Boolean {
        val factory = primary as ItemContentFactory
        // Two items are compatible when their content types are equal, including when both are
        // null.
        return factory.contentTypeOf(first) == factory.contentTypeOf(second)
    }

    /**
     * Appends "name=value" to the list in primary; a null value is written as "null".
     */
    fun addValue(value: Any?, name: String) {
        val length = name.length
        val str = value.toString()
        val valueLength = str.length
        // Exact capacity, e.g. name "id" and value 42 give 2 + 1 + 2 = 5 chars, so the builder
        // never grows.
        val capacity = length + 1 + valueLength
        val sb = StringBuilder(capacity)
        sb.append(name).append("=").append(str)
        val entry = sb.toString()
        (primary as ArrayList<String>).add(entry)
    }

    // From CommandClientHandler
    override fun initializeClashMode(iterator: StringIterator, mode: String) {}

    override fun source(): SourceStream {
        return primary as BodySource
    }

    override fun isActive(): Boolean {
        return true
    }

    /**
     * Clears only the probing flag, leaving failures and openUntil as they were; an unknown key is
     * ignored.
     */
    @Synchronized
    fun cancelProbe(key: String) {
        val state = (secondary as LinkedHashMap<String, CircuitState?>)[key]
        if (state != null) {
            state.probing = false
        }
    }

    // Falls back to the secondary trimmer when the trace is still longer than 1024 frames.
    override fun trim(elements: Array<StackTraceElement>): Array<StackTraceElement> {
        // Short traces come back untouched, e.g. 800 frames skip every trimmer.
        if (elements.size <= 1024) {
            return elements
        }
        val trimmers = primary as Array<*>
        var trimmed = elements
        for (i in trimmers.indices) {
            val trimmer = trimmers[i] as StackTrimmer
            if (trimmed.size <= 1024) {
                return trimmed
            }
            // Each trimmer gets the original elements, not the previous result, and the loop stops
            // at the first result of 1024 frames or fewer.
            trimmed = trimmer.trim(elements)
        }
        if (trimmed.size <= 1024) {
            return trimmed
        }
        // Reached only when every trimmer left more than 1024 frames.
        return (secondary as DeviceUtils).trim(trimmed)
    }

    fun createMarker() {
        val markerName = primary as String
        try {
            val store = secondary as CrashFileStore
            // Creates an empty file named by primary under the store's root; an existing file is
            // left as is.
            File(store.rootDir, markerName).createNewFile()
        } catch (iOException: IOException) {
            Log.e("FirebaseCrashlytics", "Error creating marker: ".plus(markerName), iOException)
        }
    }

    /**
     * Memoizes the factory in primary per class and per list of type arguments, so each
     * combination calls the factory at most once unless threads race.
     */
    fun getOrCreate(type: KClass<*>, typeArgs: ArrayList<*>): Any? {
        when (kind) {
            8 -> {
                // The !! requires the class cache to return a holder for every class.
                val holder = (secondary as ClassEntryCache).get(type.java)!! as SoftEntryHolder
                var cached = holder.reference.get()
                // The soft reference can be cleared by the garbage collector, so it is checked
                // again under the holder lock before a new cache replaces it.
                if (cached == null) {
                    synchronized(holder) {
                        cached = holder.reference.get()
                        if (cached == null) {
                            val created = TypeArgsCache()
                            cached = created
                            holder.reference = SoftReference(created)
                        }
                    }
                }
                val cache = cached as TypeArgsCache
                // The key is the list of wrapped type arguments, in their given order.
                val keys = ArrayList<Any>(typeArgs.size)
                val iterator: Iterator<*> = typeArgs.iterator()
                while (iterator.hasNext()) {
                    val next = iterator.next()
                    val typeRef = next as KType
                    keys.add(TypeRefKey(typeRef))
                }
                val entries = cache.entries
                val existing = entries.get(keys)
                // A stored entry is returned without calling the factory, including a stored null
                // result.
                if (existing != null) {
                    return (existing as Result<*>).getOrNull()
                }
                val result: Any? = try {
                    (primary as Function2<Any?, Any?, Any?>).invoke(type, typeArgs) as KSerializer<*>?
                } catch (th: Throwable) {
                    Failure(th)
                }
                var entry: Any = Result.success(result)
                // If another thread stored an entry first, that entry wins, so all callers return
                // the first stored result.
                val previous = entries.putIfAbsent(keys, entry)
                if (previous != null) {
                    entry = previous
                }
                return (entry as Result<*>).getOrNull()
            }
            else -> {
                val classCaches = secondary as ConcurrentHashMap<Any, Any>
                val javaClass = type.java
                var cached = classCaches.get(javaClass)
                if (cached == null) {
                    cached = TypeArgsCache()
                    // Same race handling for the per-class cache: the losing thread drops its new
                    // cache and uses the stored one.
                    val previous = classCaches.putIfAbsent(javaClass, cached)
                    if (previous != null) {
                        cached = previous
                    }
                }
                val cache = cached as TypeArgsCache
                val keys = ArrayList<Any>(typeArgs.size)
                val iterator: Iterator<*> = typeArgs.iterator()
                while (iterator.hasNext()) {
                    val next = iterator.next()
                    val typeRef = next as KType
                    keys.add(TypeRefKey(typeRef))
                }
                val entries = cache.entries
                val existing = entries.get(keys)
                if (existing != null) {
                    return (existing as Result<*>).getOrNull()
                }
                val result: Any? = try {
                    (primary as Function2<Any?, Any?, Any?>).invoke(type, typeArgs) as KSerializer<*>?
                } catch (th: Throwable) {
                    Failure(th)
                }
                var entry: Any = Result.success(result)
                val previous = entries.putIfAbsent(keys, entry)
                if (previous != null) {
                    entry = previous
                }
                return (entry as Result<*>).getOrNull()
            }
        }
    }

    fun inputMethodManager(): InputMethodManager {
        // The first call triggers the lazy lookup set up in the view constructor.
        return (secondary as Lazy<*>).value as InputMethodManager
    }

    fun newAutofillId(virtualId: Long): AutofillId? {
        // Below API 29 this returns null; otherwise the view's autofill id must be non-null.
        if (Build.VERSION.SDK_INT >= 29) {
            return (secondary as ContentCaptureSession).newAutofillId((primary as View).autofillId!!, virtualId)
        }
        return null
    }

    fun onAnalyticsMessage(id: Int, bundle: Bundle) {
        val str = "Analytics listener received message. ID: " + id + ", Extras: " + bundle
        // Level 2 is Log.VERBOSE, so the message is built every time but logged only when verbose
        // logging is enabled.
        if (Log.isLoggable("FirebaseCrashlytics", 2)) {
            Log.v("FirebaseCrashlytics", str, null)
        }
        val string = bundle.getString("name")
        // Messages without a "name" string are ignored.
        if (string != null) {
            var params = bundle.getBundle("params")
            if (params == null) {
                // Missing params become an empty Bundle, so the "_o" check and the receiver still
                // get a bundle.
                params = Bundle()
            }
            // Params whose "_o" equals "clx" go to the receiver in primary, all others to
            // secondary; a null receiver drops the event.
            val receiver: AnalyticsEventReceiver? = if ("clx" == params.getString("_o")) {
                primary as EventDispatchQueue?
            } else {
                secondary as BreadcrumbReceiver?
            }
            receiver?.onEvent(params, string)
        }
    }

    fun onTypefaceResult(result: TypefaceFetchResult) {
        val executor = secondary as Executor
        val listener = primary as FontsContractCompat.FontRequestCallback
        val status = result.status
        // Status 0 delivers the typeface; any other status is reported as a failure with that
        // code, both through the stored executor.
        if (status == 0) {
            val typeface: Typeface? = result.typeface
            executor.execute(TypefaceDeliveryTask(2, listener, typeface))
        } else {
            executor.execute(FontFailureTask(listener, status))
        }
    }

    // From CommandClientHandler
    override fun setDefaultLogLevel(i: Int) {}

    fun createOptions(request: ImageLoadRequest, size: TargetSize): DecodeOptions {
        val context = request.context
        val scale = request.scale
        val precision = request.precision
        val storage = request.storage
        val memoryPolicy = request.memoryPolicy
        val diskPolicy = request.diskPolicy
        val networkPolicy = request.networkPolicy
        val configKey = ImageExtraKeys.bitmapConfig
        var config = ExtrasReader.requestValue(request, configKey) as Bitmap.Config?
        val rgb565Key = ImageExtraKeys.allowRgb565
        val booleanValue = ExtrasReader.requestValue(request, rgb565Key) as Boolean
        val transformationsKey = TransformationKeys.transformations
        // Non-empty transformations with a config outside the allowed set reject the requested
        // config.
        val validForTransformations = if (!(ExtrasReader.requestValue(request, transformationsKey) as List<*>).isEmpty() && !BitmapConfigs.transformationConfigs.contains(ExtrasReader.requestValue(request, configKey) as Bitmap.Config?)) {
            0
        } else {
            1
        }
        val requestedConfig = ExtrasReader.requestValue(request, configKey) as Bitmap.Config?
        val hardware = Bitmap.Config.HARDWARE
        // A HARDWARE request is rejected when the request disallows hardware or the policy refuses
        // it for this size.
        val validForHardware = if ((requestedConfig == hardware) && ((ExtrasReader.requestValue(request, configKey) as Bitmap.Config? == hardware && !(ExtrasReader.requestValue(request, ImageExtraKeys.allowHardware) as Boolean)) || !(secondary as HardwareBitmapPolicy).allowHardwareMainThread(size))) {
            0
        } else {
            1
        }
        if ((validForTransformations == 0) || (validForHardware == 0)) {
            // Either rejection falls back to ARGB_8888.
            config = Bitmap.Config.ARGB_8888
        }
        // RGB_565 stays allowed only with no transformations and a config other than ALPHA_8.
        val useRgb565 = booleanValue && (ExtrasReader.requestValue(request, transformationsKey) as List<*>).isEmpty() && config != Bitmap.Config.ALPHA_8
        // On key clashes request extras override the defaults, since the right side of + wins.
        val merged = request.defaults.extras.map + request.extras.map
        val values: MutableMap<Any?, Any?> = LinkedHashMap(merged)
        // Only values that differ from the request are written, e.g. a HARDWARE request the policy
        // refuses stores ARGB_8888 under the config key.
        if (config != ExtrasReader.requestValue(request, configKey) as Bitmap.Config?) {
            if (config != null) {
                values.put(configKey, config)
            } else {
                values.remove(configKey)
            }
        }
        if (useRgb565 != (ExtrasReader.requestValue(request, rgb565Key) as Boolean)) {
            values.put(rgb565Key, useRgb565)
        }
        val extras = ExtraValues(values.toMap())
        // The cache key is passed as null.
        return DecodeOptions(context, size, scale, precision, null, storage, memoryPolicy, diskPolicy, networkPolicy, extras)
    }

    override fun toInstant(): InstantValue {
        // Always throws; input longer than 64 chars is cut to its first 64 plus "...", e.g. a
        // 100-char input shows 64.
        throw InstantFormatException("${primary as String} when parsing an Instant from \"${(secondary as String).let { if (it.length <= 64) it else it.take(64) + "..." }}\"")
    }

    override fun toString(): String {
        // E.g. a secondary of class Foo with entries a=1 and b=2 gives "Foo{a=1, b=2}"; other
        // kinds use the default object text.
        val secondaryString = when (kind) {
            28 -> {
                val builder = StringBuilder(100)
                val simpleName = secondary!!.javaClass.simpleName
                builder.append(simpleName).append('{')
                val entries = primary as ArrayList<String>
                val size = entries.size
                var i = 0
                while (i < size) {
                    val item = entries[i]
                    builder.append(item)
                    if (i < size - 1) {
                        builder.append(", ")
                    }
                    i++
                }
                builder.append('}')
                builder.toString()
            }
            else -> super.toString()
        }
        return secondaryString
    }

    // Opens the circuit for 5 seconds after three failures or a failed probe.
    @Synchronized
    fun markFailed(key: String) {
        val states = secondary as LinkedHashMap<String, CircuitState>
        var state = states.get(key)
        // The first failure for a key creates a closed state with no failures.
        if (state == null) {
            state = CircuitState()
            state.failures = 0
            state.openUntil = 0L
            state.probing = false
            states.put(key, state)
        }
        // A failure during a probe reopens the circuit at once and sets failures to 3, so the next
        // failure also reopens it.
        if (state.probing) {
            state.probing = false
            val now = ((primary as Function0<*>).invoke() as Number).toLong()
            val openMillis = 5000L
            state.openUntil = now + openMillis
            state.failures = 3
            return
        }
        val failures = state.failures + 1
        state.failures = failures
        // E.g. at clock 1000 the third failure sets openUntil to 6000; each later failure moves it
        // to its own time plus 5000.
        if (failures >= 3) {
            val now = ((primary as Function0<*>).invoke() as Number).toLong()
            val openMillis = 5000L
            state.openUntil = now + openMillis
        }
    }

    // From CommandClientHandler
    override fun updateClashMode(mode: String) {}

    @Synchronized
    fun markSuccess(key: String) {
        val states = secondary as LinkedHashMap<String, CircuitState?>
        val state = states.get(key)
        if (state == null) {
            return
        }
        // Only a successful probe resets the key by removing its state; a success while not
        // probing leaves the failure count unchanged.
        if (state.probing) {
            states.remove(key)
        }
    }

    /** Circuit role (kind 4): breaker state per "operation:source" key; callers lock this instance. */
    @Suppress("UNCHECKED_CAST")
    val states: LinkedHashMap<String, CircuitState>
        get() = secondary as LinkedHashMap<String, CircuitState>

    /** Circuit role (kind 4): the current time in ms, read through the stored clock function. */
    fun clock(): Long = ((primary as Function0<*>).invoke() as Number).toLong()

    fun clearPending() {
        val pending = secondary as PendingAction?
        if (pending != null) {
            // Cleared before the owner is notified, so a repeated call does nothing.
            secondary = null
            (primary as ActionOwner).onPendingCleared(true)
        }
    }

    // From CommandClientHandler
    override fun writeConnectionEvents(events: ConnectionEvents) {}

    // From CommandClientHandler
    override fun writeGroups(iterator: OutboundGroupIterator) {}

    // From CommandClientHandler
    override fun writeLogs(iterator: LogIterator) {}

    // From CommandClientHandler
    override fun writeStatus(message: StatusMessage) {
        // Messages that report no traffic data change neither the stats nor the notification.
        if (!message.trafficAvailable) return
        // Negative counters are clamped to 0.
        val uplink = max(message.uplink, 0L)
        val downlink = max(message.downlink, 0L)
        val uplinkTotal = max(message.uplinkTotal, 0L)
        val downlinkTotal = max(message.downlinkTotal, 0L)
        val uplinkTotal2 = max(message.uplinkTotal, 0L)
        val downlinkTotal2 = max(message.downlinkTotal, 0L)
        val snapshot = TrafficSnapshot(uplink, downlink, uplinkTotal, downlinkTotal, uplinkTotal2, downlinkTotal2)
        val stats = TrafficRepository.stats
        // Publishes the snapshot first; the notification text then shows only uplink and downlink,
        // formatted as short file sizes.
        stats.value = snapshot
        val notifier = primary as Notifier
        val str = notifier.service.getString(R.string.vpn_traffic_template, Formatter.formatShortFileSize(notifier.service, uplink), Formatter.formatShortFileSize(notifier.service, downlink))
        notifier.updateText(str)
    }

    /**
     * Runs submissions one after another: each task starts only once the previously submitted
     * future completes, through a SequencedExecutor over the given executor.
     */
    fun submitAsync(callable: AsyncWork, executor: Executor): ListenableFuture<*> {
        val sequenced = SequencedExecutor(RunState.NOT_RUN)
        sequenced.delegate = executor
        sequenced.owner = this
        val call = ScheduledCall(16, sequenced, callable)
        val signal = SettableSignal()
        // Swaps in this call's signal so the next submission waits on it, while the previous
        // future starts this task through its listener.
        val previous = (primary as AtomicReference<ListenableFuture<*>>).getAndSet(signal)
        val task = TrustedTask()
        task.work = AsyncTaskBody(task, call)
        previous.addListener(task, sequenced)
        val future = FutureHelpers.nonCancelling(task)
        val cleanup = CleanupRunnable(task, signal, previous, future, sequenced, 2)
        val direct = DirectExecutor.INSTANCE
        // The same cleanup runs on the direct executor from both the returned future and the task.
        future.addListener(cleanup, direct)
        task.addListener(cleanup, direct)
        return future
    }

    fun adjustForWorkerThread(options: DecodeOptions): DecodeOptions {
        val configKey = ImageExtraKeys.bitmapConfig
        var extras = options.extras
        // Only a HARDWARE config that worker threads may not use is replaced with ARGB_8888;
        // otherwise the same options object is returned.
        val changed = if (ExtrasReader.optionsValue(options, configKey) == Bitmap.Config.HARDWARE && !(secondary as HardwareBitmapPolicy).allowHardwareWorkerThread()) {
            val values = extras.map.toMutableMap()
            values.put(configKey, Bitmap.Config.ARGB_8888)
            extras = ExtraValues(values.toMap())
            true
        } else {
            false
        }
        if (changed) {
            val context = options.context
            val size = options.size
            val scale = options.scale
            val precision = options.precision
            val cacheKey = options.cacheKey
            val storage = options.storage
            val memoryPolicy = options.memoryPolicy
            val diskPolicy = options.diskPolicy
            val networkPolicy = options.networkPolicy
            // Copies every other field unchanged, including cacheKey.
            val adjusted = DecodeOptions(context, size, scale, precision, cacheKey, storage, memoryPolicy, diskPolicy, networkPolicy, extras)
            return adjusted
        }
        return options
    }
}
