/*
 * A request and reply between a caller and the VPN service, run through the service's shared
 * pendingPulses map. PulseLauncher registers a deferred under a fresh UUID and starts the service
 * with that id. StartupPulse.run completes and removes the entry, then stops that start. The
 * launcher removes its entry when its wait ends, even when cancelled.
 */
package unnamed

import android.content.Context
import android.content.Intent
import com.pelvetor.up.vpnservice.service.XVLibboxVpnService
import java.util.UUID
import kotlinx.coroutines.CompletableDeferred

/** The answer a startup pulse gets while the service is busy with a connection. */
data object PulseSkipped

/** A startup pulse while the service is idle: answers the waiting requester, then ends this start. */
object StartupPulse {
    fun run(service: XVLibboxVpnService, requestId: String, startId: Int) {
        // Removing before completing makes the answer one-shot. A repeated or unknown id finds
        // nothing and is skipped.
        XVLibboxVpnService.pendingPulses.remove(requestId)?.complete(Unit)
        // stopSelfResult stops the service only if startId is its most recent start, so a newer
        // start keeps it running.
        service.stopSelfResult(startId)
    }
}

/** Sends the service a startup pulse and waits for its answer: Unit, or PulseSkipped while the service is busy. */
object PulseLauncher {
    suspend fun start(context: Context): Any {
        val requestId = UUID.randomUUID().toString()
        val answer = CompletableDeferred<Any>()
        // Registered before startService, so the entry exists by the time the service can look the
        // id up.
        XVLibboxVpnService.pendingPulses[requestId] = answer
        context.startService(
            Intent(context, XVLibboxVpnService::class.java).setAction("com.pelvetor.up.action.STARTUP_VPN_PULSE")
                .putExtra("startup_pulse_request_id", requestId)
        )
        // The wait has no timeout, so only cancelling the caller ends it early. In every case
        // finally drops the map entry.
        return try { answer.await() } finally { XVLibboxVpnService.pendingPulses.remove(requestId) }
    }
}
