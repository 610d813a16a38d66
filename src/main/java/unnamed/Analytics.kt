/*
 * Routes analytics events to Logcat: every entry point ends in logEvent, which logs at info level
 * under one tag. The object also carries Compose Alignment constants, wrapped under the names
 * SubscriptionScreen's callers use.
 */
package unnamed

import android.util.Log
import androidx.compose.ui.Alignment

/** The app's analytics events, written to the log under the tag "Analytics". */
object Analytics {
    private const val TAG = "Analytics"

    fun log(name: String) = logEvent(name)

    /** SubscriptionScreen's name for [log]. */
    @JvmStatic fun record(name: String) = log(name)

    // Alignment.Companion under the name SubscriptionScreen gives it.
    @JvmField val center = BoxAlignment(Alignment.Center)
    @JvmField val topCenter = BoxAlignment(Alignment.TopCenter)
    @JvmField val start: Alignment.Horizontal = Alignment.Start
    @JvmField val centerHorizontally = HorizontalAlignment(Alignment.CenterHorizontally)
    @JvmField val centerVertically = VerticalAlignment(Alignment.CenterVertically)

    fun logEvent(name: String, params: Map<String, Any?> = emptyMap()) {
        // Without params only the name is logged; with params the map's toString follows it, for
        // example "click_home {a=1}".
        Log.i(TAG, if (params.isEmpty()) name else "$name $params")
    }
}
