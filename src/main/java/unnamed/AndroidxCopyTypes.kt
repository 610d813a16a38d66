/*
 * Declares the narrow shapes of accessibility, text view, popup, transition and image-loading
 * types that other code names. Most are abstract hooks or interfaces for others to implement. A
 * few concrete helpers forward to platform calls such as transitionAlpha and setLineHeight, or
 * copy a map.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import java.util.Collections

// Minimal forms of the androidx (customview, appcompat, transition), Compose and coil3 internals
// that their decompiled copies name and that are not in this build or not public:
// FocusAccessibilityProvider, SuperCallerApi34, DialogDataObserver, VisibilityFadeListener,
// ValueConverter, ExecuteResult, Extras and ImageValue.

/** customview's ExploreByTouchHelper: the virtual views it exposes and the ones holding focus. */
abstract class AccessibilityHost {
    /**
     * Int.MIN_VALUE means no virtual view holds that focus; both focus fields start there.
     */
    @JvmField var mAccessibilityFocusedVirtualViewId = Int.MIN_VALUE
    @JvmField var mKeyboardFocusedVirtualViewId = Int.MIN_VALUE

    abstract fun obtainAccessibilityNodeInfo(virtualViewId: Int): AccessibilityNodeInfoCompat

    abstract fun performAction(virtualViewId: Int, action: Int, arguments: Bundle?): Boolean
}

/** appcompat's AppCompatTextView; access$1201 is its synthetic call of TextView's setLineHeight(unit, lineHeight) (API 34). */
open class AppCompatTextView(context: Context) : TextView(context) {
    companion object {
        /**
         * Takes the view as a parameter, so code outside the class can make the call; it returns
         * what setLineHeight returns.
         */
        @JvmStatic fun `access$1201`(view: AppCompatTextView, unit: Int, lineHeight: Float) = view.setLineHeight(unit, lineHeight)
    }
}

/** AppCompatTextView's SuperCallerApi28: calls the text view's own (super) implementations. */
open class SuperCallerApi28(@JvmField val view: AppCompatTextView) {
    /**
     * The base body is empty, so a call has no effect unless a subclass overrides it.
     */
    open fun setLineHeight(unit: Int, lineHeight: Float) {}
}

/** appcompat's ListPopupWindow as its data observer uses it. */
interface PopupDialog {
    fun isShowing(): Boolean

    fun show()

    fun dismiss()
}

/** androidx.transition's Transition and its listener. */
interface ViewTransition

interface TransitionListener {
    fun onTransitionStart(transition: ViewTransition)

    fun onTransitionEnd(transition: ViewTransition)

    fun onTransitionCancel(transition: ViewTransition)

    fun onTransitionPause(transition: ViewTransition)

    fun onTransitionResume(transition: ViewTransition)

    fun onTransitionPrepare(transition: ViewTransition)
}

/** androidx.transition's ViewUtils: the transition alpha the platform keeps on a view. */
class ViewAlpha {
    /**
     * This is the platform's transition alpha, kept apart from the view's ordinary alpha.
     */
    fun getTransitionAlpha(view: View) = view.transitionAlpha

    fun setTransitionAlpha(view: View, alpha: Float) {
        view.transitionAlpha = alpha
    }

    companion object {
        /**
         * The class holds no state, so one shared instance serves every caller.
         */
        @JvmField val helper = ViewAlpha()
    }
}

/** The input type of ValueConverter's second kind. */
interface NullConverterInput

/** coil3's DataSource: where a loaded image came from. */
enum class ImageDataSource { MEMORY_CACHE, MEMORY, DISK, NETWORK }

/** coil3's toImmutableMap: a read-only copy. */
object MapSnapshots {
    /**
     * Copies the entries into a LinkedHashMap first, so later changes to the source map never show
     * through and entry order is kept; a null map gives an empty map.
     */
    fun <K, V> readOnly(map: Map<K, V>?): Map<K, V> = Collections.unmodifiableMap(LinkedHashMap(map.orEmpty()))
}
