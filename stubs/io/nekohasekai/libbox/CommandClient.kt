// Stands in for sing-box's libbox Go bindings (io.nekohasekai.libbox, not served by any registry here);
// only the members the app calls.
package io.nekohasekai.libbox

import java.io.IOException
import kotlin.concurrent.thread

/**
 * Watches the started command server: connect() reports connected, then (command 1) a status with the
 * traffic every interval, and disconnected once the server closes.
 */
class CommandClient internal constructor(
    private val handler: CommandClientHandler,
    private val options: CommandClientOptions,
) {
    @Volatile
    private var server: CommandServer? = null
    private var reporter: Thread? = null

    fun connect() {
        val running = Libbox.commandServer?.takeIf { !it.closed } ?: throw IOException("libbox: command server is not running")
        server = running
        running.clients.add(this)
        handler.connected()
        // Only command 1 is served; unlike libbox, no logs, groups, clash mode or connection
        // events ever reach the handler.
        if (1 in options.commands) reporter = thread(isDaemon = true, name = "libbox-status") { reportStatus(running) }
    }

    fun disconnect() {
        server?.clients?.remove(this)
        server = null
        reporter?.interrupt()
        reporter = null
    }

    internal fun serverClosed() {
        if (server == null) return
        disconnect()
        handler.disconnected("command server closed")
    }

    /** Rates are bytes per second over the last interval; totals count since the server started. */
    private fun reportStatus(server: CommandServer) {
        val intervalMs = (options.statusInterval / 1_000_000L).coerceAtLeast(1L)
        var lastUp = server.uplinkTotal.get()
        var lastDown = server.downlinkTotal.get()
        try {
            while (true) {
                Thread.sleep(intervalMs)
                val up = server.uplinkTotal.get()
                val down = server.downlinkTotal.get()
                // Only the traffic fields are set; libbox's status also reports memory and
                // connections.
                handler.writeStatus(StatusMessage().also {
                    it.uplink = (up - lastUp) * 1000L / intervalMs
                    it.downlink = (down - lastDown) * 1000L / intervalMs
                    it.uplinkTotal = up
                    it.downlinkTotal = down
                    it.trafficAvailable = true
                })
                lastUp = up
                lastDown = down
            }
        } catch (_: InterruptedException) {
        }
    }
}
