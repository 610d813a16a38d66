package unnamed

import com.pelvetor.up.vpnservice.service.XVLibboxVpnService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class VpnServiceCoroutine(private val service: XVLibboxVpnService, private val kind: Int) {
    suspend operator fun invoke() {
        val job = service.monitorJob
        if (job != null) {
            job.cancel(null)
        }
        service.monitorJob = null
        service.stopServices(true)
        // Kind 0 only stops the services; any other kind then runs AppBootstrap on the immediate
        // main dispatcher.
        if (kind == 0) {
            return
        }
        withContext(Dispatchers.Main.immediate, AppBootstrap(service, null, 11))
    }
}
