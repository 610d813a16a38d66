package unnamed

import androidx.compose.foundation.layout.WindowInsets as p56
import androidx.compose.ui.node.requireView
import androidx.core.view.ViewCompat
import unnamed.InsetsNodeBase as o63
import unnamed.ViewInsetsHolder as v66
import unnamed.ViewInsetsHolders as vy4

class ViewInsetsNode(insets: p56) : o63(insets) {

    lateinit var block: (v66) -> p56

    @JvmField
    var insetsHolder: v66? = null

    /**
     * The holder is refreshed before super.F0(). O0() runs only when block returns a value
     * different from r.
     */
    override fun F0() {
        val view = requireView()
        val holder = vy4.h(view)
        holder.a(view)

        val newValue = block(holder)
        if (newValue != r) {
            r = newValue
            O0()
        }
        insetsHolder = holder

        super.F0()
    }

    override fun G0() {
        val view = requireView()
        insetsHolder?.let { holder ->
            holder.u--

            // The last detached node removes the view's insets listeners.
            if (holder.u == 0) {
                ViewCompat.setOnApplyWindowInsetsListener(view, null)
                ViewCompat.setWindowInsetsAnimationCallback(view, null)
                view.removeOnAttachStateChangeListener(holder.v)
            }

        }

        super.G0()
    }
}
