package unnamed

/**
 * All fields except result default to null; data class equality compares all five.
 */
data class CompletedContinuation(
    @JvmField
    val result: Any?,
    @JvmField
    val cancelHandler: w60? = null,
    @JvmField
    val onCancellation: iu2? = null,
    @JvmField
    val idempotentResume: Any? = null,
    @JvmField
    val cancelCause: Throwable? = null
)
