/*
 * Gives one class many roles: the fixed integer `kind` chosen at construction decides what
 * `convert`, `defaultValue`, `readFrom`, `writeTo` and `toString` do, and the companion holds one
 * shared instance per kind. The companion also has static helpers: one turns an image into a
 * downscaled JPEG data URI, one copies routing rule-set assets into app storage through a
 * temporary file and a move, and one probes TCP connect latency. The instance methods also work
 * out window bounds through hidden platform fields, falling back to public display calls. As a
 * DataStore `Serializer`, an instance stores either a preference map as protobuf or session
 * configs as JSON, so `readFrom` and `writeTo` must run on the same instance to round-trip data.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Point
import android.graphics.Rect
import android.net.Uri
import android.os.SystemClock
import android.util.Base64
import android.util.Log
import android.view.DisplayCutout
import androidx.compose.runtime.SnapshotMutationPolicy
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.util.packInts
import androidx.datastore.core.CorruptionException
import androidx.datastore.core.Serializer
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.lang.reflect.InvocationTargetException
import java.net.InetSocketAddress
import java.net.Socket
import java.nio.file.AtomicMoveNotSupportedException
import java.nio.file.Files
import java.nio.file.StandardCopyOption
import java.util.LinkedHashMap
import java.util.concurrent.Executor
import kotlin.coroutines.CoroutineContext
import kotlin.math.roundToInt
import kotlin.math.roundToLong
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Converter

/**
 * Methods that do not branch on `kind` behave the same for every instance, so only the
 * kind-switching members tell the companion instances apart.
 */
class AppHelpers(
    @JvmField val kind: Int,
) :
    WindowBoundsHelper,
    BlockRunner,
    ComponentCreator,
    TextRangeProvider,
    Converter<Any?, Any?>,
    SnapshotMutationPolicy<Any?>,
    CoroutineContext.Key<CoroutineContext.Element>,
    StoreClearer,
    PairMatcher,
    Serializer<Any?>,
    DensityHelper
{
    // Only these constants are compared in the `when` branches below, so a kind value not listed
    // here falls into each method's `else` branch.
    companion object {
        private const val KIND_APP_HELPERS = 1
        private const val KIND_CACHE_HOLDER = 2
        private const val KIND_COMMON_DATABASE = 3
        private const val KIND_MIGRATION_HELPERS = 4
        private const val KIND_AV_REMOTE_MEDIA_COLLECTION = 5
        private const val KIND_AV_REMOTE_MEDIA_DAO_IMPL = 6
        private const val KIND_AV_REMOTE_MEDIA_DISK_FILE_CACHE = 7
        private const val KIND_CHAT_HISTORY_DATABASE = 8
        private const val KIND_CHAT_HISTORY_TABLE_INITIALIZER = 9
        private const val KIND_ANSI_CODES = 11
        private const val KIND_BASE_URL = 12
        private const val KIND_BASE_URL_ = 13
        private const val KIND_CACHE_INTERCEPTOR = 14
        private const val KIND_CHUNKED_INTERCEPTOR = 15
        private const val KIND_COMMON_AUDIO_PLAYER = 16
        private const val KIND_CLEAR_FOR_IN = 17
        private const val KIND_DEFAULT_CONFIG_STORE = 18
        private const val KIND_LOG = 19
        private const val KIND_REFERENCE_POLICY = 20
        private const val KIND_IS_EQUAL_TO = 21
        private const val KIND_IMMUTABLE_LIST = 22
        private const val KIND_MAIN = 23
        private const val KIND_DELICATE = 24
        private const val KIND_EXECUTOR_PROVIDER = 25

        @Volatile
        @JvmField
        var cachedRussianRuleSets: RussianRuleSets? = null

        /**
         * Each field below is one instance of this same class that differs from the others only in
         * `kind`.
         */
        @JvmField val instance = AppHelpers(KIND_APP_HELPERS)
        @JvmField val cacheHolder = AppHelpers(KIND_CACHE_HOLDER)
        @JvmField val commonDatabase = AppHelpers(KIND_COMMON_DATABASE)
        @JvmField val migrationHelpers = AppHelpers(KIND_MIGRATION_HELPERS)
        @JvmField val avRemoteMediaCollection = AppHelpers(KIND_AV_REMOTE_MEDIA_COLLECTION)
        @JvmField val avRemoteMediaDaoImpl = AppHelpers(KIND_AV_REMOTE_MEDIA_DAO_IMPL)
        @JvmField val avRemoteMediaDiskFileCache = AppHelpers(KIND_AV_REMOTE_MEDIA_DISK_FILE_CACHE)
        @JvmField val chatHistoryDatabase = AppHelpers(KIND_CHAT_HISTORY_DATABASE)
        @JvmField val chatHistoryTableInitializer =
            AppHelpers(KIND_CHAT_HISTORY_TABLE_INITIALIZER)
        @JvmField val ansiCodes = AppHelpers(KIND_ANSI_CODES)
        @JvmField val baseUrl = AppHelpers(KIND_BASE_URL)
        @JvmField val baseUrlWildcard = AppHelpers(KIND_BASE_URL_)
        @JvmField val cacheInterceptor = AppHelpers(KIND_CACHE_INTERCEPTOR)
        @JvmField val chunkedInterceptor = AppHelpers(KIND_CHUNKED_INTERCEPTOR)
        @JvmField val commonAudioPlayer = AppHelpers(KIND_COMMON_AUDIO_PLAYER)
        @JvmField val clearForIn = AppHelpers(KIND_CLEAR_FOR_IN)
        @JvmField val defaultConfigStore = AppHelpers(KIND_DEFAULT_CONFIG_STORE)
        @JvmField val log = AppHelpers(KIND_LOG)
        @JvmField val referencePolicy = AppHelpers(KIND_REFERENCE_POLICY)
        @JvmField val isEqualTo = AppHelpers(KIND_IS_EQUAL_TO)
        @JvmField val immutableList = AppHelpers(KIND_IMMUTABLE_LIST)
        @JvmField val main = AppHelpers(KIND_MAIN)
        @JvmField val delicate = AppHelpers(KIND_DELICATE)
        @JvmField val executorProvider = AppHelpers(KIND_EXECUTOR_PROVIDER)
        /**
         * Has all five fields null and is returned as `defaultValue` for every kind except the
         * default config store, so every caller gets this same object.
         */
        @JvmField val emptySessionConfig = SessionConfigs(null, null, null, null, null)
        @JvmField val groupedLambda28 = LambdaGroup(28)
        @JvmField val groupedLambda29 = LambdaGroup(29)
        @JvmField val supportInstance = RuntimeSupport(14)

        @JvmStatic
        @Throws(IOException::class)
        fun loadImageAsDataUri(context: Context, uri: Uri): String {
            val contentResolver = context.contentResolver
            val rawBytes = contentResolver.openInputStream(uri)?.use { it.readBytes() }
                ?: contentResolver.openAssetFileDescriptor(uri, "r")?.use { descriptor ->
                    descriptor.createInputStream().use { it.readBytes() }
                }
                ?: error("open image stream failed")

            // With `inJustDecodeBounds`, decoding only fills `outWidth` and `outHeight` and
            // allocates no pixels, so the size is known before the real decode.
            val boundsOptions = BitmapFactory.Options().apply {
                inJustDecodeBounds = true
            }
            BitmapFactory.decodeByteArray(rawBytes, 0, rawBytes.size, boundsOptions)
            // Doubles the sample size while both halved sides, divided by it, stay at 1280 or
            // more; for 8000x6000 the halves are 4000x3000, giving 2000x1500 at size 2 and
            // 1000x750 at size 4, so the result is 4 and the decode yields 2000x1500. If the
            // bounds decode fails the sides stay non-positive and the size stays 1.
            val sampleSize = boundsOptions.let { options ->
                var size = 1
                if (options.outWidth > 0 && options.outHeight > 0) {
                    val width = options.outWidth / 2
                    val height = options.outHeight / 2
                    while (width / size >= 1280 && height / size >= 1280) {
                        size *= 2
                    }
                }
                size.coerceAtLeast(1)
            }

            val bitmap = BitmapFactory.decodeByteArray(
                rawBytes,
                0,
                rawBytes.size,
                BitmapFactory.Options().apply {
                    inSampleSize = sampleSize
                    // Asks for ARGB_8888 pixels, four bytes each, before the JPEG encode below.
                    inPreferredConfig = Bitmap.Config.ARGB_8888
                },
            ) ?: error("decode bitmap failed")

            // Scales so the longer side becomes 1280 and keeps the aspect ratio; the 2000x1500
            // decode gets scale 0.64 and becomes 1280x960, and `coerceAtLeast(1)` stops a very
            // thin image from rounding a side down to zero.
            val maxSide = maxOf(bitmap.width, bitmap.height)
            val scaled = if (maxSide <= 1280) {
                bitmap
            } else {
                val scale = 1280f / maxSide
                val width = (bitmap.width * scale).roundToInt().coerceAtLeast(1)
                val height = (bitmap.height * scale).roundToInt().coerceAtLeast(1)
                Bitmap.createScaledBitmap(bitmap, width, height, true)
            }
            // Recycles the decoded bitmap only when scaling made a separate object; when no
            // scaling happened, both names point to the same bitmap, which is still needed for the
            // compress step.
            if (scaled !== bitmap) {
                bitmap.recycle()
            }

            // Encodes at JPEG quality 80 and recycles the bitmap right after, whether or not
            // compress succeeded; NO_WRAP keeps the Base64 on one line so the data URI has no line
            // breaks.
            ByteArrayOutputStream().use { output ->
                val compressed = scaled.compress(Bitmap.CompressFormat.JPEG, 80, output)
                scaled.recycle()
                if (!compressed) {
                    error("compress bitmap failed")
                }
                val bytes = output.toByteArray()
                return "data:image/jpeg;base64," +
                    Base64.encodeToString(bytes, Base64.NO_WRAP)
            }
        }

        @JvmStatic
        @Throws(IOException::class)
        fun install(context: Context, assetName: String, ruleSetDirectory: File): File {
            val targetFile = File(ruleSetDirectory, assetName)
            val temporaryFile = File.createTempFile(
                "$assetName.",
                ".tmp",
                ruleSetDirectory,
            )
            try {
                context.assets.open("rules/ru/$assetName").use { input ->
                    temporaryFile.outputStream().use { output ->
                        input.copyTo(output)
                        // Syncs the file descriptor so the bytes reach storage before the rename;
                        // without it a crash after the move could leave a renamed file with no
                        // content.
                        output.fd.sync()
                    }
                }
                // An empty asset fails here with IllegalArgumentException before the target is
                // touched, and the `finally` block removes the temporary file.
                require(temporaryFile.length() > 0) {
                    "Routing rule-set asset is empty: $assetName"
                }
                try {
                    Files.move(
                        temporaryFile.toPath(),
                        targetFile.toPath(),
                        StandardCopyOption.ATOMIC_MOVE,
                        StandardCopyOption.REPLACE_EXISTING,
                    )
                } catch (_: AtomicMoveNotSupportedException) {
                    // Runs when the file system cannot move atomically; it still replaces the
                    // target but gives up the all-or-nothing rename.
                    Files.move(
                        temporaryFile.toPath(),
                        targetFile.toPath(),
                        StandardCopyOption.REPLACE_EXISTING,
                    )
                }
                // Checks the installed file after either move path, so a zero-length or missing
                // target throws even though the move itself reported no error.
                require(targetFile.isFile && targetFile.length() > 0) {
                    "Routing rule-set installation failed: $assetName"
                }
            } finally {
                // After a successful move the temporary file no longer exists, so this delete only
                // matters when a step above threw.
                if (temporaryFile.exists()) {
                    temporaryFile.delete()
                }
            }
            return targetFile
        }

        @JvmStatic
        @Throws(IOException::class)
        fun loadRussianRuleSet(context: Context): RussianRuleSets {
            val ruleSetDirectory = File(context.filesDir, "libbox/rule_sets/ru")
            // `mkdirs` also returns false when the directory already exists, so the `isDirectory`
            // check tells an existing directory apart from a failure to create it.
            if (!ruleSetDirectory.mkdirs() && !ruleSetDirectory.isDirectory) {
                throw IllegalArgumentException("Unable to create Russian rule-set directory")
            }

            val ruleSets = RussianRuleSets(
                install(context, "custom-direct.srs", ruleSetDirectory).absolutePath,
                install(context, "category-ru.srs", ruleSetDirectory).absolutePath,
                install(context, "mailru-group.srs", ruleSetDirectory).absolutePath,
                install(context, "rutube.srs", ruleSetDirectory).absolutePath,
                install(context, "ru-available-only-inside.srs", ruleSetDirectory).absolutePath,
                install(context, "ru-blocked.srs", ruleSetDirectory).absolutePath,
                install(context, "geoip-ru-blocked.srs", ruleSetDirectory).absolutePath,
                install(context, "geoip-ru.srs", ruleSetDirectory).absolutePath,
            )
            // Throws IllegalArgumentException unless `isComplete` accepts the installed paths.
            require(ruleSets.isComplete()) { "Installed routing rule-set file is empty" }
            return ruleSets
        }

        @JvmStatic
        fun measureTcpLatency(port: Int, host: String): Long {
            val trimmedHost = host.trim()
            // Accepts only a non-blank host and a port from 1 to 65535; anything else returns 1000
            // at once without opening a socket.
            if (trimmedHost.isBlank() || 1 > port || port >= 65536) {
                return 1000L
            }
            val samples = ArrayList<Long>()
            // Makes three connect attempts one after another, each with a 1000 ms timeout.
            repeat(3) {
                val latency = try {
                    // Name resolution happens in this constructor, before the timer starts, so
                    // lookup time is not counted; a name that cannot be resolved makes `connect`
                    // throw, and that attempt counts as a failure.
                    val address = InetSocketAddress(trimmedHost, port)
                    val startedAt = SystemClock.elapsedRealtimeNanos()
                    Socket().use { socket -> socket.connect(address, 1000) }
                    // `elapsedRealtimeNanos` is monotonic, so wall-clock changes do not skew the
                    // result; integer division truncates, and the later `coerceAtLeast(1)` turns a
                    // sub-millisecond connect into 1 so it still passes the 1..999 filter.
                    val elapsedMs = (SystemClock.elapsedRealtimeNanos() - startedAt) / 1_000_000L
                    Log.d(
                        "TcpLatencyUtil",
                        "TCP latency success host=$trimmedHost port=$port elapsedMs=${elapsedMs.coerceAtLeast(1L)}",
                    )
                    elapsedMs.coerceAtLeast(1L)
                } catch (error: Exception) {
                    Log.d(
                        "TcpLatencyUtil",
                        "TCP latency failed host=$trimmedHost port=$port reason=${error.message}",
                    )
                    1000L
                }
                // A connect that took 1000 ms or more is dropped just like a failure.
                if (latency in 1L..999L) {
                    samples.add(latency)
                }
            }
            // Averages only the kept samples; attempts of 120 ms, a failure and 140 ms give 130,
            // and three failures give 1000.
            return if (samples.isEmpty()) {
                1000L
            } else {
                samples.average().roundToLong().coerceIn(1L, 1000L)
            }
        }
    }

    // Reads the density scale factor from the wrapper's display metrics.
    override fun getDensity(wrapper: ContextWrapper): Float =
        wrapper.resources.displayMetrics.density

    // Calls the block with the current value held by the target's scope and returns whatever the
    // block returns.
    override suspend fun runBlock(target: ScopedValue, block: suspend (Any?) -> Any?): Any? =
        block(target.scope.value)

    // Looks up the Executor registered under ExecutorQualifier and wraps it; if the lookup returns
    // null or something that is not an Executor, the cast throws.
    override fun create(container: ComponentLookup): Any? {
        val executor = container.get(QualifiedType(ExecutorQualifier::class.java, Executor::class.java)) as Executor
        return ExecutorBackedService(executor)
    }

    // Forwards to the store's own `clear`, with nothing done before or after.
    override fun clear(store: ClearableStore) {
        store.clear()
    }

    // Reads the hidden `Configuration.windowConfiguration` by reflection: in multi-window mode it
    // takes the full window bounds, and otherwise the app bounds. The four listed reflection
    // errors are logged and replaced by `Display.getRectSize`, while any other exception is
    // rethrown.
    override fun getRect(activity: Activity): Rect {
        val safe = Rect()
        val config = activity.resources.configuration
        var cut: DisplayCutout? = null
        try {
            // Configuration#windowConfiguration (android.window.WindowConfiguration)
            val windowConfiguration = Configuration::class.java.getDeclaredField("windowConfiguration")
                .apply { isAccessible = true }[config]
            if (activity.isInMultiWindowMode) {
                // WindowConfiguration#getBounds
                safe.set(
                    windowConfiguration.javaClass.getDeclaredMethod("getBounds")
                        .invoke(windowConfiguration) as Rect
                )
            } else {
                // WindowConfiguration#getAppBounds
                safe.set(
                    windowConfiguration.javaClass.getDeclaredMethod("getAppBounds")
                        .invoke(windowConfiguration) as Rect
                )
            }
        } catch (e: Exception) {
            when (e) {
                is NoSuchFieldException,
                is NoSuchMethodException,
                is IllegalAccessException,
                is InvocationTargetException -> {
                    Log.w(WindowBoundsHelper.TAG, e)
                    activity.windowManager.defaultDisplay.getRectSize(safe)
                }

                else -> throw e
            }
        }

        // `getRealSize` gives the full physical display size, including the area taken by system
        // bars, which the adjustments below compare against.
        val display = activity.windowManager.defaultDisplay
        val realSize = Point()
        display.getRealSize(realSize)
        if (!activity.isInMultiWindowMode) {
            // Stretch the bounds over a navigation bar lying on a screen edge
            val resources = activity.resources
            // Gets the navigation bar height from the system dimension resource, using 0 when the
            // resource identifier is not found.
            val identifier = resources.getIdentifier("navigation_bar_height", "dimen", "android")
            val navigationBarHeight = if (identifier > 0) {
                resources.getDimensionPixelSize(identifier)
            } else {
                0
            }
            // Checks at most one edge because of the else-if chain: with bottom 2236, a bar of 104
            // and a real height of 2340, the bottom becomes 2340; the right edge is checked next,
            // and last a left inset equal to the bar height is reset to 0.
            if (safe.bottom + navigationBarHeight == realSize.y) {
                safe.bottom += navigationBarHeight
            } else if (safe.right + navigationBarHeight == realSize.x) {
                safe.right += navigationBarHeight
            } else if (safe.left == navigationBarHeight) {
                safe.left = 0
            }
        }

        // Runs only when the bounds are still smaller than the display outside multi-window mode,
        // reading the hidden DisplayInfo cutout by reflection; the listed reflection errors are
        // logged and leave `cut` null, and any other exception is rethrown.
        if ((safe.width() < realSize.x || safe.height() < realSize.y) && !activity.isInMultiWindowMode) {
            try {
                val displayInfo = Class.forName("android.view.DisplayInfo").getConstructor()
                    .apply { isAccessible = true }.newInstance()
                display.javaClass.getDeclaredMethod("getDisplayInfo", displayInfo.javaClass)
                    .apply { isAccessible = true }
                    .invoke(display, displayInfo)

                // DisplayInfo#displayCutout
                val cutoutValue = displayInfo.javaClass.getDeclaredField("displayCutout")
                    .apply { isAccessible = true }[displayInfo]
                if (cutoutValue is DisplayCutout) {
                    cut = cutoutValue
                }
            } catch (e: Exception) {
                when (e) {
                    is ClassNotFoundException,
                    is NoSuchMethodException,
                    is NoSuchFieldException,
                    is IllegalAccessException,
                    is InvocationTargetException,
                    is InstantiationException -> {
                        Log.w(WindowBoundsHelper.TAG, e)
                    }

                    else -> throw e
                }
            }

            // For each side, if the gap between the bounds and the display edge equals the
            // cutout's safe inset, the bounds are extended over it; top 80 with `safeInsetTop` 80
            // becomes top 0.
            if (cut != null) {
                if (safe.left == cut.safeInsetLeft) {
                    safe.left = 0
                }
                if (realSize.x - safe.right == cut.safeInsetRight) {
                    safe.right += cut.safeInsetRight
                }
                if (safe.top == cut.safeInsetTop) {
                    safe.top = 0
                }
                if (realSize.y - safe.bottom == cut.safeInsetBottom) {
                    safe.bottom += cut.safeInsetBottom
                }
            }
        }

        return safe
    }

    // Branches on kind: the common database kind passes the value through cast to RequestBody, and
    // the migration helpers kind closes the response and returns null. The other kinds read the
    // whole body as a string and parse it as Byte, Float or, by default, Short. Text that is not a
    // number, or is out of range such as "200" for Byte, throws NumberFormatException.
    override fun convert(value: Any?): Any? = when (kind) {
        KIND_COMMON_DATABASE -> value as RequestBody?
        KIND_MIGRATION_HELPERS -> {
            (value as ResponseBody).close()
            null
        }
        KIND_IS_EQUAL_TO -> (value as ResponseBody).string().toByte()
        KIND_IMMUTABLE_LIST -> (value as ResponseBody).string().toFloat()
        else -> (value as ResponseBody).string().toShort()
    }

    // DataStore uses this when nothing is stored yet: the default config store kind gets a new
    // PreferenceMap on each call, while every other kind gets the one shared `emptySessionConfig`.
    override val defaultValue: Any?
        get() = when (kind) {
            KIND_DEFAULT_CONFIG_STORE -> PreferenceMap(true)
            else -> emptySessionConfig
        }

    // Returns false for every pair of arguments, whatever they are.
    override fun matches(first: Any?, second: Any?): Boolean = false

    // Uses reference identity, so storing an equal but distinct object still counts as a change to
    // the snapshot state.
    override fun equivalent(first: Any?, second: Any?): Boolean = first === second

    // Packs the start from `TextBoundaries.startOf` into the high 32 bits and the end into the low
    // 32 bits; start 3 and end 7 give `(3 shl 32) or 7`.
    override fun rangeAt(holder: TextLayoutHolder, offset: Int): Long {
        val text = (holder.layout as TextLayoutResult).layoutInput.text.text
        return packInts(TextBoundaries.startOf(text, offset), TextBoundaries.endOf(text, offset))
    }

    // The block instance is a precompiled suspend lambda
    @Suppress("UNCHECKED_CAST")
    suspend fun runDefaultTask(): Result<Any?> =
        withContext(Dispatchers.IO, DefaultTaskBlock(2, null) as suspend CoroutineScope.() -> Result<Any?>)

    // Runs the block on the IO dispatcher and resumes in the caller's context afterwards; the
    // block is built with `second` before `first`.
    @Suppress("UNCHECKED_CAST")
    suspend fun runTask(first: String, second: String): Result<Any?> =
        withContext(
            Dispatchers.IO,
            ArgumentTaskBlock(second, first, null, 18) as suspend CoroutineScope.() -> Result<Any?>,
        )

    // Writes the message to logcat at info level under a fixed tag.
    fun logInfo(message: String) {
        Log.i("FirebaseCrashlytics", message)
    }

    // For the default config store the input must be a FileInputStream, otherwise the cast throws;
    // a proto parse error becomes CorruptionException so DataStore treats the file as corrupt.
    // Each entry is converted by its value case, and a null or unset case also throws
    // CorruptionException.
    override suspend fun readFrom(input: InputStream): Any? = when (kind) {
        KIND_DEFAULT_CONFIG_STORE -> {
            val proto = try {
                PreferenceMapProto.parseFrom(input as FileInputStream)
            } catch (e: InvalidProtoException) {
                throw CorruptionException("Unable to parse preferences proto.", e)
            }
            val preferences = PreferenceMap(false)
            // Writes go into a map built with `false` and pass `checkNotFrozen` first; the map
            // returned at the end is a separate one built with `true`.
            preferences.checkNotFrozen()
            for ((name, value) in proto.getPreferencesMap()) {
                when (value.getValueCase()) {
                    null -> throw CorruptionException("Value case is null.", null)
                    PreferenceValue.ValueCase.BOOLEAN ->
                        preferences.put(PreferenceKey(name), value.getBooleanValue())
                    PreferenceValue.ValueCase.FLOAT ->
                        preferences.put(PreferenceKey(name), value.getFloatValue())
                    PreferenceValue.ValueCase.DOUBLE ->
                        preferences.put(PreferenceKey(name), value.getDoubleValue())
                    PreferenceValue.ValueCase.INTEGER ->
                        preferences.put(PreferenceKey(name), value.getIntValue())
                    PreferenceValue.ValueCase.LONG ->
                        preferences.put(PreferenceKey(name), value.getLongValue())
                    PreferenceValue.ValueCase.STRING ->
                        preferences.put(PreferenceKey(name), value.getStringValue())
                    PreferenceValue.ValueCase.STRING_SET ->
                        preferences.put(
                            PreferenceKey(name),
                            value.getStringSetValue().getStringsList().toSet(),
                        )
                    PreferenceValue.ValueCase.BYTES -> {
                        val key = PreferenceKey(name)
                        val bytes = value.getBytesValue()
                        val size = bytes.size()
                        // A zero-length bytes value reuses the shared empty array, and any other
                        // size is copied into a new array of exactly that size.
                        val array = if (size == 0) {
                            ProtoInternals.EMPTY_BYTE_ARRAY
                        } else {
                            ByteArray(size).also { bytes.copyInto(size, it) }
                        }
                        preferences.put(key, array)
                    }
                    PreferenceValue.ValueCase.VALUE_NOT_SET ->
                        throw CorruptionException("Value not set.", null)
                }
            }
            // Copying into a LinkedHashMap keeps the entries in the order they came from the
            // proto.
            PreferenceMap(LinkedHashMap(preferences.asMap()), true)
        }
        else -> try {
            // Reads the whole stream as UTF-8 and decodes SessionConfigs from JSON; any exception,
            // including malformed JSON, is rethrown as CorruptionException.
            val json = Json.Default
            val text = input.readBytes().decodeToString()
            json.decodeFromString(SessionConfigs.serializer(), text) as SessionConfigs
        } catch (e: Exception) {
            throw CorruptionException("Cannot parse session configs", e)
        }
    }

    // The log kind reports a fixed name, and every other kind falls back to the default
    // class-name-and-hash text.
    override fun toString(): String = when (kind) {
        KIND_LOG -> "ReferentialEqualityPolicy"
        else -> super.toString()
    }

    // Builds the proto map by checking each value's runtime type; `copyOnWrite` comes before every
    // change so the builder edits its own copy and not a message already returned by `build`. Any
    // other value type throws IllegalStateException that names the class.
    override suspend fun writeTo(t: Any?, output: OutputStream) {
        when (kind) {
            KIND_DEFAULT_CONFIG_STORE -> {
                val map = (t as PreferenceMap).asMap()
                val builder = PreferenceMapProto.newBuilder()
                for ((key, value) in map) {
                    val name = (key as PreferenceKey).name
                    val protoValue = when (value) {
                        is Boolean -> {
                            val valueBuilder = PreferenceValue.newBuilder()
                            valueBuilder.copyOnWrite()
                            PreferenceValue.setBooleanValue(valueBuilder.instance as PreferenceValue, value)
                            valueBuilder.build() as PreferenceValue
                        }
                        is Float -> {
                            val valueBuilder = PreferenceValue.newBuilder()
                            valueBuilder.copyOnWrite()
                            PreferenceValue.setFloatValue(valueBuilder.instance as PreferenceValue, value)
                            valueBuilder.build() as PreferenceValue
                        }
                        is Double -> {
                            val valueBuilder = PreferenceValue.newBuilder()
                            valueBuilder.copyOnWrite()
                            PreferenceValue.setDoubleValue(valueBuilder.instance as PreferenceValue, value)
                            valueBuilder.build() as PreferenceValue
                        }
                        is Int -> {
                            val valueBuilder = PreferenceValue.newBuilder()
                            valueBuilder.copyOnWrite()
                            PreferenceValue.setIntValue(valueBuilder.instance as PreferenceValue, value)
                            valueBuilder.build() as PreferenceValue
                        }
                        is Long -> {
                            val valueBuilder = PreferenceValue.newBuilder()
                            valueBuilder.copyOnWrite()
                            PreferenceValue.setLongValue(valueBuilder.instance as PreferenceValue, value)
                            valueBuilder.build() as PreferenceValue
                        }
                        is String -> {
                            val valueBuilder = PreferenceValue.newBuilder()
                            valueBuilder.copyOnWrite()
                            PreferenceValue.setStringValue(valueBuilder.instance as PreferenceValue, value)
                            valueBuilder.build() as PreferenceValue
                        }
                        is Set<*> -> {
                            // A set is first built as its own StringSetValue message and then
                            // attached to the value builder.
                            val valueBuilder = PreferenceValue.newBuilder()
                            val setBuilder = StringSetValue.newBuilder()
                            setBuilder.copyOnWrite()
                            StringSetValue.addAllStrings(setBuilder.instance as StringSetValue, value)
                            valueBuilder.copyOnWrite()
                            PreferenceValue.setStringSetValue(
                                valueBuilder.instance as PreferenceValue,
                                setBuilder.build() as StringSetValue,
                            )
                            valueBuilder.build() as PreferenceValue
                        }
                        is ByteArray -> {
                            val valueBuilder = PreferenceValue.newBuilder()
                            val bytes = ProtoBytes.copyFrom(value, 0, value.size)
                            valueBuilder.copyOnWrite()
                            PreferenceValue.setBytesValue(valueBuilder.instance as PreferenceValue, bytes)
                            valueBuilder.build() as PreferenceValue
                        }
                        else -> error(
                            "PreferencesSerializer does not support type: " + value.javaClass.name
                        )
                    }
                    builder.copyOnWrite()
                    PreferenceMapProto.mutablePreferencesMap(builder.instance as PreferenceMapProto)
                        .put(name, protoValue)
                }
                val message = builder.build() as PreferenceMapProto
                // Limits the write buffer to 4096 bytes: a 100-byte message gets a 100-byte
                // buffer, while a 10000-byte one writes through 4096. The output must be a
                // NonClosingOutputStream, otherwise the cast throws.
                val serializedSize = message.serializedSize(null)
                val bufferSize = if (serializedSize > 4096) 4096 else serializedSize
                val writer = ProtoOutputWriter(output as NonClosingOutputStream, bufferSize)
                message.writeTo(writer)
                // Flushes only when bytes are still waiting in the buffer after `writeTo`.
                if (writer.position > 0) {
                    writer.flushBuffer()
                }
            }
            else -> {
                // Encodes the configs as JSON in UTF-8, the form `readFrom` decodes, and writes
                // the bytes straight to the wrapped target stream.
                val bytes = Json.Default
                    .encodeToString(SessionConfigs.serializer(), t as SessionConfigs)
                    .toByteArray(Charsets.UTF_8)
                (output as NonClosingOutputStream).target.write(bytes)
            }
        }
    }
}
