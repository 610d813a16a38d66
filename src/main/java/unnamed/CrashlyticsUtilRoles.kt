/*
 * Defines the window-metrics and process-report types that CrashlyticsUtil calls. These are
 * interfaces for computing window metrics and bounds, two bounds calculators chosen by API level,
 * a process record whose builder refuses to build until every field is marked set, and a settings
 * request block that always fails.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Rect
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

// Library roles R8 merged into CrashlyticsUtil whose libraries (androidx.window, firebase-crashlytics)
// are not on the class path, in the simplest form that lets those branches compile and run.

/** androidx.window WindowMetricsCalculator. */
interface WindowMetricsSource {
    fun computeWindowMetrics(wrapper: ContextWrapper, sw: DensityProvider): WindowMetricsInfo?
}

/** androidx.window BoundsHelper: the bounds of an activity's window. */
fun interface WindowBoundsCalculator {
    fun getBounds(activity: Activity): Rect
}

/** androidx.window DensityCompatHelper. */
fun interface DensityProvider {
    fun density(context: Context): Float
}

/** androidx.window Bounds. */
class BoundsRect(val rect: Rect)

/** androidx.window WindowMetrics. */
class WindowMetricsInfo(val bounds: BoundsRect, val density: Float) {
    /**
     * Wraps a raw platform Rect in BoundsRect, so a caller holding a Rect can build metrics
     * without making the wrapper first.
     */
    constructor(rect: Rect, density: Float) : this(BoundsRect(rect), density)
}

/** From API 30 the window manager reports the window's bounds. */
object BoundsApi30 {
    /**
     * currentWindowMetrics exists only from API 30, so this calculator must not run on older
     * devices.
     */
    val instance = WindowBoundsCalculator { it.windowManager.currentWindowMetrics.bounds }
}

/** Before API 29 the bounds are the display area the activity can use. */
object LegacyBounds {
    /**
     * getRectSize fills the Rect with the display's usable size, so left and top are zero and the
     * result says nothing about where the window sits.
     */
    val instance = WindowBoundsCalculator { activity ->
        Rect().also { activity.windowManager.defaultDisplay.getRectSize(it) }
    }
}

/** Crashlytics' report entry for one process of the app. */
data class ProcessDetails(val processName: String, val pid: Int, val importance: Int, val defaultProcess: Boolean)

/** Its builder: setMask bits 1, 2 and 4 mark pid, importance and defaultProcess as set. */
class ProcessDetailsBuilder {
    var processName: String? = null
    var pid = 0
    var importance = 0
    var defaultProcess = false
    /**
     * setMask must reach 7 before build succeeds, meaning bits 1, 2 and 4 are all set; presence is
     * tracked by bits because 0 and false are valid values for pid, importance and defaultProcess.
     */
    var setMask: Byte = 0

    fun build(): ProcessDetails {
        // Throws IllegalStateException when any bit is missing or processName is null. For
        // example, setMask 3 (pid and importance set) fails even though defaultProcess already
        // holds false.
        check(setMask.toInt() == 7 && processName != null) { "Missing required properties" }
        return ProcessDetails(processName!!, pid, importance, defaultProcess)
    }
}

/** The request block of requestSettings; the settings service it asks is not part of this build, so it fails. */
class SettingsRequestBlock(
    private val name: String,
    private val version: String,
    private val prefsKey: String,
    private val initial: List<*>,
    private val completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Result<Any?> {
    /**
     * Returns without suspending: every call yields a failed Result holding an
     * UnsupportedOperationException whose message names name and version, so callers always take
     * the failure branch.
     */
    override suspend fun invoke(scope: CoroutineScope): Result<Any?> =
        Result.failure(UnsupportedOperationException("No settings service for $name $version"))
}
