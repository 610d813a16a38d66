/*
 * Holds the process-wide latest traffic figures in a StateFlow that starts at all zeros, so
 * collectors get a value before the first report.
 */
package unnamed

import kotlinx.coroutines.flow.MutableStateFlow

/** The latest traffic the engine reported: rates in bytes/s and totals in bytes. */
data class TrafficSnapshot(
    val uplink: Long,
    val downlink: Long,
    val uplinkTotal: Long,
    val downlinkTotal: Long,
    val uplinkTotal2: Long,
    val downlinkTotal2: Long,
)

object TrafficRepository {
    val stats = MutableStateFlow(TrafficSnapshot(0L, 0L, 0L, 0L, 0L, 0L))
}
