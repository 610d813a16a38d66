/*
 * Defines the feedback screen's model: the selectable feedback kinds, the immutable form state,
 * the actions the form sends and the one-off events it receives. FeedbackContext keeps the state
 * in one MutableStateFlow, exposed under three names that all refer to the same instance. Its
 * events go through one MutableSharedFlow, also exposed under two names. ReportCoroutine wraps a
 * submit call into a coroutine block for a launcher to start.
 */
package unnamed

import android.content.Context
import android.net.Uri
import androidx.annotation.StringRes
import androidx.lifecycle.ViewModel
import com.pelvetor.liapp.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow

/** The feedback form's kinds, each shown by its label [stringRes]. */
enum class FeedbackType(@StringRes @JvmField val stringRes: Int) {
    Connection(R.string.feedback_type_connection),
    Speed(R.string.feedback_type_speed),
    Subscription(R.string.feedback_type_subscription),
    Other(R.string.feedback_type_other),
}

/** The feedback form (ActionDispatcher case 9 reduces it; reportFeedbackSubmit sends it). */
data class FeedbackState(
    @JvmField val subject: FeedbackType = FeedbackType.Connection,
    @JvmField val description: String = "",
    @JvmField val contact: String = "",
    @JvmField val images: List<Uri> = emptyList(),
    @JvmField val submitting: Boolean = false,
)

/** The form's actions: the type, the description, the contact, images added or removed, submit. */
sealed interface FeedbackUiAction
data class SubmitTextEvent(val value: FeedbackType) : FeedbackUiAction
data class ContactEvent(val value: String) : FeedbackUiAction
data class AttachEvent(val value: String) : FeedbackUiAction
data class ImagesAddedEvent(val uris: List<Uri>) : FeedbackUiAction
data class ImageRemovedEvent(val uri: Uri) : FeedbackUiAction
data object SubmitEvent : FeedbackUiAction

/** One-off outcomes: a message to show (string [resId] with [args]), and closing the form. */
sealed interface FeedbackEvent {
    /**
     * args become the format arguments of the string; the screen's event collector spreads them
     * into getString.
     */
    data class Message(@StringRes @JvmField val resId: Int, @JvmField val args: List<Any> = emptyList()) : FeedbackEvent

    data object Closed : FeedbackEvent
}

typealias FeedbackEffect = FeedbackEvent.Message

/** The feedback screen's view model: app [context], the form state and its one-off events. */
class FeedbackContext(@JvmField val context: Context) : ViewModel() {
    /**
     * A StateFlow drops an assignment equal to its current value, so setting an equal copy of
     * FeedbackState reaches no collector.
     */
    @JvmField val state = MutableStateFlow(FeedbackState())
    @JvmField val stateFlow = state
    @JvmField val uiState = state
    /**
     * There is no replay: an event emitted while nobody collects is dropped, and up to 8 events
     * can wait for a slow collector.
     */
    @JvmField val emitter = MutableSharedFlow<FeedbackEvent>(extraBufferCapacity = 8)
    @JvmField val events = emitter

    /**
     * tryEmit never suspends. When 8 undelivered events are already buffered for a collector, it
     * returns false and this event is not delivered.
     */
    fun sendEffect(effect: FeedbackEvent) { emitter.tryEmit(effect) }
}

/** Sends the form: the description and the contact go where reportFeedbackSubmit's FeedbackService puts them. */
fun ReportCoroutine(feedbackContext: FeedbackContext, state: FeedbackState, description: String, contact: String, continuation: Any?):
    suspend CoroutineScope.() -> Unit = { reportFeedbackSubmit(feedbackContext, state, description, contact) }
