package unnamed

import android.view.KeyEvent
import kotlinx.coroutines.CoroutineScope

// Compose foundation internals that ActionDispatcher's library cases (0, 10, 15, 16, else) name: the clickable node's
// focus-loss handler and TextFieldKeyInput.process. Compose runs its own copies; these only let that code compile.

/** AbstractClickableNode: tracked presses [E], the interaction source [r], the centre press [G], its coroutine scope. */
interface v {
    val E: rj4
    val r: Any?
    var G: rh4?
    fun X0()
    fun Y0()
    fun B0(): CoroutineScope
}

/** A ScatterMap's metadata words [a] and values [c]; a() clears it. */
interface rj4 {
    val a: LongArray
    val c: Array<Any?>
    fun a()
}

/** PressInteraction.Press. */
interface rh4

/** The coroutine that emits PressInteraction.Cancel for a press. */
fun t(node: v, press: rh4, continuation: Any?, kind: Int): suspend CoroutineScope.() -> Unit = {}

interface oa3 { fun k(error: Throwable) }

/** Offset (packed), a pointer node and its drag-and-drop target. */
interface h54 {
    val a: Long

    companion object {
        /** Offset(x, y) packed (x high, y low); DispatchingLambda's drag case. */
        @JvmStatic fun a(x: Float, y: Float, mask: Int) = (x.toRawBits().toLong() shl 32) or (y.toRawBits().toLong() and 0xffffffffL)
        @JvmStatic fun f(packed: Long, factor: Float) =
            a(Float.fromBits((packed shr 32).toInt()) * factor, Float.fromBits(packed.toInt()) * factor, 0)
    }
}
interface tn5 { fun B0(): CoroutineScope }
interface xn5
object yn5 { @JvmField val a = Any() }
class sn5(node: tn5, position: Long)
fun o(node: tn5, position: Long, target: xn5, callback: sn5, continuation: Any?): suspend CoroutineScope.() -> Unit = {}

interface mn5 { val b: mn5b }
interface mn5b { fun a(block: Function1<*, *>) }

/** TextFieldKeyInput's key event, its state and the edit commands it maps keys to. */
interface le3 { val a: KeyEvent }
interface ko5 {
    val a: ko5a
    val c: ko5c
    val d: Boolean
    val f: ko5p
    val g: Any?
    val h: ko5u?
    val i: ko5d
    val k: Function1<Any?, Unit>
    fun a(commands: List<Any?>)
}
interface ko5a { fun d(): Any? }
interface ko5c { val a: String; val b: Long }
interface ko5p { var a: Any? }
interface ko5u { var e: Boolean }
interface ko5d { var a: Int? }
class pd0(text: String, newCursorPosition: Int)
class qp4(value: Int) { var b = false }
class mo5(value: ko5c, offsetMapping: Any?, layout: Any?, state: ko5p) { val f = 0L; val g = "" }
class xy(command: Any?, input: Any?, result: Any?, kind: Int) : (mo5) -> Unit { override fun invoke(selection: mo5) {} }
object cq5 { @JvmStatic fun b(a: Long, b: Long) = a == b }
object ep5 { @JvmStatic fun a(value: ko5c, text: String, selection: Long, mask: Int): Any? = null }
object jz5 { @JvmStatic fun z(event: KeyEvent) = event.action + 1; @JvmStatic fun v(event: KeyEvent) = ap0.d(event.keyCode) }
object ap0 { @JvmStatic fun d(keyCode: Int) = keyCode.toLong() shl 32 }

/** MappedKeys: the keys the mapping names, as packed key codes. */
object je3 {
    @JvmField val A = ap0.d(KeyEvent.KEYCODE_PASTE); @JvmField val B = ap0.d(KeyEvent.KEYCODE_BACKSLASH)
    @JvmField val C = ap0.d(KeyEvent.KEYCODE_PAGE_UP); @JvmField val D = ap0.d(KeyEvent.KEYCODE_PAGE_DOWN)
    @JvmField val E = ap0.d(KeyEvent.KEYCODE_NUMPAD_ENTER); @JvmField val d = ap0.d(KeyEvent.KEYCODE_DPAD_UP)
    @JvmField val e = ap0.d(KeyEvent.KEYCODE_DPAD_DOWN); @JvmField val f = ap0.d(KeyEvent.KEYCODE_DPAD_LEFT)
    @JvmField val g = ap0.d(KeyEvent.KEYCODE_DPAD_RIGHT); @JvmField val h = ap0.d(KeyEvent.KEYCODE_DPAD_CENTER)
    @JvmField val i = ap0.d(KeyEvent.KEYCODE_A); @JvmField val j = ap0.d(KeyEvent.KEYCODE_C)
    @JvmField val k = ap0.d(KeyEvent.KEYCODE_H); @JvmField val l = ap0.d(KeyEvent.KEYCODE_V)
    @JvmField val m = ap0.d(KeyEvent.KEYCODE_X); @JvmField val n = ap0.d(KeyEvent.KEYCODE_Y)
    @JvmField val o = ap0.d(KeyEvent.KEYCODE_Z); @JvmField val p = ap0.d(KeyEvent.KEYCODE_TAB)
    @JvmField val r = ap0.d(KeyEvent.KEYCODE_ENTER); @JvmField val s = ap0.d(KeyEvent.KEYCODE_DEL)
    @JvmField val t = ap0.d(KeyEvent.KEYCODE_FORWARD_DEL); @JvmField val v = ap0.d(KeyEvent.KEYCODE_MOVE_HOME)
    @JvmField val w = ap0.d(KeyEvent.KEYCODE_MOVE_END); @JvmField val x = ap0.d(KeyEvent.KEYCODE_INSERT)
    @JvmField val y = ap0.d(KeyEvent.KEYCODE_CUT); @JvmField val z = ap0.d(KeyEvent.KEYCODE_COPY)
    @JvmStatic fun a(key: Long, other: Long) = key == other
}

/** KeyCommand; [b] marks the commands that edit the text. */
enum class ke3(@JvmField val b: Boolean = false) {
    LEFT_CHAR, RIGHT_CHAR, RIGHT_WORD, LEFT_WORD, NEXT_PARAGRAPH, PREV_PARAGRAPH, LINE_START, LINE_END, LINE_LEFT,
    LINE_RIGHT, UP, DOWN, CENTER, PAGE_UP, PAGE_DOWN, HOME, END, COPY, PASTE(true), CUT(true), DELETE_PREV_CHAR(true),
    DELETE_NEXT_CHAR(true), DELETE_PREV_WORD(true), DELETE_NEXT_WORD(true), DELETE_FROM_LINE_START(true),
    DELETE_TO_LINE_END(true), SELECT_ALL, SELECT_LEFT_CHAR, SELECT_RIGHT_CHAR, SELECT_UP, SELECT_DOWN, SELECT_PAGE_UP,
    SELECT_PAGE_DOWN, SELECT_HOME, SELECT_END, SELECT_LEFT_WORD, SELECT_RIGHT_WORD, SELECT_NEXT_PARAGRAPH,
    SELECT_PREV_PARAGRAPH, SELECT_LINE_START, SELECT_LINE_END, SELECT_LINE_LEFT, SELECT_LINE_RIGHT, DESELECT,
    NEW_LINE(true), TAB(true), UNDO(true), REDO(true)
}
