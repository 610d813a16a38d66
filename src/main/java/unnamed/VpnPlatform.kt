/*
 * Implements libbox's PlatformInterface on top of an Android VpnService. It protects libbox's
 * sockets through the service, refuses every TUN request, and leaves default-network tracking to
 * DefaultNetworkMonitor. It lists the device's network interfaces, attaching DNS servers and
 * metered state only to the default one. It finds which app owns a connection through
 * ConnectivityManager and PackageManager. The remaining callbacks return fixed answers or only
 * log, and any owner lookup that cannot succeed returns the empty owner.
 */
package unnamed

import android.content.Context
import android.net.ConnectivityManager
import android.net.LinkProperties
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Build
import android.util.Log
import com.pelvetor.up.vpnservice.service.XVLibboxVpnService
import io.nekohasekai.libbox.ConnectionOwner
import io.nekohasekai.libbox.InterfaceUpdateListener
import io.nekohasekai.libbox.LocalDNSTransport
import io.nekohasekai.libbox.NetworkInterfaceIterator
import io.nekohasekai.libbox.Notification
import io.nekohasekai.libbox.PlatformInterface
import io.nekohasekai.libbox.StringIterator
import io.nekohasekai.libbox.TunOptions
import io.nekohasekai.libbox.WIFIState
import java.net.InetSocketAddress
import java.net.NetworkInterface
import java.net.SocketException
import java.util.Collections

/**
 * Connects libbox platform callbacks to the Android VpnService. It never opens a tunnel device
 * itself.
 */
class VpnPlatform(val vpnService: XVLibboxVpnService) : PlatformInterface {
    /**
     * No platform DNS transport is offered.
     */
    override fun localDNSTransport(): LocalDNSTransport? {
        return null
    }

    /**
     * Returning true has libbox pass its sockets to autoDetectInterfaceControl below.
     */
    override fun usePlatformAutoDetectInterfaceControl(): Boolean {
        return true
    }

    override fun autoDetectInterfaceControl(fd: Int) {
        // protect() keeps this socket outside the VPN so libbox's own traffic does not loop back
        // into the tunnel. A refusal throws rather than letting the socket fall back to routing
        // through it.
        if (!vpnService.protect(fd)) {
            throw IllegalStateException("android: protect socket fd=$fd failed")
        }
    }

    override fun openTun(options: TunOptions): Int {
        Log.e(
            TAG,
            "Unexpected sing-box TUN request. Android VpnService TUN is managed by HEV."
        )
        // This always throws, so any libbox configuration that requests a TUN inbound fails to
        // start here.
        throw IllegalStateException("android: sing-box tun inbound is disabled")
    }

    override fun startDefaultInterfaceMonitor(listener: InterfaceUpdateListener) {
        // The same listener object fills both listener parameters of registerListener.
        DefaultNetworkMonitor.registerListener(vpnService, listener, listener)
    }

    override fun closeDefaultInterfaceMonitor(listener: InterfaceUpdateListener) {
        // Must be given the same listener object that was passed to startDefaultInterfaceMonitor.
        DefaultNetworkMonitor.unregisterListener(listener)
    }

    override fun getInterfaces(): NetworkInterfaceIterator {
        // The application context is read once and reused for the default-network lookup and for
        // both ConnectivityManager queries.
        val applicationContext: Context = vpnService.applicationContext
        // Uses the cached default network when the current one cannot be read. With neither, no
        // DNS servers or link properties are found.
        val network: Network? = DefaultNetworkMonitor.findDefaultNetwork(applicationContext.applicationContext)
            ?: DefaultNetworkMonitor.defaultNetwork
        val linkProperties: LinkProperties? = network?.let {
            DefaultNetworkMonitor.getConnectivityManager(applicationContext).getLinkProperties(it)
        }
        // With no link properties the name is empty and the DNS list below is empty; DNS addresses
        // lose any scope suffix, so fe80::1%wlan0 becomes fe80::1.
        val interfaceName = linkProperties?.interfaceName ?: ""
        // Strip the IPv6 scope suffix from DNS server addresses
        val dnsServers = linkProperties?.dnsServers
            ?.mapNotNull { it.hostAddress?.substringBefore('%') }
            ?: emptyList()
        // The network counts as metered only when its capabilities are known and lack NOT_METERED.
        // Unknown capabilities count as not metered.
        val metered = network
            ?.let { DefaultNetworkMonitor.getConnectivityManager(applicationContext).getNetworkCapabilities(it) }
            ?.let { !it.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED) }
            ?: false
        // An interface whose conversion throws is dropped. If the whole enumeration fails, the
        // result is an empty list.
        val interfaces = runCatching {
            // Each interface is converted in its own runCatching, so a failure drops only that
            // interface; a null interface name becomes an empty string.
            Collections.list(NetworkInterface.getNetworkInterfaces()).mapNotNull { networkInterface ->
                runCatching {
                    io.nekohasekai.libbox.NetworkInterface().also {
                        it.setIndex(networkInterface.index)
                        it.setMTU(networkInterface.mtu)
                        it.setName(networkInterface.name ?: "")
                        it.setAddresses(IterableAdapter(2, DefaultNetworkMonitor.getAddresses(networkInterface)))
                        it.setFlags(DefaultNetworkMonitor.getInterfaceFlags(networkInterface))
                        it.setType(DefaultNetworkMonitor.getInterfaceType(networkInterface.name ?: ""))
                        // Only the default interface reports the system DNS servers and metered state
                        it.setDNSServer(
                            IterableAdapter(2, if (networkInterface.name == interfaceName) dnsServers else emptyList())
                        )
                        // For example, with wlan0 as the metered default interface, wlan0 reports
                        // metered and carries the DNS servers, while lo and rmnet0 report neither.
                        it.setMetered(networkInterface.name == interfaceName && metered)
                    }
                }.getOrNull()
            }
        }
        // Only a SocketException is logged. Any other failure still yields an empty list, without
        // a log entry.
        interfaces.exceptionOrNull()?.let {
            if (it is SocketException) {
                Log.w("DefaultNetworkMonitor", "Failed to read network interfaces: ${it.message}")
            }
        }
        return IterableAdapter(1, interfaces.getOrDefault(emptyList()))
    }

    override fun underNetworkExtension(): Boolean {
        return false
    }

    override fun includeAllNetworks(): Boolean {
        return false
    }

    /**
     * The body is empty, so a libbox request to clear the DNS cache has no effect here.
     */
    override fun clearDNSCache() {
    }

    override fun readWIFIState(): WIFIState? {
        return null
    }

    override fun useProcFS(): Boolean {
        return false
    }

    override fun findConnectionOwner(
        ipProtocol: Int,
        sourceAddress: String,
        sourcePort: Int,
        destinationAddress: String,
        destinationPort: Int,
    ): ConnectionOwner {
        val context = vpnService
        // getConnectionOwnerUid exists only from API 29 (Q). Older systems always get the empty
        // owner.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return emptyConnectionOwner()
        }
        return runCatching {
            // The !! and every lookup below sit inside runCatching, so a missing service or any
            // thrown exception ends in the getOrElse branch.
            val connectivityManager = context.getSystemService(ConnectivityManager::class.java)!!
            // Literal IP strings build these addresses without a DNS lookup.
            val sourceSocketAddress = InetSocketAddress(sourceAddress, sourcePort)
            val destinationSocketAddress = InetSocketAddress(destinationAddress, destinationPort)
            val uid = connectivityManager.getConnectionOwnerUid(
                ipProtocol,
                sourceSocketAddress,
                destinationSocketAddress,
            )
            // -1 means the system found no owning uid for this connection.
            if (uid == -1) {
                // runCatching's block is inline, so this return leaves findConnectionOwner
                // directly with the empty owner.
                return emptyConnectionOwner()
            }

            // A shared uid can map to several packages. Blank names are dropped, and the first
            // remaining name becomes userName, or "" when none are left.
            val packageNames = context.packageManager.getPackagesForUid(uid)
                ?.toList()
                .orEmpty()
                .filter { it.isNotBlank() }
            // For example, uid 10050 with packages a.one, a blank name and a.two gives userName
            // a.one, and a.one and a.two as the package names.
            ConnectionOwner().also {
                it.userId = uid
                it.userName = packageNames.firstOrNull().orEmpty()
                it.processPath = ""
                it.androidPackageNames = IterableAdapter(2, packageNames)
            }
        }.getOrElse {
            // Any failure is logged with its message only and turned into the empty owner, so
            // callers never get an exception from this lookup.
            Log.w(TAG, "Failed to find connection owner: ${it.message}")
            emptyConnectionOwner()
        }
    }

    override fun sendNotification(notification: Notification) {
        // Notifications are only logged at debug level; nothing is shown to the user.
        Log.d(TAG, "libbox notification: ${notification.title} ${notification.body}")
    }

    override fun systemCertificates(): StringIterator {
        // No platform certificates are supplied.
        return IterableAdapter(2, emptyList())
    }

    companion object {
        private const val TAG = "AndroidLibboxPlatform"

        /**
         * The sentinel owner: userId -1 with no packages. It is returned whenever the lookup is
         * impossible or fails.
         */
        fun emptyConnectionOwner(): ConnectionOwner = ConnectionOwner().also {
            // Each call builds a new ConnectionOwner, so changing one returned owner does not
            // affect any other.
            it.userId = -1
            it.userName = ""
            it.processPath = ""
            it.androidPackageNames = IterableAdapter(2, emptyList())
        }
    }
}
