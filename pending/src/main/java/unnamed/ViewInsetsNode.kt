package unnamed

class ViewInsetsNode(insets: p56) : o63(insets) {

    lateinit var block: (v66) -> p56

    @JvmField
    var insetsHolder: v66? = null

    /**
     * The holder is refreshed before super.F0(). O0() runs only when block returns a value
     * different from r.
     */
    override fun F0() {
        val view = dk0.E(this)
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
        val view = dk0.E(this)
        insetsHolder?.let { holder ->
            holder.u--

            // The last detached node removes the view's insets listeners.
            if (holder.u == 0) {
                n16.c(view, null)
                v16.n(view, null)
                view.removeOnAttachStateChangeListener(holder.v)
            }

        }

        super.G0()
    }
}
