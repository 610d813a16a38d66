/*
 * Declares the smallest types that CompositeHandler's library roles need in order to compile: the
 * role interfaces it implements, plain holders that its tasks and runnables carry, and a few
 * helpers with real bodies. Only those helpers do work, and each hands straight to a platform or
 * library call: Future.get with a timeout, InputStream reading, Closeable closing,
 * ContentInfo.Builder setters, Okio path parsing and the system file system. Everything else is
 * passed between a role's own calls and read back unchanged.
 */
package unnamed

import android.content.ClipData
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.ContentInfo
import android.view.MenuItem
import java.io.Closeable
import java.io.IOException
import java.io.InputStream
import java.lang.ref.WeakReference
import java.lang.reflect.Type
import java.util.Collections
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit
import kotlin.reflect.KClass
import okio.FileSystem
import okio.Path
import okio.Path.Companion.toPath

// Types of CompositeHandler's library roles (R8 merged internals of Crashlytics, profileinstaller,
// androidx.core ContentInfoCompat, appcompat CascadingMenuPopup, ViewPager2, CallbackToFutureAdapter
// and Coil 3 into that class). Those libraries, or these internal parts of them, are not on the
// class path: each type is declared in its simplest compiling form, only so that those roles
// compile. The app builds only the ad-counter role (CompositeHandler(3)).

// The interfaces the merged class implements, one per role.
interface AnalyticsEventListener { fun logBreadcrumb(params: Bundle, name: String) }
interface BreadcrumbRegistrar { fun setAnalyticsReceiver(analyticsReceiver: BreadcrumbSink?) }
interface PageChangeCallback { fun onIgnoredStatus(sysPredator: Int); fun onIgnoredCode(code: Int); fun onIgnoredProgress(bytes: Int, workSource: Float) }
interface MenuHoverListener { fun removeCallbacks(index: MenuModel, options: MenuItem?); fun removeAndPost(index: MenuModel, options: MenuItemModel) }
interface FutureResolver { fun create(disposer: TaskCompleter): Any }
interface ContentInfoBuilder { fun build(): ContentPayload; fun setUri(description: Uri); fun setFlags(flags: Int); fun setExtras(extras: Bundle?) }
interface AnalyticsLogger { fun logEvent(extras: Bundle) }
interface InstallDiagnostics { fun logDiagnostic(); fun onResult(result: Int, modification: Any?) }
interface TypeHolder { fun getType(): Type }
interface ReleasableResource

// Constructor roles 1 and 25.
interface Component
class IndexedComponent(val index: Int) : Component
class CompositeComponent(val kind: Int, val parts: Array<Component>) : Component
/**
 * Built once, on first access to CoreComponents, as the component with index 0, and every caller
 * shares that instance.
 */
object CoreComponents { val defaultComponent: Component = IndexedComponent(0) }
class Api28Variant(val kind: Int)
class LegacyVariant(val kind: Int) {
    /**
     * Uses Okio's toPath with its default of no normalization, so ".." segments are kept as
     * written.
     */
    companion object { fun toPath(path: String): Path = path.toPath() }
}

// CallbackToFutureAdapter resolver.
interface TaskCompleter { fun onCancelled(action: Any) }
class CompleterTag(val completer: TaskCompleter)
class TaggedRunnable(val kind: Int, val target: Any)

// Crashlytics breadcrumbs, analytics events, uncaught exceptions and the settings cache.
interface BreadcrumbSink { val core: CrashController }
interface CrashController { val startTime: Long; val workers: CrashWorkers }
interface CrashWorkers { val commonWorker: Any }
interface BackgroundWorker { fun submit(task: Any); fun submitTask(task: Any): Future<*> }
class BreadcrumbWriteTask(val core: CrashController, val timestamp: Long, val message: String)
class CrashHandlingTask(val controller: CrashController, val timestamp: Long, val error: Throwable, val thread: Thread, val settings: SettingsSource)
interface SettingsSource
interface AnalyticsBridge { fun sendEvent(origin: String, name: String, params: Bundle) }
object ThreadGuards {
    /** Crashlytics checks worker threads only when its enforcement is switched on, which it is not by default. */
    fun checkThread() {}
}
/**
 * Blocks the calling thread for at most four seconds; Future.get throws TimeoutException if the
 * task is not done by then, ExecutionException if it failed, and InterruptedException if the
 * thread is interrupted while waiting.
 */
object TaskAwait { fun await(task: Future<*>) { task.get(4, TimeUnit.SECONDS) } }
object IoUtils {
    /**
     * Reads to the end of the stream and decodes the bytes as UTF-8, replacing malformed
     * sequences; the stream is left open for the caller to close, for example with closeOrLog.
     */
    fun readFully(stream: InputStream): String = stream.readBytes().decodeToString()
    fun closeOrLog(closeable: Closeable?, message: String) {
        // A null closeable is skipped; an IOException from close is logged with the message under
        // the FirebaseCrashlytics tag and swallowed, while any other exception still propagates.
        try { closeable?.close() } catch (e: IOException) { Log.e("FirebaseCrashlytics", message, e) }
    }
}

// ContentInfoCompat on API 31+.
object ContentInfoHelper {
    /**
     * ContentInfo and its Builder exist from API 31, so callers must check the SDK level first;
     * each setter below changes the builder in place and returns nothing.
     */
    fun createBuilder(clipData: ClipData, source: Int) = ContentInfo.Builder(clipData, source)
    fun setLinkUri(builder: ContentInfo.Builder, uri: Uri) { builder.setLinkUri(uri) }
    fun setFlags(builder: ContentInfo.Builder, flags: Int) { builder.setFlags(flags) }
    fun setExtras(builder: ContentInfo.Builder, extras: Bundle?) { builder.setExtras(extras) }
}
class PlatformContentPayload(val info: ContentInfo)
class ContentPayload(val compat: PlatformContentPayload)

// appcompat cascading-menu hover.
interface MenuModel
interface MenuItemModel
interface MenuInfo { val menu: MenuModel }
interface CascadingMenu { val hoverHandler: Handler; val showingMenus: List<Any?> }
/**
 * Holds what a hover callback needs: the next menu's info, which may be null, the hovered item,
 * its menu and the owning handler.
 */
class HoverRunnable(val owner: CompositeHandler, val next: MenuInfo?, val item: MenuItemModel, val menu: MenuModel, val kind: Int) : Runnable {
    /** appcompat opens the hovered submenu here; the app never builds this role. */
    override fun run() {}
}

// Coil 3 memory cache and keys.
interface ImageRequestModel { val memoryCachePolicy: MemoryPolicy; val precision: PrecisionMode; val memoryCacheKeyExtras: Map<String, String>; val extras: Extras }
enum class MemoryPolicy(val readEnabled: Boolean) { ENABLED(true), DISABLED(false) }
enum class PrecisionMode { EXACT, INEXACT }
class SizeSpec(val width: Any?, val height: Any?) {
    companion object { val ORIGINAL = SizeSpec(null, null) }
}
class PixelDimension(val px: Int)
interface ImageLoaderModel { fun memoryCache(): MemoryCacheModel?; val components: ImageComponents }
interface ImageComponents { val keyers: List<Pair<Any, Any>> }
interface MemoryCacheModel { val lock: Any; val strongCache: StrongCacheModel; val weakCache: WeakCacheModel }
interface StrongCacheModel { val lruCache: Any }
interface WeakCacheModel { val entries: Any; fun cleanUp() }
interface LruStore { val entries: Any; var currentSize: Long; fun sizeOf(key: Any, value: Any): Long; fun entryRemoved(key: Any, oldValue: Any, newValue: Any?) }
class StrongEntry(val image: ImageData, val extras: Map<String, Any?>)
/**
 * The strong entry holds its image directly, while the weak entry holds it through a
 * WeakReference, whose get() returns null once the garbage collector has cleared it.
 */
class WeakEntry(val imageRef: WeakReference<*>, val extras: Map<String, Any?>)
class CachedValue(val image: ImageData, val extras: Map<String, Any?>)
interface BitmapImageData : ImageData { val bitmap: Bitmap }
class MemoryCacheKey(val key: String, val extras: Map<String, String>)
interface ResourceUri { val scheme: String?; val path: String?; val data: String }
interface UriKeyer { val kind: Int }
typealias TypeMatcher = KClass<*>
object UriPaths {
    // Splits on '/' and drops empty pieces, so "/a//b/" gives [a, b] and a null path gives an
    // empty list.
    fun pathSegments(uri: ResourceUri): List<String> = uri.path?.split('/')?.filter { it.isNotEmpty() }.orEmpty()
    fun filePath(uri: ResourceUri): String? = uri.path
}
object RequestExtraKeys { const val allowHardware = "coil#allow_hardware" }
object ExtraKeys {
    const val maxBitmapSize = "coil#max_bitmap_size"
    const val addLastModifiedToKey = "coil#add_last_modified_to_key"
    const val transformations = "coil#transformations"
}
/**
 * Declared to return Nothing, so a call can stand as the else branch of a when that must yield a
 * value; it always throws NoWhenBranchMatchedException.
 */
object Exhaustive { fun fail(): Nothing = throw NoWhenBranchMatchedException() }
/** Coil's default file system. */
val DecodeOptions.fileSystem: FileSystem get() = FileSystem.SYSTEM
