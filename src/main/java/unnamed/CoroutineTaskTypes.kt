/*
 * Supplies the types that CoroutineTask's branches use: a case-insensitive label order for app
 * entries, a suspend task that runs runNativeSceneEnter on its trigger, the flags and writer that
 * a disk-cache cleanup reads under a lock, okio sinks that discard or buffer writes, and a holder
 * for a text-classifier session.
 */
package unnamed

import android.content.Context
import android.view.textclassifier.TextClassifier
import java.io.IOException
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import okio.Sink
import okio.blackholeSink
import okio.buffer

// CoroutineTask's types. Its library kinds (2: coil3's DiskLruCache cleanup, 4: foundation's text-classifier session,
// 5: identity) compile over the minimal forms below.

/** The bypass list's order (CoroutineTask case 0): by label, ignoring case. */
class LatencyComparator(kind: Int) : Comparator<AppEntry> by compareBy<AppEntry, String>(String.CASE_INSENSITIVE_ORDER, { it.label })

/** The HomeNative scene entry that the home-entered hook (CoroutineTask case 3) launches. */
class SuspendTask(private val trigger: StartupTrigger, completion: Continuation<*>?, kind: Int) : suspend (CoroutineScope) -> Unit {
    // Ignores the scope and the completion it was given, so every invocation calls
    // runNativeSceneEnter with the same trigger.
    override suspend fun invoke(scope: CoroutineScope) = runNativeSceneEnter(trigger)
}

/** coil3's DiskLruCache as its cleanup task reads it. */
abstract class FileLogger {
    /**
     * The flags, counter and writer below have no synchronization of their own, so lock is the
     * object to hold while reading or changing them.
     */
    @JvmField val lock = Any()
    @JvmField var initialized = false
    @JvmField var closed = false
    @JvmField var trimFailed = false
    @JvmField var pendingCount = 0
    @JvmField var rewriteFailed = false
    @JvmField var writer: Sink? = null
    @Throws(IOException::class) abstract fun trim()
    @Throws(IOException::class) abstract fun rewrite()
}

/**
 * LogBuffer drops every byte written to it. LogWriter wraps its sink in an okio buffer, so written
 * bytes reach that sink only when the buffer is flushed or emitted.
 */
class LogBuffer : Sink by blackholeSink()
class LogWriter(sink: Sink) : Sink by sink.buffer()

/** foundation's text-classifier holder: the context, the widget type and the session made for it. */
class TextClassifierHolder(@JvmField val context: Context, @JvmField val type: TextClassifierType) {
    /**
     * classifier starts as null, and the holder never builds one from context and type by itself.
     */
    @JvmField var classifier: TextClassifier? = null
}

enum class TextClassifierType { EditText, TextView }

class ResultHolder
