package unnamed

import android.content.Context
import android.net.Uri
import androidx.annotation.StringRes
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow

/** The feedback form's kind, shown by its label [resId]. */
data class FeedbackType(@StringRes val resId: Int)

/** The feedback form as reportFeedbackSubmit reads it. */
data class FeedbackState(
    val title: FeedbackType,
    val attachments: List<Uri> = emptyList(),
    val isLoading: Boolean = false,
)

/** One-off outcomes of a submission: a message to show, and closing the form. */
sealed interface FeedbackEvent {
    data class Message(@StringRes val resId: Int) : FeedbackEvent

    data object Closed : FeedbackEvent
}

/** The feedback form's holder: app [context], the form state and its one-off events. */
class FeedbackContext(val context: Context, state: FeedbackState) {
    val stateFlow = MutableStateFlow(state)
    val emitter = MutableSharedFlow<FeedbackEvent>(extraBufferCapacity = 8)
}
