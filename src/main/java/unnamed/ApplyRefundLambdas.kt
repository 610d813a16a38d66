/*
 * Holds the callable objects behind the refund form screen. Restart blocks re-run a composable
 * with the arguments they were built with. Input callbacks wrap a raw value into the view model's
 * action. There are also field decorations, the screenshot list and reason dropdown contents, draw
 * blocks, and a collector that turns one-off messages into toasts. Each class implements a plain
 * function type with Any? parameters, so it casts its inputs back to the types ApplyRefundScreenKt
 * expects; the kind number picks which behaviour a shared class runs.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER", "ClassName", "UNUSED_PARAMETER", "UNCHECKED_CAST")

package unnamed

import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.compose.foundation.clickable
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.pelvetor.liapp.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

// The lambdas ApplyRefundScreenKt builds: the restart blocks of its composables, the form's callbacks (each turning a
// user input into the view model's action), the picker launch, the field decorations, the screenshot row, the reason
// dropdown, the draw blocks and the one-off message collector; and the bodies of its three notice cards.

/** The restart flags: the caller's, marked as a forced recomposition. */
private fun restart(changed: Int) = updateChangedFlags(changed or 1)

/**
 * Builds a Color from the raw packed value Compose stores, with no conversion.
 */
private fun color(argb: Long) = Color(argb.toULong())

/**
 * Re-runs AddImageButton with the same click handler; the composer argument must be a
 * ComposerImpl, or the cast throws.
 */
class AddImageButtonRestart(private val changed: Int, kind: Int, private val onClick: () -> Unit) : (Any?, Any?) -> Any? {
    override fun invoke(composer: Any?, force: Any?): Any? = ApplyRefundScreenKt.AddImageButton(onClick, composer as ComposerImpl, restart(changed))
}

/** kind 2 ReasonSelector(a, b), 3 DescriptionField(b, a), 4 ApplyRefundScreen(a, b). */
class TwoArgumentRestart(private val changed: Int, private val kind: Int, private val a: Any?, private val b: Any?) : (Any?, Any?) -> Any? {
    /**
     * a and b swap roles for DescriptionField, where b is the text and a the change callback. Any
     * kind other than 2 or 3, not just 4, runs ApplyRefundScreen.
     */
    override fun invoke(composer: Any?, force: Any?): Any? = when (kind) {
        2 -> ApplyRefundScreenKt.ReasonSelector(a as RefundReason?, b as (Any?) -> Any?, composer as ComposerImpl, restart(changed))
        3 -> ApplyRefundScreenKt.DescriptionField(b as String, a as (Any?) -> Any?, composer as ComposerImpl, restart(changed))
        else -> ApplyRefundScreenKt.ApplyRefundScreen(a as () -> Any?, b as ApplyRefundViewModel?, composer as ComposerImpl, restart(changed))
    }
}

/**
 * Re-runs ApplyRefundContent with the state, event flow and callbacks of its last composition.
 */
class ApplyRefundContentRestart(
    private val state: ApplyRefundUiState, private val events: Flow<*>, private val onAction: (Any?) -> Any?, private val onBack: () -> Any?,
    private val changed: Int, kind: Int,
) : (Any?, Any?) -> Any? {
    override fun invoke(composer: Any?, force: Any?): Any? =
        ApplyRefundScreenKt.ApplyRefundContent(state, events, onAction, onBack, composer as ComposerImpl, restart(changed))
}

/**
 * Re-runs ConfirmationSection: the box's value travels as checked, and changes come back through
 * onCheckedChange.
 */
class ConfirmationSectionRestart(private val checked: Boolean, private val onCheckedChange: (Any?) -> Any?, private val changed: Int, kind: Int) : (Any?, Any?) -> Any? {
    override fun invoke(composer: Any?, force: Any?): Any? =
        ApplyRefundScreenKt.ConfirmationSection(checked, onCheckedChange, composer as ComposerImpl, restart(changed))
}

class NoticeCardRestart(
    private val background: Long, private val border: Long, private val title: String, private val titleColor: Long, private val content: ColumnScopeContent,
    private val changed: Int,
) : (Any?, Any?) -> Any? {
    override fun invoke(composer: Any?, force: Any?): Any? =
        ApplyRefundScreenKt.NoticeCard(background, border, title, titleColor, content, composer as ComposerImpl, restart(changed))
}

/** kind 0 ResetButton, 1 SubmitButton. */
class FormButtonRestart(private val flag: Boolean, private val onClick: () -> Any?, private val changed: Int, private val kind: Int) : (Any?, Any?) -> Any? {
    /**
     * Any kind other than 0 runs SubmitButton.
     */
    override fun invoke(composer: Any?, force: Any?): Any? =
        if (kind == 0) ApplyRefundScreenKt.ResetButton(flag, onClick, composer as ComposerImpl, restart(changed))
        else ApplyRefundScreenKt.SubmitButton(flag, onClick, composer as ComposerImpl, restart(changed))
}

class ScreenshotPickerRestart(
    private val screenshots: List<*>, private val canAdd: Boolean, private val onAdd: () -> Any?, private val onRemove: (Any?) -> Any?,
    private val changed: Int, kind: Int,
) : (Any?, Any?) -> Any? {
    override fun invoke(composer: Any?, force: Any?): Any? =
        ApplyRefundScreenKt.ScreenshotPicker(screenshots, canAdd, onAdd, onRemove, composer as ComposerImpl, restart(changed))
}

/**
 * Re-runs one preview with its uri and the remove handler bound to that uri.
 */
class ScreenshotPreviewRestart(private val uri: Uri, private val onRemove: () -> Any?, private val changed: Int, kind: Int) : (Any?, Any?) -> Any? {
    override fun invoke(composer: Any?, force: Any?): Any? = ApplyRefundScreenKt.ScreenshotPreview(uri, onRemove, composer as ComposerImpl, restart(changed))
}

class ContactInputRestart(
    private val value: String, private val onValueChange: (Any?) -> Any?, private val placeholder: String, private val keyboardOptions: EmailKeyboardOptions,
    private val changed: Int, kind: Int,
) : (Any?, Any?) -> Any? {
    override fun invoke(composer: Any?, force: Any?): Any? =
        ApplyRefundScreenKt.ContactInput(value, onValueChange, placeholder, keyboardOptions, composer as ComposerImpl, restart(changed))
}

class UploadSectionRestart(private val enabled: Boolean, private val onClick: () -> Any?, private val changed: Int, kind: Int) : (Any?, Any?) -> Any? {
    override fun invoke(composer: Any?, force: Any?): Any? = ApplyRefundScreenKt.UploadSection(enabled, onClick, composer as ComposerImpl, restart(changed))
}

/**
 * The form's inputs as the view model's actions: 0 picked images, 1 contact, 2 reason, 3 description, 4 a removed
 * screenshot, 5 the confirmation box.
 */
class FormInputAction(private val onAction: (Any?) -> Any?, private val kind: Int) : (Any?) -> Any? {
    /**
     * Any kind above 4 builds ApplyRefundConfirmationChanged, so the value must then be a Boolean;
     * a value of the wrong type for its kind throws ClassCastException.
     */
    override fun invoke(value: Any?): Any? = onAction(
        when (kind) {
            // The list cast is unchecked, so a list of other elements passes here and fails only
            // where an element is read as a Uri.
            0 -> ApplyRefundImagesAdded(value as List<Uri>)
            1 -> ApplyRefundContactChanged(value as String)
            2 -> ApplyRefundReasonSelected(value as RefundReason)
            3 -> ApplyRefundDescriptionChanged(value as String)
            4 -> ApplyRefundImageRemoved(value as Uri)
            else -> ApplyRefundConfirmationChanged(value as Boolean)
        }
    )
}

/** 0 submits the form, 1 resets it. */
class SubmitOrResetAction(private val onAction: (Any?) -> Any?, private val kind: Int) : () -> Any? {
    /**
     * Both actions are named without arguments, so every press sends the same value.
     */
    override fun invoke(): Any? = onAction(if (kind == 0) ApplyRefundSubmit else ApplyRefundReset)
}

/** Opens the picker for images. */
class OpenImagePicker(private val launcher: ImagePickerLauncher, kind: Int) : () -> Unit {
    override fun invoke() = launcher.launcher.launch("image/*")
}

/** A press on the confirmation row flips the box. */
class ToggleConfirmation(private val onCheckedChange: (Any?) -> Any?, private val checked: Boolean, kind: Int) : () -> Any? {
    /**
     * Sends the negation of the checked value captured when this object was built, so it gives the
     * right result only while it is rebuilt whenever checked changes.
     */
    override fun invoke(): Any? = onCheckedChange(!checked)
}

/** The description field's decoration: a hint while it is empty, under the text. */
class DescriptionDecoration(private val value: String, kind: Int) : (Any?, Any?, Any?) -> Any? {
    /**
     * Box stacks its children in call order, so the hint must come before the text field.
     */
    override fun invoke(innerTextField: Any?, composer: Any?, changed: Any?): Any? = ComposerImpl(composer as Composer).compose {
        Box {
            if (value.isEmpty()) Text(stringResource(R.string.apply_refund_description_placeholder), color = color(ApplyRefundScreenKt.ColorHintText), fontSize = 14.sp)
            // The decoration must call innerTextField once, or the field shows no editable text.
            composableOf<@Composable () -> Unit>(innerTextField)()
        }
    }
}

/** The contact field's decoration: [placeholder] while it is empty, then the text. */
class ContactDecoration(private val value: String, private val placeholder: String, kind: Int) : (Any?, Any?, Any?) -> Any? {
    /**
     * Unlike the description hint, the placeholder comes from the caller, so each contact field
     * can show its own.
     */
    override fun invoke(innerTextField: Any?, composer: Any?, changed: Any?): Any? = ComposerImpl(composer as Composer).compose {
        // CenterStart keeps the placeholder and the text left-aligned and vertically centred.
        Box(contentAlignment = Alignment.CenterStart) {
            if (value.isEmpty()) Text(placeholder, color = color(ApplyRefundScreenKt.ColorHintText), fontSize = 14.sp)
            composableOf<@Composable () -> Unit>(innerTextField)()
        }
    }
}

/** The screenshot row: a preview with a remove badge per image, then the add tile while more may be added. */
class ScreenshotRow(private val screenshots: List<*>, private val canAdd: Boolean, private val onRemove: (Any?) -> Any?, private val onAdd: () -> Any?, kind: Int) :
    (LazyListScope) -> Unit {
    override fun invoke(list: LazyListScope) {
        // Each preview's remove handler captures its own uri, so removing one image reports
        // exactly that uri.
        list.items(screenshots as List<Uri>) { uri -> ApplyRefundScreenKt.ScreenshotPreview(uri, { onRemove(uri) }, UiComposer(currentComposer), 0) }
        if (canAdd) list.item { ApplyRefundScreenKt.AddImageButton(onAdd, UiComposer(currentComposer), 0) }
    }
}

/** The reason field: the chosen reason (or a hint); a press opens the list of reasons, a pick closes it and reports it. */
class ReasonField(private val expanded: MutableStateValue, private val selected: RefundReason?, private val onSelect: (Any?) -> Any?) : (Any?, Any?, Any?) -> Any? {
    override fun invoke(scope: Any?, composer: Any?, changed: Any?): Any? = ComposerImpl(composer as Composer).compose {
        val field = color(ApplyRefundScreenKt.ColorFieldBackground)
        // The whole row is the press target; it only sets expanded, which the dropdown below
        // reads.
        Row(
            Modifier.fillMaxWidth().height(52.dp).clip(RoundedCornerShape(14.dp)).background(field).clickable { expanded.value = true }
                .padding(horizontal = 14.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // hint is true while no reason is chosen; it picks both the placeholder text and the
            // hint colour.
            val hint = selected == null
            Text(stringResource(selected?.label ?: R.string.apply_refund_reason_placeholder), Modifier.weight(1f), fontSize = 14.sp,
                color = color(if (hint) ApplyRefundScreenKt.ColorHintText else ApplyRefundScreenKt.ColorLabelText))
            Text("▾", color = color(ApplyRefundScreenKt.ColorHintText))
        }
        // The menu is as wide as the surrounding BoxWithConstraints, so scope must be that scope
        // or the cast throws. Comparing with true treats a null or non-Boolean value as closed.
        DropdownMenu(expanded.value == true, { expanded.value = false }, Modifier.width((scope as BoxWithConstraintsScope).maxWidth)) {
            // Every RefundReason is listed in declaration order; a pick closes the menu before it
            // reports the reason.
            RefundReason.entries.forEach { reason ->
                DropdownMenuItem(text = { Text(stringResource(reason.label)) }, onClick = { expanded.value = false; onSelect(reason) })
            }
        }
    }
}

/** Draw blocks: 26 the upload area's dashed outline, 28 the bullet dot (BulletDot). */
class ApplyRefundDraw(private val kind: Int) : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) = with(scope) {
        // Only kind 26 draws the outline; every other kind, including 28, draws the dot.
        if (kind == 26) {
            // Dashes are 6 dp on and 4 dp off, converted to pixels at the current density.
            val dash = PathEffect.dashPathEffect(floatArrayOf(6.dp.toPx(), 4.dp.toPx()))
            drawRoundRect(color(ApplyRefundScreenKt.ColorOutline), cornerRadius = CornerRadius(16.dp.toPx()), style = Stroke(1.dp.toPx(), pathEffect = dash))
        } else {
            // With no center given, the 3 dp dot sits in the middle of the draw area.
            drawCircle(color(ApplyRefundScreenKt.ColorNoticeText), radius = 3.dp.toPx())
        }
    }
}

/** Swallows presses on the submitting scrim. */
class IgnorePress(kind: Int) : () -> Unit {
    /**
     * Doing nothing is the point: the scrim takes presses without any effect.
     */
    override fun invoke() {}
}

/** Shows each one-off message of the view model as a toast. */
class EffectToastCollector(
    private val events: Flow<*>, private val appContext: Context, private val context: Context, private val onBack: () -> Any?,
    continuation: Any?, kind: Int,
) : suspend (CoroutineScope) -> Unit {
    /**
     * Collects until the calling coroutine is cancelled, and each effect must be an
     * ImagesLimitEffect or the cast throws. The text is resolved through context, while the toast
     * is shown with appContext.
     */
    override suspend fun invoke(scope: CoroutineScope) = events.collect { effect ->
        effect as ImagesLimitEffect
        // formatArgs fill the string's placeholders, e.g. a resource "at most %1$d" with args [5]
        // gives "at most 5".
        Toast.makeText(appContext, context.getString(effect.resId, *effect.formatArgs.toTypedArray()), Toast.LENGTH_SHORT).show()
    }
}

// ---- the notice cards' bodies -------------------------------------------------------------------------------------

/** The bodies of the apply-refund notice, used-benefits and warning cards. */
object ApplyRefundCardBodies {
    /**
     * Each body is built once and kept in a static field, so every card of a kind shows the same
     * content object.
     */
    @JvmField val notice = ColumnScopeContent { ApplyRefundNoticeBody() }
    @JvmField val usedBenefits = ColumnScopeContent { ApplyRefundUsedBenefitsBody() }
    @JvmField val warning = ColumnScopeContent { ApplyRefundWarningBody() }
}

@Composable
fun ColumnScope.ApplyRefundNoticeBody() {
    // One composer wrapper serves both InfoBlock calls.
    val composer = UiComposer(currentComposer)
    ApplyRefundScreenKt.InfoBlock("1", stringResource(R.string.apply_refund_notice_step1_title), stringResource(R.string.apply_refund_notice_step1_desc), composer, 0)
    Spacer(Modifier.height(10.dp))
    ApplyRefundScreenKt.InfoBlock("2", stringResource(R.string.apply_refund_notice_step2_title), stringResource(R.string.apply_refund_notice_step2_desc), composer, 0)
}

@Composable
fun ColumnScope.ApplyRefundUsedBenefitsBody() {
    Text(stringResource(R.string.apply_refund_used_benefits_desc), color = color(ApplyRefundScreenKt.ColorLabelText), fontSize = 13.sp, lineHeight = 19.sp)
}

@Composable
fun ColumnScope.ApplyRefundWarningBody() {
    // Each point gets its own row with a bullet, so adding a string resource to the list adds a
    // point.
    listOf(R.string.apply_refund_warning_point1, R.string.apply_refund_warning_point2).forEach { point ->
        Row(verticalAlignment = Alignment.CenterVertically) {
            ApplyRefundScreenKt.BulletDot(0, UiComposer(currentComposer))
            Text(stringResource(point), Modifier.padding(start = 6.dp), color = color(ApplyRefundScreenKt.ColorNoticeText), fontSize = 13.sp, lineHeight = 19.sp)
        }
    }
}
