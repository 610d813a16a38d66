/*
 * A Compose modifier node that shares one insets holder per view across attached nodes. On attach
 * it counts itself on the holder and recomputes insets through block. On detach it decrements the
 * count, and the last node removes the view's insets listeners.
 */
package unnamed

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.ui.node.invalidateMeasurement
import androidx.compose.ui.node.requireView
import androidx.core.view.ViewCompat

class ViewInsetsNode(insets: WindowInsets) : InsetsNodeBase(insets) {

    /**
     * This must be assigned before onAttach, because reading it while still unset throws.
     */
    lateinit var block: (ViewInsetsHolder) -> WindowInsets

    @JvmField
    var insetsHolder: ViewInsetsHolder? = null

    /**
     * The holder is refreshed before super.onAttach(). invalidateMeasurement() runs only when block
     * returns a value different from insets.
     */
    override fun onAttach() {
        val view = requireView()
        val holder = ViewInsetsHolders.current(view)
        holder.incrementAccessors(view)

        val newValue = block(holder)
        if (newValue != insets) {
            insets = newValue
            invalidateMeasurement()
        }
        insetsHolder = holder

        super.onAttach()
    }

    override fun onDetach() {
        val view = requireView()
        // When onAttach never stored a holder, detaching leaves the count and listeners untouched.
        insetsHolder?.let { holder ->
            holder.accessCount--

            // The last detached node removes the view's insets listeners.
            if (holder.accessCount == 0) {
                ViewCompat.setOnApplyWindowInsetsListener(view, null)
                ViewCompat.setWindowInsetsAnimationCallback(view, null)
                view.removeOnAttachStateChangeListener(holder.insetsListener)
            }

        }

        super.onDetach()
    }
}
