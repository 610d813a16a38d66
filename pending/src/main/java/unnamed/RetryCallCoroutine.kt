package unnamed

class RetryCallCoroutine(
    private val lock: SuspendLock,
    private val attempt: Int,
    private val request: CallRequest,
) {
    // Runs the call while holding the lock and always releases it afterwards.
    suspend operator fun invoke(): Any? {
        // The lock is taken before the try, so a lock() that throws never reaches unlock().
        lock.lock()
        try {
            return CallRunner.execute(attempt, request)
        } finally {
            lock.unlock()
        }
    }
}
