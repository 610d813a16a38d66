package unnamed

import com.pelvetor.up.vpnservice.service.XVLibboxVpnService

/** The answer a startup pulse gets while the service is busy with a connection. */
data object PulseSkipped

/** A startup pulse while the service is idle: answers the waiting requester, then ends this start. */
object StartupPulse {
    fun run(service: XVLibboxVpnService, requestId: String, startId: Int) {
        XVLibboxVpnService.pendingPulses.remove(requestId)?.complete(Unit)
        service.stopSelfResult(startId)
    }
}
