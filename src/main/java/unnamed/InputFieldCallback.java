/*
 * Packs four text-field semantics actions into one Function1, with kind choosing the branch. Kind
 * 0 applies an autofill value, kind 1 reports the current text layout, kind 2 replaces the text,
 * and any other kind inserts text. Every branch acts on owner's shared state, reading layoutResult
 * or writing through applyText, onValueChange or the input session. Each returns a Boolean saying
 * whether it acted.
 */
package unnamed;

import android.view.autofill.AutofillValue;
import androidx.compose.ui.text.TextRangeKt;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class InputFieldCallback implements Function1 {
    public final int kind;
    public final TextFieldSemanticsNode owner;

    public InputFieldCallback(TextFieldSemanticsNode owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    /**
     * Always builds the insert-text variant; the receiver argument is not stored.
     */
    public InputFieldCallback(TextFieldSemanticsNode owner, SemanticsReceiver receiver) {
        this.kind = 3;
        this.owner = owner;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object event) {
        boolean insertText;
        switch (this.kind) {
            case 0:
                AutofillEvent it = (AutofillEvent) event;
                TextFieldSemanticsNode node = this.owner;
                // Handle and selection state are both set to true before the autofilled text is
                // applied.
                node.state.handleState.setValue(Boolean.TRUE);
                node.state.selectionState.setValue(Boolean.TRUE);
                AutofillValue autofill = it.value;
                CharSequence textValue = null;
                if (autofill.isText()) {
                    textValue = autofill.getTextValue();
                }
                // When the autofill value carries no text, textValue is null and this call throws
                // NullPointerException.
                textValue.getClass();
                TextFieldSemanticsNode.applyText(node.state, (String) textValue, node.editable);
                return Boolean.TRUE;
            case 1:
                List it2 = (List) event;
                TextFieldSemanticsNode node2 = this.owner;
                boolean z = true;
                // No layout yet means nothing is added to the caller's list and false is returned;
                // otherwise the layout is appended and true returned.
                if (node2.state.layoutResult() == null) {
                    z = false;
                    insertText = z;
                } else {
                    LayoutResultHolder holder = node2.state.layoutResult();
                    holder.getClass();
                    it2.add(holder.layoutResult);
                    insertText = z;
                }
                return Boolean.valueOf(insertText);
            case 2:
                StyledText it3 = (StyledText) event;
                TextFieldSemanticsNode node3 = this.owner;
                TextFieldSemanticsNode.applyText(node3.state, it3.text, node3.editable);
                return Boolean.TRUE;
            default:
                StyledText it4 = (StyledText) event;
                TextFieldSemanticsNode node4 = this.owner;
                // A non-editable field refuses insertion and returns false.
                if (!node4.editable) {
                    return Boolean.FALSE;
                }
                InputSession session = node4.state.inputSession;
                // With an active input session, composition is finished first and then the text is
                // committed; the same new value goes both to the session and to onValueChange.
                if (session != null) {
                    List listOf = kotlin.collections.CollectionsKt.listOf(new TextEdit[]{new FinishComposingEdit(), new CommitTextEdit(it4, 1)});
                    FieldValue newValue = node4.state.processor.apply(listOf);
                    session.updateState(null, newValue);
                    node4.state.onValueChange.invoke(newValue);
                } else {
                    FieldValue currentValue = node4.value;
                    CharSequence text = currentValue.styledText.text;
                    long selection = currentValue.selection;
                    int zero = 0;
                    // Selection is packed as start in the high 32 bits and end in the low 32 bits
                    int start = (int) (selection >> 32);
                    int end = (int) (4294967295L & selection);
                    text.getClass();
                    it4.getClass();
                    // Without a session, the selected range is replaced: "hello" with selection
                    // 1..3 and inserted "XY" gives "hXYlo".
                    if (end >= start) {
                        StringBuilder sb = new StringBuilder();
                        sb.append(text, 0, start);
                        sb.append(it4);
                        sb.append(text, end, text.length());
                        text = sb;
                    } else {
                        ArgumentErrors.raise(ErrorMessagesKt.message("End index (", end, ") is less than start index (", start, ")."));
                        text = null;
                    }
                    String out2 = text.toString();
                    int cursorStart = (int) (node4.value.selection >> 32);
                    // The cursor collapses just after the inserted text: start 1 plus length 2
                    // puts it at 3.
                    int length = it4.text.length() + cursorStart;
                    long range = TextRangeKt.TextRange(length, length);
                    node4.state.onValueChange.invoke(new FieldValue(out2, range, 4));
                }
                return Boolean.TRUE;
        }
    }
}
