/*
 * Holds the small types ApiFailoverExecutor works with: an attempt's outcome and result, the error
 * raised when no source is left, the stage prefixes of analytics events, and the cleaning of event
 * tokens.
 */
package unnamed

/** How ApiFailoverExecutor sorts one attempt's answer. */
sealed class AttemptOutcome

object SuccessOutcome : AttemptOutcome()

/** A failure worth trying on the next source; it counts against the source's circuit. */
class RetryableFailure(val cause: Throwable?) : AttemptOutcome()

/** A failure that ends the chain: the source answered, so its circuit is not pushed toward opening. */
class PermanentFailure(val cause: Throwable?) : AttemptOutcome()

/** The result of one attempt on one source. */
class AttemptResult(
    val success: Boolean = false,
    val value: Any? = null,
    val error: Throwable? = null,
    val retry: Boolean = false,
)

/** Every source of the operation is filtered out by its open circuit. */
class NoSourceAvailable(val operation: ApiOperation) : IllegalStateException("No API source available for $operation")

/** The stage of an API attempt that an analytics event reports; [prefix] opens the event name. */
enum class EventType(val prefix: String) {
    /**
     * Prefixes run up to 11 characters (api_success), and these count toward the 40-character
     * event name limit given on ApiOperation.
     */
    START("api_start"),
    SUCCESS("api_success"),
    FAIL("api_fail"),
    CANCEL("api_cancel"),
}

/**
 * Lowercasing comes first, so capitals survive as letters; e.g. "Fetch Nodes!" becomes
 * "fetch_nodes_".
 */
object EventTokenSanitizer {
    /** Lower case, with every character other than a-z, 0-9 and '_' turned into '_'. */
    fun sanitize(token: String): String =
        token.lowercase().map { if (it in 'a'..'z' || it in '0'..'9' || it == '_') it else '_' }.joinToString("")
}

/** How ApiFailoverExecutor.admit lets a candidate through. */
enum class Admission { Normal, HalfOpenProbe }
