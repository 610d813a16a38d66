/*
 * Holds the libbox CommandClient, its coroutine scope and its job as shared mutable state, and
 * stop tears them down in order. Each reference is nulled behind a safe call, so a second stop
 * leaves them untouched and only repeats the flag and reset steps.
 */
package unnamed

import io.nekohasekai.libbox.CommandClient
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel

/** The libbox status client's lifecycle; [active] while the VPN service wants its reports. */
object TrafficMonitor {
    val active = AtomicBoolean(false)
    var client: CommandClient? = null
    var scope: CoroutineScope? = null
    var job: Job? = null

    /** Disconnects the client; a [finalStop] also clears the traffic shown, since no connection follows. */
    fun stop(finalStop: Boolean) {
        active.set(false)
        job?.cancel()
        job = null
        client?.disconnect()
        client = null
        scope?.cancel()
        scope = null
        if (finalStop) TrafficRepository.stats.value = TrafficSnapshot(0L, 0L, 0L, 0L, 0L, 0L)
    }
}
