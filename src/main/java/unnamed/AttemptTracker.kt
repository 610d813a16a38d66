/*
 * Keeps every node attempt's result and, after each one, says whether to go on.
 */
package unnamed

enum class AttemptDecision { Continue, Exhausted }

/** Collects a free plan's node attempts; the plan is exhausted once [total] attempts are recorded. */
class AttemptTracker(private val total: Int) {
    val results = ArrayList<VpnAttemptResult>()

    fun record(result: VpnAttemptResult): AttemptDecision {
        results.add(result)
        // E.g. with total 3, the first two records give Continue and the third Exhausted; a total
        // of 0 or less gives Exhausted on the first record.
        return if (results.size < total) AttemptDecision.Continue else AttemptDecision.Exhausted
    }
}
