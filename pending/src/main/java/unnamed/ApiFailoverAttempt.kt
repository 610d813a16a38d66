package unnamed

import android.os.SystemClock
import android.util.Log
import java.util.ArrayList
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean

/**
 * One attempt of a failover batch: waits its turn, runs the request and completes [completion]
 * on success or once every attempt has finished.
 */
class ApiFailoverAttempt(
    val maxRetries: Int,
    val delayMillis: Long,
    val operation: HostKey,
    val source: FailoverSource,
    val request: Function2<*, *, *>,
    private val onError: Function1<*, *>?,
    val lock: Any,
    val batchComplete: AtomicBoolean,
    val finishedCount: IntHolder,
    val attempts: ArrayList<*>,
    val completion: ResultDeferred,
) {

    suspend fun invokeSuspend() {
        // Only attempts with maxRetries above zero wait before running.
        if (maxRetries > 0) {
            try {
                CoroutineDelay.delayFor(delayMillis)
            } catch (th: CancellationException) {
                // Cancellation during the wait is reported as an event, then rethrown so the
                // coroutine still cancels.
                ApiFailoverExecutor.cancellationEvents.offer(ApiFailoverExecutor.cancelledEvent(operation, source))
                throw th
            }
        }
        val startedAt = SystemClock.elapsedRealtime()
        try {
            val result = ApiFailoverExecutor.execute(operation, source, request, onError)
            // The lock serialises the counter and completion across attempts of the same batch.
            synchronized(lock) {
                val finished = ++finishedCount.value
                val status =
                    if (result.success) AttemptStatus.SUCCESS else if (result.retryable) AttemptStatus.RETRYABLE_FAILURE else AttemptStatus.PERMANENT_FAILURE
                // The first success completes the batch; if none succeeds, the attempt finishing
                // last completes it with its own failure.
                if (status == AttemptStatus.SUCCESS || finished >= attempts.size) {
                    completion.complete(result)
                }
            }
        } catch (th2: CancellationException) {
            // Only cancellations caused by a finished batch are logged.
            if (batchComplete.get()) {
                val elapsedRealtime2 = SystemClock.elapsedRealtime() - startedAt
                Log.d(
                    "ApiFailoverExecutor",
                    "API attempt cancelled operation=" + operation + " source=" + source.endpoint.name + " reason=hedged-batch-complete elapsedMs=" + elapsedRealtime2
                )
            }
            throw th2
        }
    }
}
