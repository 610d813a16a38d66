/*
 * Each string overload resolves its text with InetAddress.getByName and forwards to the real
 * builder's InetAddress overload, so the real builder still holds the values. Excluded packages
 * collect per builder and are copied into the companion when establish runs, which is where tests
 * read them. The shadow takes effect only in tests that register it with Robolectric.
 */
package unnamed

import android.net.VpnService
import android.os.ParcelFileDescriptor
import java.io.File
import java.net.InetAddress
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject

/**
 * Robolectric has no VPN system service and no libcore parseNumericAddress: text addresses go to the
 * builder's InetAddress forms, and establish() hands out a file as the TUN. Used by the VPN and home tests and the
 * start runner.
 */
@Implements(VpnService.Builder::class)
class ShadowVpnBuilder {
    /**
     * The builder being shadowed; only the String overloads are intercepted, so calls on it reach
     * the real InetAddress methods.
     */
    @RealObject
    lateinit var builder: VpnService.Builder

    @Implementation
    fun addAddress(address: String, prefixLength: Int): VpnService.Builder = builder.addAddress(InetAddress.getByName(address), prefixLength)

    @Implementation
    fun addRoute(address: String, prefixLength: Int): VpnService.Builder = builder.addRoute(InetAddress.getByName(address), prefixLength)

    @Implementation
    fun addDnsServer(address: String): VpnService.Builder = builder.addDnsServer(InetAddress.getByName(address))

    private val disallowed = ArrayList<String>()

    /** The builder's own check reaches for the system's package service; the app's PackageManager answers here. */
    @Implementation
    fun addDisallowedApplication(packageName: String): VpnService.Builder {
        // An unknown package throws NameNotFoundException here, before it is recorded.
        RuntimeEnvironment.getApplication().packageManager.getApplicationInfo(packageName, 0)
        disallowed += packageName
        return builder
    }

    @Implementation
    fun establish(): ParcelFileDescriptor {
        // A copy, so later additions to this builder don't change what tests read.
        lastDisallowed = disallowed.toList()
        // A temp file gives a real read-write descriptor that the VPN code can open and use.
        return ParcelFileDescriptor.open(File.createTempFile("tun", null), ParcelFileDescriptor.MODE_READ_WRITE)
    }

    companion object {
        /** The apps the last established TUN excludes. */
        var lastDisallowed: List<String>? = null
    }
}
