package unnamed

import android.util.Log

/** The app's analytics events, written to the log under the tag "Analytics". */
object Analytics {
    private const val TAG = "Analytics"

    fun log(name: String) = logEvent(name)

    fun logEvent(name: String, params: Map<String, Any?> = emptyMap()) {
        Log.i(TAG, if (params.isEmpty()) name else "$name $params")
    }
}
