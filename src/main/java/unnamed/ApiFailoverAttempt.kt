/*
 * Runs one attempt of a batch whose attempts all share lock, finishedCount, attempts and
 * completion. Under that lock each attempt counts itself finished and decides whether its result
 * ends the batch. Cancellation is rethrown in every case. It is reported as a CANCEL event while
 * the attempt is still waiting, and logged with its elapsed time when batchComplete is already
 * set.
 */
package unnamed

import android.os.SystemClock
import android.util.Log
import java.util.ArrayList
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.delay

/**
 * One attempt of a failover batch: waits its turn, runs the request and completes [completion]
 * on success or once every attempt has finished.
 */
class ApiFailoverAttempt(
    val maxRetries: Int,
    val delayMillis: Long,
    val operation: ApiOperation,
    val source: SourceCandidate,
    val request: suspend (SourceCandidate) -> Any?,
    private val onError: (Any?) -> AttemptOutcome,
    val lock: Any,
    val batchComplete: AtomicBoolean,
    val finishedCount: Ref.IntRef,
    val attempts: ArrayList<*>,
    val completion: CompletableDeferred<AttemptResult>,
) {

    suspend fun invokeSuspend() {
        // Only a positive maxRetries delays the start; with zero or a negative value the request
        // runs at once.
        if (maxRetries > 0) {
            try {
                delay(delayMillis)
            } catch (th: CancellationException) {
                ApiFailoverExecutor.reportEvent(EventType.CANCEL, operation, source)
                throw th
            }
        }
        val startedAt = SystemClock.elapsedRealtime()
        try {
            val result = ApiFailoverExecutor.attemptSource(operation, source, request, onError)
            synchronized(lock) {
                // Incremented under the shared lock because every attempt of the batch bumps the
                // same counter. For example, with three attempts the third to finish completes the
                // batch even if all three failed.
                val finished = ++finishedCount.element
                val status =
                    if (result.success) SuccessOutcome else if (result.retry) RetryableFailure(result.error) else PermanentFailure(result.error)
                // complete returns false once the deferred is already done, so only the first
                // success, or the last finish, decides the batch result.
                if (status == SuccessOutcome || finished >= attempts.size) {
                    completion.complete(result)
                }
            }
        } catch (th: CancellationException) {
            // The log is written only when the batch has already finished.
            if (batchComplete.get()) {
                val elapsedMs = SystemClock.elapsedRealtime() - startedAt
                Log.d(
                    "ApiFailoverExecutor",
                    "API attempt cancelled operation=" + operation + " source=" + source.source.name + " reason=hedged-batch-complete elapsedMs=" + elapsedMs
                )
            }
            throw th
        }
    }
}
