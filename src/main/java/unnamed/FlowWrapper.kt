/*
 * Kind picks how the delegate is collected: 0 and 1 wrap the collector in a ForwardingCollector,
 * and any other value runs the delegate as a suspend block.
 */
package unnamed

import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class FlowWrapper (
    private val kind: Int,
    private val delegate: Any,
) : Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
        when (kind) {
            0 -> (delegate as UpstreamFlow).collect(ForwardingCollector(collector, 1))
            1 -> (delegate as Flow<Any?>).collect(ForwardingCollector(collector, 2))
            else -> {
                val safeCollector = SafeCollector(collector, coroutineContext)
                try {
                    (delegate as suspend (FlowCollector<Any?>) -> Unit).invoke(safeCollector)
                } finally {
                    // This sits in finally, so the release happens even when the block throws.
                    safeCollector.releaseIntercepted()
                }
            }
        }
    }
}
