/*
 * Adapts one untyped delegate, stored in value, to a range of unrelated callback and helper
 * interfaces: image memory-cache lookup and key building, per-day ad counters and cooldowns in
 * DataStore preferences, crash reporting, cascading-menu hover, content info building and profile
 * installer results. Most methods cast value to the one type they need. An instance therefore
 * serves only the methods matching the delegate it was constructed with, or was later given
 * through setAnalyticsReceiver, and a mismatched call throws ClassCastException. The ad methods
 * need DataStoreUtil.dataStore initialized, and the companion holds a shared instance field and
 * the sharedHelper used by code 1.
 */
package unnamed

import android.content.ClipData
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.util.Log
import android.view.ContentInfo
import android.view.MenuItem
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.profileinstaller.ProfileInstallReceiver
import java.io.File
import java.io.FileInputStream
import java.lang.reflect.Type
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeoutException
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import org.json.JSONException
import org.json.JSONObject

// Wraps a single delegate whose type depends on the role the instance was created for.
class CompositeHandler(var value: Any?) : AnalyticsEventListener, BreadcrumbRegistrar, PageChangeCallback,
    MenuHoverListener, FutureResolver, ContentInfoBuilder, AnalyticsLogger, InstallDiagnostics, TypeHolder {
    constructor() : this(null)
    constructor(flag: Boolean) : this(AtomicBoolean(flag))
    constructor(clipData: ClipData, action: Int) : this(ContentInfoHelper.createBuilder(clipData, action))
    /**
     * Chooses the delegate by code: 1 gives a CompositeComponent sharing sharedHelper, and 25
     * gives a variant picked by SDK level (28 and above versus older). 5 gives a zeroed
     * AtomicInteger, 3 a US-locale yyyyMMdd formatter used by currentDateString, and any other
     * value an empty HashSet.
     */
    constructor(value: Int): this(
        when (value) {
            1 -> CompositeComponent(17, arrayOf<Component>(CoreComponents.defaultComponent, sharedHelper))
            25 -> if (Build.VERSION.SDK_INT >= 28) {
                Api28Variant(24)
            } else {
                LegacyVariant(24)
            }
            5 -> AtomicInteger(0)
            3 -> SimpleDateFormat("yyyyMMdd", Locale.US)
            else -> HashSet<Any?>()
        }
    )

    /**
     * Wraps the completer in a CompleterTag and registers a cancellation callback that refers to
     * that same tag before returning it.
     */
    override fun create(disposer: TaskCompleter): Any {
        val disposable = CompleterTag(disposer)
        disposer.onCancelled(TaggedRunnable(0x09, disposable))
        return disposable
    }
    /**
     * Does nothing when no receiver is registered. Otherwise it serializes the event with
     * bundleToJson, prefixes it with the $A$: marker and queues a write on the common worker,
     * stamped with the time elapsed since core.startTime. A serialization failure is logged and
     * the event is dropped.
     */
    override fun logBreadcrumb(params: Bundle, name: String) {
        with(value as BreadcrumbSink? ?: return) {
            try {
                val json = "\$A\$:${bundleToJson(params, name)}"
                val breadcrumb = System.currentTimeMillis() - core.startTime
                (core.workers.commonWorker as BackgroundWorker).submit(BreadcrumbWriteTask(core, breadcrumb, json))
            } catch (number: JSONException) {
                Log.w("FirebaseCrashlytics", "Unable to serialize Firebase Analytics event to breadcrumb.", null)
            }
        }
    }
    override fun logDiagnostic() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED")
    }
    override fun onIgnoredStatus(sysPredator: Int) {}
    override fun build(): ContentPayload {
        return ContentPayload(PlatformContentPayload((value as ContentInfo.Builder).build()))
    }
    override fun setUri(description: Uri) {
        ContentInfoHelper.setLinkUri(value as ContentInfo.Builder, description)
    }
    override fun onIgnoredCode(code: Int) {}
    override fun removeCallbacks(index: MenuModel, options: MenuItem?) {
        with(value as CascadingMenu) {
            hoverHandler.removeCallbacksAndMessages(index)
        }
    }
    override fun logEvent(extras: Bundle) {
        (value as AnalyticsBridge).sendEvent("clx", "_ae", extras)
    }
    override fun onIgnoredProgress(bytes: Int, workSource: Float) {}
    /**
     * Maps the installer result to its constant name, logging codes 6 to 8 as errors with the
     * accompanying Throwable and all others at debug level, then forwards the raw code to the
     * receiver held in value. Codes outside the table, such as 9, log an empty message.
     */
    override fun onResult(result: Int, modification: Any?) {
        val name = when (result) {
            1 -> "RESULT_INSTALL_SUCCESS"
            2 -> "RESULT_ALREADY_INSTALLED"
            3 -> "RESULT_UNSUPPORTED_ART_VERSION"
            4 -> "RESULT_NOT_WRITABLE"
            5 -> "RESULT_DESIRED_FORMAT_UNSUPPORTED"
            6 -> "RESULT_BASELINE_PROFILE_NOT_FOUND"
            7 -> "RESULT_IO_EXCEPTION"
            8 -> "RESULT_PARSE_EXCEPTION"
            10 -> "RESULT_INSTALL_SKIP_FILE_SUCCESS"
            11 -> "RESULT_DELETE_SKIP_FILE_SUCCESS"
            else -> ""
        }
        if (result == 6 || result == 7 || result == 8) {
            Log.e("ProfileInstaller", name, modification as Throwable?)
        } else {
            Log.d("ProfileInstaller", name)
        }
        (value as ProfileInstallReceiver).setResultCode(result)
    }
    /**
     * Clears every pending hover callback, then finds by identity the shown menu whose menu is
     * index; if none matches, nothing is posted. The entry right after it in showingMenus, or null
     * when it is last, goes to a HoverRunnable posted 200 ms later with index as its token, so
     * removeCallbacks(index) can cancel it. Example: showingMenus [A, B, C] with index B hands C
     * to the runnable.
     */
    override fun removeAndPost(index: MenuModel, options: MenuItemModel) {
        var activeListener: MenuInfo? = null
        with(value as CascadingMenu) {
            hoverHandler.removeCallbacksAndMessages(null)
            val listeners = showingMenus
            val menuIndex = listeners.indexOfFirst { (it as MenuInfo).menu === index }
            if (menuIndex < 0) return
            val nextIndex = menuIndex + 1
            nextIndex.takeIf { it < listeners.size }?.let {
                activeListener = listeners[it] as MenuInfo
            }
            hoverHandler.postAtTime(
                HoverRunnable(this@CompositeHandler, activeListener, options, index, 0),
                index,
                SystemClock.uptimeMillis() + 200
            )
        }
    }
    override fun setFlags(flags: Int) {
        ContentInfoHelper.setFlags(value as ContentInfo.Builder, flags)
    }
    override fun setExtras(extras: Bundle?) {
        ContentInfoHelper.setExtras(value as ContentInfo.Builder, extras)
    }
    override fun getType(): Type {
        return value as Type
    }
    fun release() {
        value as ReleasableResource
    }
    /**
     * Replaces the delegate with the receiver; passing null makes logBreadcrumb a no-op.
     */
    override fun setAnalyticsReceiver(analyticsReceiver: BreadcrumbSink?) {
        value = analyticsReceiver
        if (Log.isLoggable("FirebaseCrashlytics", 3)) {
            Log.d("FirebaseCrashlytics", "Registered Firebase Analytics event receiver for breadcrumbs", null)
        }
    }

    /**
     * Returns a cached image for key only if it still fits this request; null means either a miss
     * or an entry that must not be reused. The strong LRU store is checked first. After that comes
     * the weak list, taking the first entry whose image is still reachable and cleaning the weak
     * cache after the scan. Lookups and removals all hold memoryCache.lock.
     */
    fun getCacheValue(request: ImageRequestModel, key: MemoryCacheKey, size: SizeSpec, scale: ScaleMode): CachedValue? {
        val policy = request.memoryCachePolicy
        val precision = request.precision
        if (!policy.readEnabled) return null
        val memoryCache = (value as ImageLoaderModel).memoryCache()
        var cached: CachedValue? = null
        if (memoryCache != null) {
            synchronized(memoryCache.lock) {
                val strong = ((memoryCache.strongCache.lruCache as LruStore).entries
                        as LinkedHashMap<Any?, Any?>)[key] as StrongEntry?
                cached = if (strong != null) CachedValue(strong.image, strong.extras) else null
                if (cached == null) {
                    val weakCache = memoryCache.weakCache
                    val list = (weakCache.entries as LinkedHashMap<Any?, Any?>)[key] as ArrayList<*>?
                    if (list != null) {
                        for (item in list) {
                            val entry = item as WeakEntry
                            val image = entry.imageRef.get() as ImageData?
                            cached = if (image != null) CachedValue(image, entry.extras) else null
                            if (cached != null) break
                        }
                        weakCache.cleanUp()
                    }
                }
                val found = cached
                // Images that can't be shared are taken out of the cache once handed out.
                if (found != null && !found.image.isShareable()) {
                    // Removal subtracts the entry's size from the LRU's running total and calls
                    // entryRemoved so size accounting stays consistent, and it also drops the key
                    // from the weak cache.
                    synchronized(memoryCache.lock) {
                        val lru = memoryCache.strongCache.lruCache as LruStore
                        val removed = (lru.entries as LinkedHashMap<Any?, Any?>).remove(key)
                        if (removed != null) {
                            lru.currentSize = lru.currentSize - lru.sizeOf(key, removed)
                            lru.entryRemoved(key, removed, null)
                        }
                        (memoryCache.weakCache.entries as LinkedHashMap<Any?, Any?>).remove(key)
                    }
                }
            }
        }
        val result = cached ?: return null
        val image = result.image
        val bitmapImage = image as? BitmapImageData
        val valid: Boolean
        val config = bitmapImage?.bitmap?.config
        // A hardware bitmap is rejected when the request does not allow hardware bitmaps; a bitmap
        // with a null config is treated as ARGB_8888 and passes this check.
        if (bitmapImage != null && (config ?: Bitmap.Config.ARGB_8888) == Bitmap.Config.HARDWARE &&
            !(Extras.requestExtra(request, RequestExtraKeys.allowHardware) as Boolean)) {
            valid = false
        } else {
            // Keys built with transformations carry the size they were made for (see newCacheKey),
            // so such an entry is valid only for exactly the same size string.
            val cachedSize = key.extras["coil#size"] as String?
            if (cachedSize != null) {
                valid = cachedSize == size.toString()
            } else {
                val isSampled = result.extras["coil#is_sampled"] as? Boolean ?: false
                // Dimensions are checked when the entry was sampled, or when a concrete size was
                // requested with a precision other than INEXACT; otherwise any hit is accepted.
                if (isSampled || size != SizeSpec.ORIGINAL && precision != PrecisionMode.INEXACT) {
                    val width = image.width
                    val height = image.height
                    val maxSize = if (image is BitmapImageData) {
                        Extras.requestExtra(request, ExtraKeys.maxBitmapSize) as SizeSpec
                    } else {
                        SizeSpec.ORIGINAL
                    }
                    // Each target side is the smaller of the requested and maximum pixel sizes,
                    // with non-pixel dimensions counting as Int.MAX_VALUE; bitmaps are capped by
                    // the maxBitmapSize extra, other images are not.
                    val requestWidth = size.width
                    val maxWidth = maxSize.width
                    val dstWidth = Math.min(
                        if (requestWidth is PixelDimension) requestWidth.px else Int.MAX_VALUE,
                        if (maxWidth is PixelDimension) maxWidth.px else Int.MAX_VALUE
                    )
                    val requestHeight = size.height
                    val maxHeight = maxSize.height
                    val dstHeight = Math.min(
                        if (requestHeight is PixelDimension) requestHeight.px else Int.MAX_VALUE,
                        if (maxHeight is PixelDimension) maxHeight.px else Int.MAX_VALUE
                    )
                    var multiplier = dstWidth.toDouble() / width
                    val heightMultiplier = dstHeight.toDouble() / height
                    // If either target side is unbounded, FIT is used whatever scale was
                    // requested.
                    val effectiveScale = if (dstWidth != Int.MAX_VALUE && dstHeight != Int.MAX_VALUE) scale else ScaleMode.FIT
                    val diff: Int
                    // Ordinal 0 keeps the larger of the two multipliers and ordinal 1 the smaller,
                    // measuring diff on the matching side. Example: target 100x100 and image
                    // 200x100 give multipliers 0.5 and 1.0; ordinal 0 yields multiplier 1.0 with
                    // diff 0, ordinal 1 yields 0.5 with diff 100.
                    when (effectiveScale.ordinal) {
                        0 -> if (multiplier > heightMultiplier) {
                            diff = Math.abs(dstWidth - width)
                        } else {
                            diff = Math.abs(dstHeight - height)
                            multiplier = heightMultiplier
                        }
                        1 -> if (multiplier < heightMultiplier) {
                            diff = Math.abs(dstWidth - width)
                        } else {
                            diff = Math.abs(dstHeight - height)
                            multiplier = heightMultiplier
                        }
                        else -> {
                            Exhaustive.fail()
                            return null
                        }
                    }
                    var matches = true
                    // Off-by-one pixel differences are tolerated.
                    if (diff > 1) {
                        // Beyond that tolerance, precision ordinal 0 demands an exact 1.0
                        // multiplier. Ordinal 1 accepts any multiplier up to 1.0, meaning the
                        // cached image is at least as large as the target on the chosen side.
                        when (precision.ordinal) {
                            0 -> if (multiplier != 1.0) matches = false
                            1 -> if (!(multiplier <= 1.0)) matches = false
                            else -> {
                                Exhaustive.fail()
                                return null
                            }
                        }
                    }
                    valid = matches
                } else {
                    valid = true
                }
            }
        }
        return if (valid) result else null
    }

    /**
     * Increments today's click counter for the placement and returns the new value. The key joins
     * the yyyyMMdd date with the placement id, whose characters other than letters, digits and
     * underscore become underscores, so "main/top" counts under ad_click_<date>_main_top. The
     * write throws IllegalStateException when dataStore is null.
     */
    suspend fun incrementClickCount(placementId: String): Int {
        val key = "ad_click_${currentDateString()}_${Regex("[^A-Za-z0-9_]").replace(placementId, "_")}"
        val count = DataStoreUtil.getInt(key) + 1
        val prefKey = intPreferencesKey(key)
        val store = DataStoreUtil.dataStore
            ?: throw IllegalStateException("DataStoreUtil.initialize(context) must be called before use.")
        store.edit { it[prefKey] = count }
        return count
    }

    /**
     * Same read, increment and write scheme as incrementClickCount, keyed by showCountKey so
     * counts are kept per day, ad type and scene.
     */
    suspend fun incrementShowCount(slot: StartupTrigger): Int {
        val key = showCountKey(slot)
        val count = DataStoreUtil.getInt(key) + 1
        val prefKey = intPreferencesKey(key)
        val store = DataStoreUtil.dataStore
            ?: throw IllegalStateException("DataStoreUtil.initialize(context) must be called before use.")
        store.edit { it[prefKey] = count }
        return count
    }

    /**
     * Builds the memory cache key, or returns null when caching is disabled or no keyer yields a
     * key. Keyers are tried in order, skipping those whose type matcher rejects data, and the
     * first non-null key wins.
     */
    fun newCacheKey(request: ImageRequestModel, data: Any, options: DecodeOptions, listener: DataStoreUtil): MemoryCacheKey? {
        val policy = request.memoryCachePolicy
        val extras = request.memoryCacheKeyExtras
        if (policy == MemoryPolicy.DISABLED) return null
        val keyers = (value as ImageLoaderModel).components.keyers
        var cacheKey: String? = null
        for (pair in keyers) {
            val keyer = pair.first as UriKeyer
            if (!(pair.second as TypeMatcher).isInstance(data)) continue
            // Kind 0 keys android.resource URIs with the night-mode bits of uiMode, so light and
            // dark variants cache apart. Kind 1 applies only to file paths (no scheme or the file
            // scheme), skips assets and requests without addLastModifiedToKey, and appends the
            // file's last-modified time so an edited file gets a new key. Other kinds use the
            // URI's data directly.
            cacheKey = when (keyer.kind) {
                0 -> {
                    val uri = data as ResourceUri
                    if (uri.scheme == "android.resource") {
                        val configuration = options.context.resources.configuration
                        "$uri:${configuration.uiMode and 0x30}"
                    } else {
                        null
                    }
                }
                1 -> {
                    val uri = data as ResourceUri
                    val scheme = uri.scheme
                    if (scheme != null && scheme != "file" || uri.path == null) {
                        null
                    } else if (uri.scheme == "file" && UriPaths.pathSegments(uri).firstOrNull() == "android_asset" ||
                        !(Extras.optionsExtra(options, ExtraKeys.addLastModifiedToKey) as Boolean)) {
                        null
                    } else {
                        val filePath = UriPaths.filePath(uri)
                        if (filePath != null) {
                            val lastModified = options.fileSystem.metadata(LegacyVariant.toPath(filePath)).lastModifiedAtMillis
                            "$uri-$lastModified"
                        } else {
                            null
                        }
                    }
                }
                else -> (data as ResourceUri).data
            }
            if (cacheKey != null) break
        }
        if (cacheKey == null) return null
        // With transformations, the requested size is added to a copy of the extras under
        // coil#size, so transformed results are reused only for that same size; the request's own
        // extras map stays unchanged.
        if (!(Extras.requestExtra(request, ExtraKeys.transformations) as List<*>).isEmpty()) {
            val map = LinkedHashMap(extras)
            map["coil#size"] = options.size.toString()
            return MemoryCacheKey(cacheKey, map)
        }
        return MemoryCacheKey(cacheKey, extras)
    }

    /**
     * Runs the crash handling task on the common worker and blocks the calling thread until it
     * finishes, holding the controller's monitor so concurrent crashes are handled one at a time.
     * A timeout is reported as a settings fetch timeout, any other failure is logged, and neither
     * is rethrown.
     */
    fun handleUncaughtException(settingsSource: SettingsSource, thread: Thread, ex: Throwable) {
        val controller = value as CrashController
        synchronized(controller) {
            val message = "Handling uncaught exception \"$ex\" from thread ${thread.name}"
            if (Log.isLoggable("FirebaseCrashlytics", 3)) {
                Log.d("FirebaseCrashlytics", message, null)
            }
            ThreadGuards.checkThread()
            val timestamp = System.currentTimeMillis()
            val task = (controller.workers.commonWorker as BackgroundWorker)
                .submitTask(CrashHandlingTask(controller, timestamp, ex, thread, settingsSource))
            try {
                TaskAwait.await(task)
            } catch (e: TimeoutException) {
                Log.e("FirebaseCrashlytics", "Cannot send reports. Timed out while fetching settings.", null)
            } catch (e: Exception) {
                Log.e("FirebaseCrashlytics", "Error handling uncaught exception", e)
            }
        }
    }

    /**
     * Returns the settings parsed from the file held in value, or null when the file is missing or
     * cannot be read or parsed. The stream is passed to closeOrLog on every path, including when
     * it was never opened.
     */
    fun readCachedSettings(): JSONObject? {
        if (Log.isLoggable("FirebaseCrashlytics", 3)) {
            Log.d("FirebaseCrashlytics", "Checking for cached settings...", null)
        }
        var stream: FileInputStream? = null
        try {
            val file = value as File
            if (!file.exists()) {
                if (Log.isLoggable("FirebaseCrashlytics", 2)) {
                    Log.v("FirebaseCrashlytics", "Settings file does not exist.", null)
                }
                return null
            }
            stream = FileInputStream(file)
            return JSONObject(IoUtils.readFully(stream))
        } catch (e: Exception) {
            Log.e("FirebaseCrashlytics", "Failed to fetch cached settings", e)
            return null
        } finally {
            IoUtils.closeOrLog(stream, "Error while closing settings cache file.")
        }
    }

    /**
     * Returns the milliseconds of cooldown left since the last recorded show. The result is 0 when
     * there is no cooldown, no recorded show, or the cooldown has run out. Example: a 30 s
     * cooldown with last show at 1000 and now at 11000 gives 20000; at now 41000 it gives 0.
     */
    suspend fun remainingCooldownMillis(type: AdType, placementId: String, cooldownSeconds: Long, nowMillis: Long): Long {
        val lastShow = DataStoreUtil.getLong(
            "ad_last_show_${type.name}_${Regex("[^A-Za-z0-9_]").replace(placementId, "_")}"
        )
        var remaining = 0L
        if (cooldownSeconds > 0L && lastShow > 0L) {
            // Seconds to milliseconds, saturating instead of overflowing.
            var cooldown = if (cooldownSeconds > 9223372036854775L) {
                Long.MAX_VALUE
            } else {
                cooldownSeconds * 1000L
            }
            val elapsed = nowMillis - lastShow
            // A current time earlier than the recorded show, as after a clock change, yields the
            // full cooldown rather than a larger value.
            if (elapsed >= 0L) {
                cooldown -= elapsed
                if (cooldown >= 0L) {
                    remaining = cooldown
                }
            } else {
                remaining = cooldown
            }
        }
        return remaining
    }

    /**
     * The key includes the day, so counts read through it start over at each new date.
     */
    fun showCountKey(slot: StartupTrigger): String {
        return "ad_show_${currentDateString()}_${slot.adType.name}_${Regex("[^A-Za-z0-9_]").replace(slot.sceneName, "_")}"
    }

    /**
     * Stores the header under its lowercase name, replacing any earlier values with this single
     * one.
     */
    fun setCacheControl(headerValue: String) {
        val headers = value as LinkedHashMap<String, MutableList<String>>
        headers["Cache-Control".lowercase(Locale.ROOT)] = mutableListOf(headerValue)
    }

    companion object {
        @JvmField
        val sharedHelper = IndexedComponent(13)

        /**
         * Produces {"name": name, "parameters": {...}} with each bundle entry copied as-is; a
         * value JSONObject rejects raises JSONException, which logBreadcrumb catches.
         */
        @JvmStatic
        @Throws(JSONException::class)
        fun bundleToJson(bundle: Bundle, name: String): String {
            val jsonObject = JSONObject()
            val parameters = JSONObject()
            bundle.keySet().forEach { key -> parameters.put(key, bundle.get(key)) }
            jsonObject.put("name", name)
            jsonObject.put("parameters", parameters)
            return jsonObject.toString()
        }

        @JvmStatic
        suspend fun recordLastShow(handler: CompositeHandler, type: AdType, placementId: String) {
            val now = System.currentTimeMillis()
            val key = longPreferencesKey("ad_last_show_${type.name}_${Regex("[^A-Za-z0-9_]").replace(placementId, "_")}")
            val store = DataStoreUtil.dataStore
                ?: throw IllegalStateException("DataStoreUtil.initialize(context) must be called before use.")
            store.edit { it[key] = now }
        }

        @JvmField
        @Volatile
        var instance: CompositeHandler? = null
    }
    /**
     * Synchronized because SimpleDateFormat holds mutable state and is not safe for concurrent
     * use; value must be the formatter from the code 3 constructor.
     */
    @Synchronized
    fun currentDateString(): String {
        val date = (value as SimpleDateFormat).format(Date())
        return date
    }
}
