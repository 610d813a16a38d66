/*
 * Describes, as interfaces and small classes, the state of a clickable node and of a text field's
 * key handling, the packed offset and key values they use, and the edit commands that keys map to.
 * A key is an Android key code moved into the high 32 bits of a Long, and an offset is two Float
 * bit patterns in one Long, so both compare by plain Long equality. KeyEvents turns a platform
 * KeyEvent into that key form, and into a type one above its action.
 */
package unnamed

import android.view.KeyEvent
import kotlinx.coroutines.CoroutineScope

// Compose foundation internals that ActionDispatcher's library cases (0, 10, 15, 16, else) name: the clickable node's
// focus-loss handler and TextFieldKeyInput.process. Compose runs its own copies; these only let that code compile.

/** AbstractClickableNode: tracked key presses, the interaction source, the centre press [G], its [coroutineScope]. */
interface AbstractClickableNode {
    val currentKeyPressInteractions: KeyPressMap
    val interactionSource: Any?
    var G: PressInteractionPress?
    fun X0()
    fun Y0()
    fun coroutineScope(): CoroutineScope
}

/** The key presses' ScatterMap: its metadata words and values; clear() empties it. */
interface KeyPressMap {
    val metadata: LongArray
    val values: Array<Any?>
    fun clear()
}

/** PressInteraction.Press. */
interface PressInteractionPress

/** The coroutine that emits PressInteraction.Cancel for a press. */
fun emitPressCancel(node: AbstractClickableNode, press: PressInteractionPress, continuation: Any?, kind: Int): suspend CoroutineScope.() -> Unit = {}

interface oa3 { fun k(error: Throwable) }

/** Offset (boxed, its packed value), a pointer node and its drag-and-drop target. */
interface BoxedOffset {
    val packedValue: Long

    /**
     * a masks y's bits to 32 before or-ing them in. Without the mask, a negative y would
     * sign-extend and overwrite x's high half.
     */
    companion object {
        /** Offset(x, y) packed (x high, y low); DispatchingLambda's drag case. */
        @JvmStatic fun a(x: Float, y: Float, mask: Int) = (x.toRawBits().toLong() shl 32) or (y.toRawBits().toLong() and 0xffffffffL)
        /**
         * Unpacks x from the high 32 bits and y from the low 32, multiplies both by factor and
         * packs the result again, e.g. (2f, 3f) with factor 0.5 gives (1f, 1.5f).
         */
        @JvmStatic fun f(packed: Long, factor: Float) =
            a(Float.fromBits((packed shr 32).toInt()) * factor, Float.fromBits(packed.toInt()) * factor, 0)
    }
}
interface tn5 { fun coroutineScope(): CoroutineScope }
interface xn5
object yn5 { @JvmField val a = Any() }
class sn5(node: tn5, position: Long)
fun o(node: tn5, position: Long, target: xn5, callback: sn5, continuation: Any?): suspend CoroutineScope.() -> Unit = {}

interface mn5 { val b: mn5b }
interface mn5b { fun a(block: Function1<*, *>) }

/** TextFieldKeyInput's key event (Compose's KeyEvent over the platform one), its state and the edit commands it maps keys to. */
interface ComposeKeyEvent { val nativeKeyEvent: KeyEvent }
/**
 * Bundles what key handling needs from a text field: the current value, whether it may be edited,
 * the selection state and layout to move within, and undo and dead-key state. It has two outlets,
 * apply() for a list of commands and onValueChange for a whole new value.
 */
interface TextFieldKeyInput {
    val state: KeyInputState
    val value: KeyInputValue
    val editable: Boolean
    val preparedSelectionState: PreparedSelectionState
    val offsetMapping: Any?
    val undoManager: UndoManager?
    val keyCombiner: DeadKeyCombiner
    val onValueChange: Function1<Any?, Unit>
    fun apply(commands: List<Any?>)
}
interface KeyInputState { fun layoutResult(): Any? }
/** The field's TextFieldValue: its text and packed selection. */
interface KeyInputValue { val text: String; val selection: Long }
interface PreparedSelectionState { var cachedX: Any? }
interface UndoManager { var forceNextSnapshot: Boolean }
interface DeadKeyCombiner { var deadKeyCode: Int? }
/** ui's CommitTextCommand. */
class CommitText(text: String, newCursorPosition: Int)
class qp4(value: Int) { var b = false }
class TextFieldPreparedSelection(value: KeyInputValue, offsetMapping: Any?, layout: Any?, state: PreparedSelectionState) { val selection = 0L; val text = "" }
class xy(command: Any?, input: Any?, result: Any?, kind: Int) : (TextFieldPreparedSelection) -> Unit { override fun invoke(selection: TextFieldPreparedSelection) {} }
/** TextRange's equality, on packed ranges. */
object TextRanges { @JvmStatic fun equal(a: Long, b: Long) = a == b }
/** TextFieldValue.copy with a new text and selection. */
object KeyInputValues { @JvmStatic fun copy(value: KeyInputValue, text: String, selection: Long, mask: Int): Any? = null }
/** KeyEvent's type and key. */
object KeyEvents { @JvmStatic fun type(event: KeyEvent) = event.action + 1; @JvmStatic fun key(event: KeyEvent) = KeyCodes.toKey(event.keyCode) }
/** Key(nativeKeyCode): the key code packed as a Key. */
object KeyCodes { @JvmStatic fun toKey(keyCode: Int) = keyCode.toLong() shl 32 }

/** MappedKeys: the keys the mapping names, as packed key codes. */
object MappedKeys {
    /**
     * KeyCodes.toKey shifts each Android key code left by 32 bits, e.g. code 5 becomes
     * 21474836480, so two keys match exactly when their codes match, which is all equal() checks.
     */
    @JvmField val Paste = KeyCodes.toKey(KeyEvent.KEYCODE_PASTE); @JvmField val Backslash = KeyCodes.toKey(KeyEvent.KEYCODE_BACKSLASH)
    @JvmField val PageUp = KeyCodes.toKey(KeyEvent.KEYCODE_PAGE_UP); @JvmField val PageDown = KeyCodes.toKey(KeyEvent.KEYCODE_PAGE_DOWN)
    @JvmField val NumPadEnter = KeyCodes.toKey(KeyEvent.KEYCODE_NUMPAD_ENTER); @JvmField val DirectionUp = KeyCodes.toKey(KeyEvent.KEYCODE_DPAD_UP)
    @JvmField val DirectionDown = KeyCodes.toKey(KeyEvent.KEYCODE_DPAD_DOWN); @JvmField val DirectionLeft = KeyCodes.toKey(KeyEvent.KEYCODE_DPAD_LEFT)
    @JvmField val DirectionRight = KeyCodes.toKey(KeyEvent.KEYCODE_DPAD_RIGHT); @JvmField val DirectionCenter = KeyCodes.toKey(KeyEvent.KEYCODE_DPAD_CENTER)
    @JvmField val A = KeyCodes.toKey(KeyEvent.KEYCODE_A); @JvmField val C = KeyCodes.toKey(KeyEvent.KEYCODE_C)
    @JvmField val H = KeyCodes.toKey(KeyEvent.KEYCODE_H); @JvmField val V = KeyCodes.toKey(KeyEvent.KEYCODE_V)
    @JvmField val X = KeyCodes.toKey(KeyEvent.KEYCODE_X); @JvmField val Y = KeyCodes.toKey(KeyEvent.KEYCODE_Y)
    @JvmField val Z = KeyCodes.toKey(KeyEvent.KEYCODE_Z); @JvmField val Tab = KeyCodes.toKey(KeyEvent.KEYCODE_TAB)
    @JvmField val Enter = KeyCodes.toKey(KeyEvent.KEYCODE_ENTER); @JvmField val Backspace = KeyCodes.toKey(KeyEvent.KEYCODE_DEL)
    @JvmField val Delete = KeyCodes.toKey(KeyEvent.KEYCODE_FORWARD_DEL); @JvmField val MoveHome = KeyCodes.toKey(KeyEvent.KEYCODE_MOVE_HOME)
    @JvmField val MoveEnd = KeyCodes.toKey(KeyEvent.KEYCODE_MOVE_END); @JvmField val Insert = KeyCodes.toKey(KeyEvent.KEYCODE_INSERT)
    @JvmField val Cut = KeyCodes.toKey(KeyEvent.KEYCODE_CUT); @JvmField val Copy = KeyCodes.toKey(KeyEvent.KEYCODE_COPY)
    @JvmStatic fun equal(key: Long, other: Long) = key == other
}

/** KeyCommand; [editsText] marks the commands that edit the text. */
enum class KeyCommand(@JvmField val editsText: Boolean = false) {
    /**
     * editsText defaults to false, and only paste, cut, the six deletes, new line, tab, undo and
     * redo set it, so a caller can tell an edit from a move, selection or copy by the flag alone.
     */
    LEFT_CHAR, RIGHT_CHAR, RIGHT_WORD, LEFT_WORD, NEXT_PARAGRAPH, PREV_PARAGRAPH, LINE_START, LINE_END, LINE_LEFT,
    LINE_RIGHT, UP, DOWN, CENTER, PAGE_UP, PAGE_DOWN, HOME, END, COPY, PASTE(true), CUT(true), DELETE_PREV_CHAR(true),
    DELETE_NEXT_CHAR(true), DELETE_PREV_WORD(true), DELETE_NEXT_WORD(true), DELETE_FROM_LINE_START(true),
    DELETE_TO_LINE_END(true), SELECT_ALL, SELECT_LEFT_CHAR, SELECT_RIGHT_CHAR, SELECT_UP, SELECT_DOWN, SELECT_PAGE_UP,
    SELECT_PAGE_DOWN, SELECT_HOME, SELECT_END, SELECT_LEFT_WORD, SELECT_RIGHT_WORD, SELECT_NEXT_PARAGRAPH,
    SELECT_PREV_PARAGRAPH, SELECT_LINE_START, SELECT_LINE_END, SELECT_LINE_LEFT, SELECT_LINE_RIGHT, DESELECT,
    NEW_LINE(true), TAB(true), UNDO(true), REDO(true)
}
