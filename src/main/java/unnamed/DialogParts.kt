/*
 * Provides the pieces that DialogComponents composes. DialogSheetContent lays out a sheet body,
 * ActionButtonIcon draws a close cross, and each restarter class calls one composable again with
 * the arguments it first received whenever Compose asks for that scope to recompose. The
 * file-level suppression lets the code reach Compose members that ordinary callers cannot see,
 * such as updateChangedFlags.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")

package unnamed

import android.content.Context
import android.content.res.Configuration
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp

// The parts DialogComponents builds its dialogs with: the sheet body, the close icon and the blocks that re-run
// each composable when Compose restarts it.

/**
 * The body of DialogScaffold's sheet: the handle-and-close footer, the content (scrolling, at most 70% of the
 * screen height from [configuration]) and the footer buttons.
 */
class DialogSheetContent(
    context: Context,
    private val configuration: Configuration,
    private val onDismiss: () -> Unit,
    private val content: @Composable () -> Unit,
    private val footerButtons: @Composable () -> Unit,
) : (Any?, Any?, Any?) -> Any? {

    /**
     * Ignores scope and changed. The composer argument must be a UiComposer or the cast throws
     * ClassCastException, and Body runs inside that composer's compose block.
     */
    override fun invoke(scope: Any?, composer: Any?, changed: Any?) = (composer as UiComposer).compose { Body() }

    @Composable
    private fun Body() {
        // Passes changed 0, so Compose treats every argument of ActionFooter as unknown and
        // compares it on each recomposition.
        DialogComponents.ActionFooter(onDismiss, UiComposer(currentComposer), 0)
        // The height cap makes the column scroll instead of growing: on an 800 dp tall screen,
        // content taller than 560 dp scrolls. screenHeightDp comes from the Configuration captured
        // at construction, so a later configuration change is not seen here.
        Column(Modifier.heightIn(max = (configuration.screenHeightDp * 0.7f).dp).verticalScroll(rememberScrollState())) {
            content()
        }
        // footerButtons is emitted after the column and outside its scroll modifier, so it does
        // not scroll with the content.
        footerButtons()
    }
}

/** Draws ActionButton's icon: a close cross across the canvas. */
class ActionButtonIcon(kind: Int) : (DrawScope) -> Unit {
    /**
     * The two lines join opposite corners (top-left to bottom-right, then top-right to
     * bottom-left), so the cross spans the whole canvas. slateGray is read as a packed Color
     * value, and the 1.5 dp stroke is converted with the scope's density and drawn with round
     * caps.
     */
    override fun invoke(scope: DrawScope) = with(scope) {
        val color = Color(DialogComponents.slateGray.toULong())
        val stroke = 1.5.dp.toPx()
        drawLine(color, Offset.Zero, Offset(size.width, size.height), stroke, StrokeCap.Round)
        drawLine(color, Offset(size.width, 0f), Offset(0f, size.height), stroke, StrokeCap.Round)
    }
}

/** Re-runs DialogScaffold. */
class DialogScaffoldRestarter(
    private val onDismiss: () -> Unit,
    private val content: Function2<*, *, *>,
    private val footerButtons: Function2<*, *, *>,
    private val changed: Int,
    kind: Int,
) : (Any?, Any?) -> Any? {
    /**
     * changed or 1 sets the lowest bit, which Compose reads as a forced recomposition.
     * updateChangedFlags then adjusts the flags before DialogScaffold runs again with its original
     * arguments. The second parameter is ignored.
     */
    override fun invoke(composer: Any?, ignored: Any?) =
        DialogComponents.DialogScaffold(onDismiss, content, footerButtons, composer as UiComposer, updateChangedFlags(changed or 1))
}

/** Re-runs LabeledRow. */
class LabeledRowRestarter(
    private val label: String,
    private val backgroundColor: Long,
    private val labelColor: Long,
    private val onClick: () -> Unit,
    private val changed: Int,
) : (Any?, Any?) -> Any? {
    /**
     * Uses the same restart pattern for LabeledRow; its two colours are Longs kept exactly as
     * received and passed back unchanged.
     */
    override fun invoke(composer: Any?, ignored: Any?) =
        DialogComponents.LabeledRow(label, backgroundColor, labelColor, onClick, composer as UiComposer, updateChangedFlags(changed or 1))
}

/** Re-runs ActionButton. */
class ActionButtonRestarter(private val onClick: () -> Unit, private val modifier: UiModifier, private val changed: Int, kind: Int) :
    (Any?, Any?) -> Any? {
    override fun invoke(composer: Any?, ignored: Any?) =
        DialogComponents.ActionButton(onClick, modifier, composer as UiComposer, updateChangedFlags(changed or 1))
}

/** Re-runs ActionFooter. */
class ActionFooterRestarter(private val changed: Int, kind: Int, private val onAction: () -> Unit) : (Any?, Any?) -> Any? {
    override fun invoke(composer: Any?, ignored: Any?) =
        DialogComponents.ActionFooter(onAction, composer as UiComposer, updateChangedFlags(changed or 1))
}
