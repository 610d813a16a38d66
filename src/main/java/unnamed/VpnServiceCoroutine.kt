package unnamed

import com.pelvetor.up.vpnservice.service.XVLibboxVpnService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class VpnServiceCoroutine(private val service: XVLibboxVpnService, private val kind: Int) {
    suspend operator fun invoke() {
        val job = service.connectionEndMonitorJob
        if (job != null) {
            job.cancel(null)
        }
        service.connectionEndMonitorJob = null
        service.stopServices(true)
        // Kind 0 only stops the services; any other kind then resets the state and stops the service
        // on the immediate main dispatcher.
        if (kind == 0) {
            return
        }
        withContext(Dispatchers.Main.immediate) {
            service.resetState()
            service.stopSelf()
        }
    }
}
