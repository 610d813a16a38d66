/*
 * Focus-change callback for a legacy text field. When a FocusState event changes focus, it records
 * the new focus in the field state and starts or ends the platform input session. On gaining focus
 * it launches a coroutine that brings the selection end into view, and on losing focus it clears
 * the manager's selection. All nine collaborators are final fields, so each call acts on the
 * values the handler was built with.
 */
package unnamed;

import androidx.compose.foundation.relocation.BringIntoViewRequester;
import androidx.compose.ui.focus.FocusState;
import androidx.compose.ui.text.input.ImeOptions;
import androidx.compose.ui.text.input.OffsetMapping;
import androidx.compose.ui.text.input.TextInputService;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlin.jvm.functions.Function1;

public final class StateChangeHandler implements Function1 {
    public final LegacyTextFieldState state;
    /**
     * enabled gates only the start of an input session. A disabled field still records focus and
     * can still launch bring-into-view.
     */
    public final boolean enabled;
    public final TextInputService textInputService;
    public final FieldValue fieldValue;
    public final ImeOptions imeOptions;
    public final OffsetMapping offsetMapping;
    public final TextFieldSelectionManager manager;
    public final CoroutineScope scope;
    public final BringIntoViewRequester bringIntoViewRequester;

    public StateChangeHandler(LegacyTextFieldState state, boolean enabled, TextInputService textInputService, FieldValue fieldValue, ImeOptions imeOptions, OffsetMapping offsetMapping, TextFieldSelectionManager manager, CoroutineScope scope, BringIntoViewRequester bringIntoViewRequester) {
        this.state = state;
        this.enabled = enabled;
        this.textInputService = textInputService;
        this.fieldValue = fieldValue;
        this.imeOptions = imeOptions;
        this.offsetMapping = offsetMapping;
        this.manager = manager;
        this.scope = scope;
        this.bringIntoViewRequester = bringIntoViewRequester;
    }

    @Override
    public final Object invoke(Object value) {
        FocusState focusState = (FocusState) value;
        LegacyTextFieldState state = this.state;
        // An event that repeats the current focus state is ignored, so it never starts or ends an
        // input session.
        if(state.hasFocus() == focusState.isFocused()) {
            return Unit.INSTANCE;
        } else {
            boolean focused = focusState.isFocused();
            state.hasFocusState.setValue(Boolean.valueOf(focused));
            // Read back from state after the update, not from the event. A session needs enabled
            // as well, so being focused while disabled still ends it.
            boolean nowFocused = state.hasFocus();
            FieldValue fieldValue = this.fieldValue;
            OffsetMapping offsetMapping = this.offsetMapping;
            // For example, if a disabled field gains focus, hasFocus becomes true but
            // endInputSession is called. Bring-into-view still launches if a layout exists, and
            // the selection is kept.
            if(nowFocused && this.enabled) {
                CoreTextFields.startInputSession(this.textInputService, state, fieldValue, this.imeOptions, offsetMapping);
            } else {
                CoreTextFields.endInputSession(state);
            }

            // Bring-into-view is launched only when focused and a layout result exists.
            if(focusState.isFocused()) {
                TextLayoutResultProxy layoutResult = state.getLayoutResult();
                // With no layout result, nothing is launched, and this handler does not retry
                // later.
                if(layoutResult != null) {
                    BringSelectionEndIntoView request = new BringSelectionEndIntoView(this.bringIntoViewRequester, fieldValue, state, layoutResult, offsetMapping, null, 2);
                    // The request is launched on the captured scope with the default start, so
                    // this callback returns without waiting for the scroll.
                    BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, request);
                }
            }

            // Losing focus clears the manager's selection.
            if(!focusState.isFocused()) {
                this.manager.select(null);
            }

            return Unit.INSTANCE;
        }
    }
}
