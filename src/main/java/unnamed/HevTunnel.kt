/*
 * Keeps a run's context and TUN descriptor; the companion's stop() ends the run through
 * TProxyService without needing an instance.
 */
package unnamed

import android.content.Context
import android.os.ParcelFileDescriptor
import com.v2ray.ang.service.TProxyService

/** The HEV tun2socks run that carries the TUN [descriptor]'s traffic to the local SOCKS inbound. */
class HevTunnel(val context: Context, val descriptor: ParcelFileDescriptor) {
    companion object {
        fun stop() = TProxyService.TProxyStopService()
    }
}
