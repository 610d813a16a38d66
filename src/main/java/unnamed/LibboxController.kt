/*
 * Wraps the libbox runtime for the VPN service. LibboxSetup must run once per process before
 * libbox is used. LibboxController holds the command server so that stop() can close it and drop
 * the reference. PlatformHandler and IterableAdapter are the handler and iterator types passed to
 * libbox.
 */
package unnamed

import android.content.Context
import com.pelvetor.up.vpnservice.service.XVLibboxVpnService
import io.nekohasekai.libbox.CommandServer
import io.nekohasekai.libbox.CommandServerHandler
import io.nekohasekai.libbox.Libbox
import io.nekohasekai.libbox.NetworkInterfaceIterator
import io.nekohasekai.libbox.SetupOptions
import io.nekohasekai.libbox.StringIterator
import java.io.File

/** Owns the libbox command server the service started; stop() closes it. */
class LibboxController(val context: Context, val platform: VpnPlatform, val handler: PlatformHandler) {
    var commandServer: CommandServer? = null

    fun stop() {
        commandServer?.close()
        // Clearing the reference makes a second stop() do nothing.
        commandServer = null
    }
}

/** Sets libbox up once per process, with its files under the app's files and cache directories. */
object LibboxSetup {
    private var initialized = false

    @Synchronized
    fun ensureInitialized(context: Context) {
        if (initialized) return
        Libbox.setup(SetupOptions().also {
            it.basePath = context.filesDir.path
            it.workingPath = File(context.filesDir, "libbox").path
            it.tempPath = context.cacheDir.path
        })
        // Set only after setup returns, so a setup that throws leaves it false and a later call
        // tries again.
        initialized = true
    }
}

/** XVLibboxVpnService's command-server handler. */
class PlatformHandler(val service: XVLibboxVpnService) : CommandServerHandler

/** A list handed to libbox: network interfaces (kind 1) or strings (kind 2). */
class IterableAdapter(val kind: Int, val items: List<Any?>) : NetworkInterfaceIterator, StringIterator
