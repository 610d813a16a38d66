package unnamed

/** Cancel handler that disposes the handles of all given holders. */
internal class DisposeHandlersOnCancel(private val handles: Array<HandleHolder>) : CancelHandler {
    /**
     * The cause is ignored; cancellation always disposes every handle.
     */
    override fun onCancel(cause: Throwable?) {
        disposeAll()
    }

    fun disposeAll() {
        // Disposes in array order; an exception from one dispose stops the rest.
        for (holder in handles) holder.handle.dispose()
    }

    override fun toString() = "DisposeHandlersOnCancel[$handles]"
}
