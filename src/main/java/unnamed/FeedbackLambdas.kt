/*
 * Holds the lambda classes that FeedbackComponents hands to Compose and to the form. Restart
 * lambdas keep a composable's arguments and its changed flags, so the composable can be called
 * again with the same inputs when Compose recomposes its scope. Action lambdas turn clicks and
 * field input into FeedbackUiAction values and pass them to onAction. The other lambdas open the
 * image picker, align and fill the thumbnail row, and decorate the two text fields. Others draw
 * the check mark and collect the screen's events, showing toasts or closing the screen.
 */
@file:Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER", "INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")

package unnamed

import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Alignment
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.flow.Flow
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

// The lambdas FeedbackComponents builds: its composables' restart blocks, the form's actions and the event collector.

/** The restart flags: the caller's, marked as a forced recomposition. */
private fun restart(changed: Int) = updateChangedFlags(changed or 1)

/**
 * Each restart lambda below captures its composable's arguments and calls the composable again
 * with them. The composer argument must be a ComposerImpl, or the cast throws ClassCastException.
 */
class AddImageButtonLambda(private val onSelectImages: () -> Unit, private val changed: Int) : (Any?, Any?) -> Any? {
    // Example: for changed 6 the flags passed on are updateChangedFlags(7), because or 1 sets the
    // lowest bit.
    override fun invoke(composer: Any?, force: Any?): Any? = FeedbackComponents.addImageButton(onSelectImages, composer as ComposerImpl, restart(changed))
}

class ImageAttachmentSectionLambda(
    private val title: String, private val onTitleChanged: (String) -> Unit, private val imageUris: List<Uri>, private val canPick: Boolean,
    private val onSelectImages: () -> Unit, private val onRemoveImage: (Uri) -> Unit, private val changed: Int,
) : (Any?, Any?) -> Any? {
    override fun invoke(composer: Any?, force: Any?): Any? =
        FeedbackComponents.imageAttachmentSection(title, onTitleChanged, imageUris, canPick, onSelectImages, onRemoveImage, composer as ComposerImpl, restart(changed))
}

class FeedbackTopBarLambda(private val onBack: () -> Unit, private val modifier: UiModifier, private val changed: Int, kind: Int) : (Any?, Any?) -> Any? {
    override fun invoke(composer: Any?, force: Any?): Any? = FeedbackComponents.feedbackTopBar(onBack, modifier, composer as ComposerImpl, restart(changed))
}

class FeedbackRouteLambda(private val changed: Int, kind: Int, private val fulfill: () -> Unit, private val viewModel: FeedbackContext?) : (Any?, Any?) -> Any? {
    override fun invoke(composer: Any?, force: Any?): Any? = FeedbackComponents.FeedbackRoute(fulfill, viewModel, composer as ComposerImpl, restart(changed))
}

class FeedbackContentLambda(
    private val state: FeedbackState, private val events: Flow<*>, private val onAction: (Any?) -> Any?, private val fulfill: () -> Unit,
    private val changed: Int, kind: Int,
) : (Any?, Any?) -> Any? {
    override fun invoke(composer: Any?, force: Any?): Any? =
        FeedbackComponents.feedbackContent(state, events, onAction, fulfill, composer as ComposerImpl, restart(changed))
}

class ChoiceItemLambda(private val title: String, private val selected: Boolean, private val onClick: () -> Unit, private val changed: Int, kind: Int) :
    (Any?, Any?) -> Any? {
    override fun invoke(composer: Any?, force: Any?): Any? = FeedbackComponents.feedbackChoiceItem(title, selected, onClick, composer as ComposerImpl, restart(changed))
}

class SectionTitleLambda(private val changed: Int, private val defaults: Int, private val title: String, private val required: Boolean) : (Any?, Any?) -> Any? {
    /**
     * defaults is passed through untouched; only changed goes through restart.
     */
    override fun invoke(composer: Any?, force: Any?): Any? =
        FeedbackComponents.feedbackSectionTitle(title, required, composer as ComposerImpl, restart(changed), defaults)
}

class ImageThumbnailLambda(private val uri: Uri, private val onRemove: () -> Unit, private val changed: Int, kind: Int) : (Any?, Any?) -> Any? {
    override fun invoke(composer: Any?, force: Any?): Any? = FeedbackComponents.imageThumbnail(uri, onRemove, composer as ComposerImpl, restart(changed))
}

class CheckboxLambda(private val changed: Int, kind: Int, private val checked: Boolean) : (Any?, Any?) -> Any? {
    override fun invoke(composer: Any?, force: Any?): Any? = FeedbackComponents.feedbackCheckbox(checked, composer as ComposerImpl, restart(changed))
}

class TextFieldLambda(
    private val value: String, private val onValueChange: (String) -> Unit, private val hint: String, private val keyboardOptions: EmailKeyboardOptions,
    private val changed: Int, kind: Int,
) : (Any?, Any?) -> Any? {
    override fun invoke(composer: Any?, force: Any?): Any? =
        FeedbackComponents.feedbackTextField(value, onValueChange, hint, keyboardOptions, composer as ComposerImpl, restart(changed))
}

class SubmitButtonLambda(private val isLoading: Boolean, private val onSubmit: () -> Unit, private val changed: Int, kind: Int) : (Any?, Any?) -> Any? {
    override fun invoke(composer: Any?, force: Any?): Any? = FeedbackComponents.feedbackSubmitButton(isLoading, onSubmit, composer as ComposerImpl, restart(changed))
}

class LoadingLambda(private val changed: Int) : (Any?, Any?) -> Any? {
    /**
     * Unlike the other lambdas, this one passes the flags before the composer, which matches the
     * parameter order of feedbackLoadingIndicator.
     */
    override fun invoke(composer: Any?, force: Any?): Any? = FeedbackComponents.feedbackLoadingIndicator(restart(changed), composer as ComposerImpl)
}

/** The form's inputs as actions: 6 picked images, 7 the description, 8 an image removed, 9 the contact. */
class FormInputLambda(private val onAction: (Any?) -> Any?, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        onAction(
            when (kind) {
                // The List<Uri> cast is unchecked: a list of other elements passes here and fails
                // only when one of its elements is read as a Uri.
                6 -> ImagesAddedEvent(value as List<Uri>)
                7 -> ContactEvent(value as String)
                8 -> ImageRemovedEvent(value as Uri)
                else -> AttachEvent(value as String)
            }
        )
    }
}

class ChoiceLambda(kind: Int, private val onAction: (Any?) -> Any?, private val type: FeedbackType) : () -> Unit {
    /**
     * Each choice item gets its own instance, so the captured type tells which kind was picked.
     */
    override fun invoke() { onAction(SubmitTextEvent(type)) }
}

class SubmitLambda(private val onAction: (Any?) -> Any?, kind: Int) : () -> Unit {
    /**
     * SubmitEvent is a data object, so every click sends the same instance.
     */
    override fun invoke() { onAction(SubmitEvent) }
}

/** Opens the image picker. */
class OpenPickerLambda(private val picker: ImagePickerLauncher, kind: Int) : () -> Unit {
    override fun invoke() = picker.launcher.launch("image/*")
}

class EmptyClickLambda(kind: Int) : () -> Unit {
    override fun invoke() {}
}

/** The thumbnails' row places them from the start. */
class RowAlignLambda(kind: Int) : (Int, LayoutDirection) -> Int {
    /**
     * Alignment.Start.align takes the content size first and the available space second. Here the
     * content size is 0 and the row's size is the space. The result is 0 in left-to-right layouts
     * and the full space in right-to-left ones, for example 300 for a space of 300.
     */
    override fun invoke(size: Int, layoutDirection: LayoutDirection) = Alignment.Start.align(0, size, layoutDirection)
}

/** The screen's events: a message is shown as a toast, Closed closes the screen. Run by LaunchedEffect (SubscriptionScreen_Effect.launchedEffect). */
class FlowCollectorLambda(
    private val events: Flow<*>, private val appContext: Context, private val context: Context, private val fulfill: () -> Unit,
    continuation: Any?, kind: Int,
) : (Any?, Any?) -> Any? {
    /**
     * startCoroutineUninterceptedOrReturn runs the collector on the caller's continuation and
     * returns COROUTINE_SUSPENDED while it waits for events. Collection ends only when the flow
     * completes or the coroutine is cancelled.
     */
    override fun invoke(scope: Any?, continuation: Any?): Any? = (suspend {
        // Values that are neither a Message nor Closed match no branch and are skipped. A
        // Message's args are spread as format arguments into getString, so an empty list gives the
        // plain string. The text is resolved with context, and the toast is shown with appContext.
        events.collect { event ->
            when (event) {
                is FeedbackEvent.Message -> Toast.makeText(appContext, context.getString(event.resId, *event.args.toTypedArray()), Toast.LENGTH_SHORT).show()
                FeedbackEvent.Closed -> fulfill()
            }
        }
    }).startCoroutineUninterceptedOrReturn(continuation as Continuation<Unit>)
}

/** The thumbnails' row: each image with its remove button, then the add button while more may be picked. */
class ImageListLambda(
    private val uris: List<Uri>, private val canPick: Boolean, private val onRemove: (Uri) -> Unit, private val onSelect: () -> Unit, kind: Int,
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        // Each item's key is its uri string, and a lazy list does not accept the same key twice,
        // so the uris must be distinct. Each thumbnail's remove closure captures its own uri and
        // wraps the item's currentComposer in a UiComposer.
        scope.items(uris, key = { it.toString() }) { uri -> FeedbackComponents.imageThumbnail(uri, { onRemove(uri) }, UiComposer(currentComposer), 0) }
        if (canPick) scope.item { FeedbackComponents.addImageButton(onSelect, UiComposer(currentComposer), 0) }
    }
}

/** The description field's decoration: the text field alone. */
class DescriptionDecorationLambda(private val text: String, kind: Int) : (Any?, Any?, Any?) -> Any? {
    /**
     * inner must have the shape (Composer, Int) -> Unit or the cast throws; it is called with
     * flags 0.
     */
    override fun invoke(inner: Any?, composer: Any?, changed: Any?): Any? = (inner as (Composer, Int) -> Unit)(composer as Composer, 0)
}

/** The contact field's decoration: the hint while it is empty, under the text field. */
class PlaceholderLambda(private val value: String, private val hint: String, kind: Int) : (Any?, Any?, Any?) -> Any? {
    override fun invoke(inner: Any?, composer: Any?, changed: Any?): Any? = ComposerImpl(composer as Composer).compose {
        Box(contentAlignment = Alignment.CenterStart) {
            // The hint is emitted before inner, so the text field draws on top of it. Once value
            // holds any character, even a space, the hint disappears.
            if (value.isEmpty()) Text(hint, color = Color(FeedbackComponents.secondaryTextColor.toULong()), fontSize = 16.sp)
            (inner as @Composable () -> Unit)()
        }
    }
}

/** The white check mark of a selected type. */
class CheckMarkDrawLambda(kind: Int) : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) = with(scope) {
        // Example: a 24 by 24 box gives a stroke of 4 and a tick from (2.4, 12) down to (9.6,
        // 19.2), then up to (21.6, 4.8). The stroke scales with the smaller side.
        val stroke = size.minDimension / 6
        drawLine(Color.White, Offset(size.width * 0.1f, size.height * 0.5f), Offset(size.width * 0.4f, size.height * 0.8f), stroke, StrokeCap.Round)
        drawLine(Color.White, Offset(size.width * 0.4f, size.height * 0.8f), Offset(size.width * 0.9f, size.height * 0.2f), stroke, StrokeCap.Round)
    }
}
