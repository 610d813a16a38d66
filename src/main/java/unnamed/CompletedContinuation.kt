/*
 * Immutable value holding a result plus optional cancel callbacks, idempotentResume and cancel
 * cause, defaulting to null.
 */
package unnamed

data class CompletedContinuation(
    @JvmField
    val result: Any?,
    @JvmField
    val cancelHandler: CancelHandler? = null,
    @JvmField
    val onCancellation: OnCancellation? = null,
    @JvmField
    val idempotentResume: Any? = null,
    @JvmField
    val cancelCause: Throwable? = null
)
