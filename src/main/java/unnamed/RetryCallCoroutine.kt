package unnamed

import kotlinx.coroutines.sync.Mutex

class RetryCallCoroutine(
    private val lock: Mutex,
    private val attempt: Int,
    private val request: suspend (Int) -> Any?,
) {
    // Runs the call while holding the lock and always releases it afterwards.
    suspend operator fun invoke(): Any? {
        // The lock is taken before the try, so a lock() that throws never reaches unlock().
        lock.lock()
        try {
            return request(attempt)
        } finally {
            lock.unlock()
        }
    }
}
