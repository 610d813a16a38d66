/*
 * Runs a platform text-input session for a view: startInputMethod wraps the request and this scope
 * into a SessionRequest that carries methodSessionMutex, then hands it to
 * SessionMutex.withSessionCancellingPrevious.
 */
package unnamed

import android.view.View
import java.util.concurrent.atomic.AtomicReference
import androidx.compose.ui.platform.PlatformTextInputMethodRequest
import androidx.compose.ui.text.input.TextInputService
import kotlinx.coroutines.CoroutineScope

internal class AndroidPlatformTextInputSession(
    val view: View,
    val textInputService: TextInputService,
    val coroutineScope: CoroutineScope
) : CoroutineScope by coroutineScope {
    /**
     * Starts empty and is shared with the request built in startInputMethod.
     */
    val methodSessionMutex: AtomicReference<Any?> = AtomicReference(null)

    /**
     * Declared Nothing, so it never returns normally; it can only end by throwing.
     */
    suspend fun startInputMethod(request: PlatformTextInputMethodRequest): Nothing {
        val sessionInitializer = SessionInitializer(2, request, this)
        val session = SessionBody(this, null, 4)
        // Every call passes the same methodSessionMutex, so successive sessions of one object meet
        // in one shared reference.
        SessionMutex.withSessionCancellingPrevious(SessionRequest(sessionInitializer, methodSessionMutex, session, null, 12))
    }
}
