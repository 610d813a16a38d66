/*
 * Routes an API operation across direct endpoints, CDN relays and Firebase functions, with a
 * circuit breaker per operation and source deciding which sources may be tried. runRequest reads
 * the current remote config and relay list, builds the source roster, and keeps the candidates
 * that serve the operation. It then orders them into a chain by the operation's execution mode and
 * routing strategy. The chain goes to one of three runners: sequential failover, a single attempt,
 * or staggered hedged requests where the first success wins. Each runner passes a source through
 * admit before calling attemptSource, which times the request, classifies the outcome, updates the
 * shared circuit store and reports analytics events. Results come back as a Result, with
 * NoSourceAvailable when no source was admitted and, in some paths, when every candidate's circuit
 * is open.
 */
package unnamed

import android.util.Log
import java.io.IOException
import java.net.SocketTimeoutException
import java.security.MessageDigest
import java.util.concurrent.CancellationException
import kotlin.random.Random
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

/**
 * Holds no state apart from circuitBreakers, so every caller shares one set of circuit states
 * across all operations and sources.
 */
object ApiFailoverExecutor {
  private const val TAG = "ApiFailoverExecutor"

  /**
   * Keyed by circuitKey; reads and removals of its states map in this object lock on the store
   * itself.
   */
  val circuitBreakers = CircuitStore(4)

  /**
   * Lets [candidate] through unless its circuit is open. Once the open window has passed, a single
   * half-open probe is admitted and marked as such.
   */
  fun admit(operation: ApiOperation, candidate: SourceCandidate): SourceCandidate? {
    val key = circuitKey(operation, candidate)
    // The decision is made under the store's lock so that two callers cannot both see an expired
    // window with probing false and both become the half-open probe.
    val admission = synchronized(circuitBreakers) {
      val state = circuitBreakers.states[key]
      if (state == null) {
        Admission.Normal
      } else {
        val now = circuitBreakers.clock()
        val openedUntilMs = state.openUntil
        when {
          // A state whose openUntil is zero or negative has no open window and admits normally.
          openedUntilMs <= 0L -> Admission.Normal
          // Once the window has passed, the first caller sets probing and becomes the probe; while
          // probing stays true, and before the window ends, every other caller gets null.
          now >= openedUntilMs && !state.probing -> {
            state.probing = true
            Admission.HalfOpenProbe
          }
          else -> null
        }
      }
    } ?: return null
    // Normal admission yields isProbe false, and only the half-open probe yields true.
    return candidate.copy(isProbe = admission == Admission.HalfOpenProbe)
  }

  /**
   * True only for a non-empty list in which every candidate has a circuit state whose window is
   * still in the future or whose probe is in flight; an empty list, or any source without a state,
   * yields false.
   */
  fun allSourcesOpen(
    operation: ApiOperation,
    candidates: List<SourceCandidate>,
  ): Boolean {
    return candidates.isNotEmpty() && candidates.all {
      val key = circuitKey(operation, it)
      synchronized(circuitBreakers) {
        val state = circuitBreakers.states[key]
        state != null && !(state.openUntil <= circuitBreakers.clock() && !state.probing)
      }
    }
  }

  /**
   * Circuit state is kept per operation and per source name, so a source tripped for one operation
   * stays admissible for another.
   */
  fun circuitKey(operation: ApiOperation, candidate: SourceCandidate): String {
    val name = candidate.source.name
    return "$operation:$name"
  }

  /**
   * Runs [request] against the API sources that serve [operation], treating every response as a
   * success.
   */
  suspend fun <T> execute(
    operation: ApiOperation,
    request: suspend (SourceCandidate) -> T,
  ): Result<T> = runRequest(operation, request) { SuccessOutcome }

  /**
   * Builds an event name in the form prefix_source_operation and logs it. The event is skipped
   * entirely when the prefix and operation token leave fewer than ten characters for the source.
   */
  fun reportEvent(eventType: EventType, operation: ApiOperation, candidate: SourceCandidate) {
    val source = candidate.source
    val prefix = eventType.prefix
    val name = source.name
    val operationToken = EventTokenSanitizer.sanitize(operation.eventName)
    // Direct sources share one token. Relays and functions drop their roster name prefix, falling
    // back to the whole name when the prefix is absent, and are then sanitized.
    var sourceToken = when (source.kind) {
      SourceKind.DIRECT -> "direct"
      SourceKind.CDN_RELAY -> "relay_" + EventTokenSanitizer.sanitize(name.substringAfter("relay-", name))
      SourceKind.FIREBASE_FUNCTION ->
        "function_" + EventTokenSanitizer.sanitize(name.substringAfter("function-", name))
    }
    // The event name is kept within 40 characters; two underscores join its three parts.
    val remaining = 40 - prefix.length - operationToken.length
    val sourceBudget = remaining - 2
    // Example: a 5-character prefix and a 10-character operation token leave remaining 25 and a
    // source budget of 23.
    if (sourceBudget <= 9) { Log.w(TAG, "API attempt event source token budget is too small: $sourceBudget"); return }
    if (sourceToken.length > sourceBudget) {
      // Overlong source tokens are cut and suffixed with the first four bytes of their SHA-256 hash.
      val digest = MessageDigest.getInstance("SHA-256").digest(sourceToken.toByteArray(Charsets.UTF_8))
      val hash = StringBuilder(8)
      // The first four digest bytes become eight lowercase hex digits, high nibble first.
      for (i in 0 until 4) {
        val byte = digest[i].toInt()
        hash.append("0123456789abcdef"[(byte and 0xff) ushr 4])
        hash.append("0123456789abcdef"[byte and 0xf])
      }
      // The remaining - 11 characters, the underscore and the eight hex digits add up to exactly
      // sourceBudget, so the event is exactly 40 characters. With the numbers above, a
      // 30-character token becomes 14 characters, an underscore and the hash.
      sourceToken = sourceToken.take(remaining - 11) + "_" + hash.toString()
    }
    val token = "${prefix}_${sourceToken}_$operationToken"
    // Analytics errors are logged and swallowed so that reporting never changes the request's
    // outcome.
    runCatching { Analytics.log(token) }.exceptionOrNull()?.let { throwable ->
      Log.w(TAG, "Unable to report API attempt event=$token", throwable)
    }
  }

  /**
   * Config, relay hosts and routing strategy are read once at call time, so changes made while the
   * request runs do not affect this chain. classify maps a returned response to success, retryable
   * failure or permanent failure.
   */
  suspend fun <T> runRequest(
    operation: ApiOperation,
    request: suspend (SourceCandidate) -> T,
    classify: (T) -> AttemptOutcome,
  ): Result<T> {
    val mode = operation.type
    val functionNames = RemoteConfigManager.appConfigFlow.state.value.functionNames
    val relayHosts = ItemListStore.stateFlow.value
    val routingStrategy = RemoteConfigManager.appConfigFlow.state.value.routingStrategy
    val functions = ApiSourcePriority.normalizeFunctions(functionNames)
    val relays = ApiSourcePriority.normalizeRelays(relayHosts)

    val functionUrls = functions.map { ApiSourcePriority.functionUrl(it) }
    // Relays and functions serve only these operations; the client IP lookups belong only to the
    // direct-client-ip source.
    val relayedOperations = setOf(
      ApiOperation.FetchNodes,
      ApiOperation.Login, ApiOperation.ServiceQuery, ApiOperation.ServiceUpdate,
      ApiOperation.ServiceSync, ApiOperation.ServiceCheck, ApiOperation.ServiceConfig,
      ApiOperation.ReportData, ApiOperation.ReportAdValue,
    )
    val node = setOf(ApiOperation.FetchNodes)
    val user = setOf(
      ApiOperation.Login,
      ApiOperation.ServiceQuery,
      ApiOperation.ServiceUpdate,
      ApiOperation.ServiceSync,
      ApiOperation.ServiceCheck,
      ApiOperation.ServiceConfig,
    )
    val report = setOf(ApiOperation.ReportData, ApiOperation.ReportAdValue)
    val clientIp = setOf(
      ApiOperation.GetIpinfoClientIpInfo,
      ApiOperation.GetIpwhoClientIpInfo,
      ApiOperation.GetIpifyClientIpInfo,
      ApiOperation.GetKdzhClientIpInfo,
    )

    val roster = mutableListOf<ApiSource>()
    roster += ApiSource("direct-node", node)
    roster += ApiSource("direct-user", user)
    roster += ApiSource("direct-report", report)
    roster += ApiSource("direct-client-ip", clientIp)
    // Relay offsets start at 1000 and function offsets at 2000, which keeps relays ahead of
    // functions when the chain is sorted by offset, as SINGLE_ATTEMPT does.
    relays.forEachIndexed { index, relay ->
      roster += ApiSource(
        "relay-$relay",
        SourceKind.CDN_RELAY,
        "https://$relay/",
        1_000 + index,
        true,
        relayedOperations
      )
    }
    functions.forEachIndexed { index, function ->
      roster += ApiSource(
        "function-$function",
        SourceKind.FIREBASE_FUNCTION,
        ApiSourcePriority.functionUrl(function),
        2_000 + index,
        true,
        relayedOperations
      )
    }
    val sources = roster.toList()
    val sourcePriority = ApiSourcePriority(
      routingStrategy,
      sources,
      FunctionSourceConfig(functions.isNotEmpty(), functions, functionUrls),
      relays.toSet(),
    )
    // candidateFor may drop a source by returning null, and a source whose operation set lacks
    // this operation is removed as well.
    val candidates = sources.asSequence()
      .mapNotNull { source -> sourcePriority.candidateFor(operation, source) }
      .mapNotNull { candidate -> candidate.takeIf { operation in it.source.operations } }
      .toList()

    // Extract categories
    val directRoute = candidates.filter { it.source.kind == SourceKind.DIRECT }
      .sortedBy { it.source.offset }
    // The shuffle follows the sort, so relay and function routes end in a new random order on
    // every call.
    val relayRoute = candidates.filter { it.source.kind == SourceKind.CDN_RELAY }
      .sortedBy { it.source.offset }
      .shuffled(Random.Default)
    val functionRoute = candidates.filter { it.source.kind == SourceKind.FIREBASE_FUNCTION }
      .sortedBy { it.source.offset }
      .shuffled(Random.Default)

    // Construct execution chain based on mode
    val executionChain = when (mode) {
      // All candidates are sorted by offset, but trySingleAttempt uses only the first one that
      // admit accepts.
      ExecutionMode.SINGLE_ATTEMPT -> candidates.sortedBy { it.source.offset }
      ExecutionMode.HEDGED_READ -> {
        // FUNCTION_FIRST puts functions in the primary slot; any other strategy puts relays there.
        val primary =
          if (sourcePriority.routingStrategy == RoutingStrategy.FUNCTION_FIRST) functionRoute else relayRoute
        val fallback =
          if (sourcePriority.routingStrategy == RoutingStrategy.FUNCTION_FIRST) relayRoute else functionRoute
        val cdnAll = primary.ifEmpty { fallback }
        // When primary is empty, the fallback already fills cdnAll, so secondary is left empty to
        // avoid listing those sources twice.
        val secondary = if (primary.isEmpty()) emptyList() else fallback

        // The order is direct sources, then the first primary source, then primary and secondary
        // alternating, then whatever remains of the longer list. Example: relays R1, R2, R3 with
        // function F1 give R1, R2, F1, R3.
        buildList {
          addAll(directRoute)
          if (cdnAll.isNotEmpty()) {
            add(cdnAll.first())
            var i = 1
            var j = 0
            while (i < cdnAll.size && j < secondary.size) {
              add(cdnAll[i])
              add(secondary[j])
              i++
              j++
            }
            while (i < cdnAll.size) {
              add(cdnAll[i])
              i++
            }
            while (j < secondary.size) {
              add(secondary[j])
              j++
            }
          }
        }
      }
      ExecutionMode.FAILOVER -> {
        // Direct sources always lead; the strategy only decides whether functions or relays follow
        // them.
        if (sourcePriority.routingStrategy == RoutingStrategy.FUNCTION_FIRST) {
          directRoute + functionRoute + relayRoute
        } else {
          directRoute + relayRoute + functionRoute
        }
      }
    }

    // This happens when no candidate survives the filtering above.
    if (executionChain.isEmpty()) {
      return Result.failure(IllegalStateException("No enabled API source for $operation"))
    }

    return when (mode) {
      ExecutionMode.HEDGED_READ -> tryHedgedSources(
        operation = operation,
        hedgeDelayMs = sourcePriority.hedgeDelayMs,
        candidates = executionChain,
        request = request,
        classify = classify,
      )

      ExecutionMode.FAILOVER -> tryFailoverSources(
        operation = operation,
        candidates = executionChain,
        request = request,
        classify = classify,
      )

      ExecutionMode.SINGLE_ATTEMPT -> trySingleAttempt(
        operation = operation,
        candidates = executionChain,
        request = request,
        classify = classify,
      )
    }
  }

  /**
   * Runs one request against one admitted candidate, bounded by the operation's timeout. The
   * returned AttemptResult has retry true for timeouts, retryable responses and network errors,
   * which tells the runners whether to move on to another source.
   */
  suspend fun <T> attemptSource(
    operation: ApiOperation,
    candidate: SourceCandidate,
    request: suspend (SourceCandidate) -> T,
    classify: (T) -> AttemptOutcome,
  ): AttemptResult {
    val sourceKey = circuitKey(operation, candidate)
    reportEvent(EventType.START, operation, candidate)
    return try {
      val response = withTimeout(operation.timeoutMs) { request(candidate) }
      when (val outcome = classify(response)) {
        SuccessOutcome -> {
          synchronized(circuitBreakers) {
            // Removing the state closes the circuit, so the next admit for this key is normal.
            circuitBreakers.states.remove(sourceKey)
          }
          reportEvent(EventType.SUCCESS, operation, candidate)
          Log.d(TAG, "API success operation=$operation source=${candidate.source.name}")
          AttemptResult(success = true, value = response)
        }

        is RetryableFailure -> {
          circuitBreakers.markFailed(sourceKey)
          reportEvent(EventType.FAIL, operation, candidate)
          Log.w(TAG, "API retryable response operation=$operation source=${candidate.source.name}")
          AttemptResult(error = outcome.cause, retry = true)
        }

        is PermanentFailure -> {
          // A permanent outcome is passed to markSuccess rather than markFailed, the same call
          // used for non-retryable exceptions below.
          circuitBreakers.markSuccess(sourceKey)
          reportEvent(EventType.FAIL, operation, candidate)
          Log.w(TAG, "API permanent response operation=$operation source=${candidate.source.name}")
          AttemptResult(error = outcome.cause, retry = false)
        }
      }
    } catch (timeout: TimeoutCancellationException) {
      circuitBreakers.markFailed(sourceKey)
      reportEvent(EventType.FAIL, operation, candidate)
      Log.w(TAG, "API timeout operation=$operation source=${candidate.source.name}")
      AttemptResult(error = timeout, retry = true)
    } catch (cancelled: CancellationException) {
      // Real cancellation, such as a hedged sibling winning, hands the key to cancelProbe and is
      // rethrown so the coroutine still cancels.
      circuitBreakers.cancelProbe(sourceKey)
      reportEvent(EventType.CANCEL, operation, candidate)
      throw cancelled
    } catch (throwable: Throwable) {
      val httpError = throwable as? retrofit2.HttpException
      val outcome: AttemptOutcome = if (httpError != null) {
        val code = httpError.code()
        // Retryable HTTP codes are 408, 429, 500 to 504 and 520 to 527. Example: 503 retries,
        // while 404 or 505 is permanent.
        if (code == 408 || code == 429 || code in 500 until 505 || code in 520 until 528) {
          RetryableFailure(httpError)
        } else {
          PermanentFailure(httpError)
        }
      } else if (throwable is IOException || throwable is SocketTimeoutException) {
        RetryableFailure(throwable)
      } else {
        PermanentFailure(throwable)
      }
      val retry = outcome is RetryableFailure
      if (retry) circuitBreakers.markFailed(sourceKey) else circuitBreakers.markSuccess(sourceKey)
      reportEvent(EventType.FAIL, operation, candidate)
      Log.w(TAG, "API failure operation=$operation source=${candidate.source.name}")
      AttemptResult(
        error = (outcome as? RetryableFailure)?.cause ?: (outcome as? PermanentFailure)?.cause,
        retry = retry,
      )
    }
  }

  /**
   * Admission runs after each delay, so a source is checked against the circuit state at its own
   * start time. A failed attempt does not bring the next start forward.
   */
  @Suppress("UNCHECKED_CAST")
  suspend fun <T> tryHedgedSources(
    operation: ApiOperation,
    hedgeDelayMs: Long,
    candidates: List<SourceCandidate>,
    request: suspend (SourceCandidate) -> T,
    classify: (T) -> AttemptOutcome,
  ): Result<T> = coroutineScope {
    // Sources start hedgeDelayMs apart; the first success cancels the attempts still running.
    val results = Channel<AttemptResult?>(Channel.UNLIMITED)
    val attempts = candidates.mapIndexed { index, source ->
      launch {
        delay(hedgeDelayMs * index)
        val candidate = admit(operation, source)
        // A rejected candidate still sends null, so the loop below receives exactly one message
        // per launched attempt. The unlimited channel means send never suspends.
        results.send(candidate?.let { attemptSource(operation, it, request, classify) })
      }
    }
    var attempted = false
    var lastError: Throwable? = null
    // Permanent failures do not end the loop; only a success returns early.
    repeat(attempts.size) {
      // return@repeat skips to the next message, acting like continue.
      val result = results.receive() ?: return@repeat
      attempted = true
      if (result.success) {
        // Cancelling the other attempts lets coroutineScope finish; attempts still running see
        // CancellationException and report CANCEL.
        attempts.forEach { it.cancel() }
        return@coroutineScope Result.success(result.value as T)
      }
      result.error?.let { lastError = it }
    }
    // NoSourceAvailable is returned when every launch was rejected by admit, or when all
    // candidates' circuits are open after the attempts.
    if (!attempted || allSourcesOpen(operation, candidates)) {
      Result.failure(NoSourceAvailable(operation))
    } else {
      Result.failure(lastError ?: IllegalStateException("All API sources failed for $operation"))
    }
  }

  /**
   * Only the first candidate that admit accepts is tried; no other source is used, even after a
   * retryable failure.
   */
  @Suppress("UNCHECKED_CAST")
  suspend fun <T> trySingleAttempt(
    operation: ApiOperation,
    candidates: List<SourceCandidate>,
    request: suspend (SourceCandidate) -> T,
    classify: (T) -> AttemptOutcome,
  ): Result<T> {
    val candidate = candidates.firstNotNullOfOrNull { admit(operation, it) }
      ?: return Result.failure(NoSourceAvailable(operation))
    val success = attemptSource(operation, candidate, request, classify)
    if (success.success) {
      val value = success.value
        ?: return Result.failure(IllegalStateException("API returned a null success value"))
      return Result.success(value as T)
    }
    // A retryable failure that leaves every candidate's circuit open is reported as
    // NoSourceAvailable instead of the raw error.
    if (success.retry && allSourcesOpen(operation, candidates)) {
      return Result.failure(NoSourceAvailable(operation))
    }
    val error = success.error ?: IllegalStateException("API request failed")
    return Result.failure(error)
  }

  /**
   * Tries candidates in chain order, skipping those admit rejects, until one succeeds with a
   * non-null value or gives a non-retryable failure.
   */
  @Suppress("UNCHECKED_CAST")
  suspend fun <T> tryFailoverSources(
    operation: ApiOperation,
    candidates: List<SourceCandidate>,
    request: suspend (SourceCandidate) -> T,
    classify: (T) -> AttemptOutcome,
  ): Result<T> {
    var attempted = false
    var lastError: Throwable? = null
    for (source in candidates) {
      val candidate = admit(operation, source) ?: continue
      attempted = true
      val success = attemptSource(operation, candidate, request, classify)
      if (success.success) {
        val value = success.value
        // A success with a null value falls through to the retry check below.
        if (value != null) return Result.success(value as T)
      } else {
        success.error?.let { lastError = it }
      }
      // A non-retryable result stops the chain at once, returning its error.
      if (!success.retry) {
        return Result.failure(success.error ?: IllegalStateException(if (success.success) "API returned a null success value" else "API request failed"))
      }
    }
    if (!attempted) return Result.failure(NoSourceAvailable(operation))
    // When some sources were tried but all circuits are now open, NoSourceAvailable is returned in
    // place of the last error.
    if (allSourcesOpen(operation, candidates)) {
      return Result.failure(NoSourceAvailable(operation))
    }
    val finalError = lastError ?: IllegalStateException("All API sources failed for $operation")
    return Result.failure(finalError)
  }
}
