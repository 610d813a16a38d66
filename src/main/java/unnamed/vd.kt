package unnamed

import android.view.View
import java.util.concurrent.atomic.AtomicReference
import androidx.compose.ui.platform.PlatformTextInputMethodRequest as CollectSource
import androidx.compose.ui.text.input.TextInputService as ViewChannel
import kotlinx.coroutines.CoroutineScope as CoroutineContextOwner

internal class ViewCollector(
    val view: View,
    val channel: ViewChannel,
    val scope: CoroutineContextOwner
) : CoroutineContextOwner by scope {
    /**
     * Starts empty and is shared with the request built in collect.
     */
    val pending: AtomicReference<Any?> = AtomicReference(null)

    /**
     * Declared Nothing, so it never returns normally; it can only end by throwing.
     */
    suspend fun collect(source: CollectSource): Nothing {
        val callback = CollectCallback(2, source, this)
        val handler = ViewCollectorHandler(this, null, 4)
        SuspendHelpers.runScoped(CollectRequest(callback, pending, handler, null, 12))
    }
}
