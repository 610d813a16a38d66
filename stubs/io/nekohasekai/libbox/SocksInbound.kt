// Stands in for the SOCKS inbound of sing-box's engine (libbox, not served by any registry here): a SOCKS5
// proxy (CONNECT only, no authentication) on plain java.net sockets.
package io.nekohasekai.libbox

import java.io.DataInputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong
import kotlin.concurrent.thread

/**
 * Every connection leaves through the final outbound: one of its [servers] must accept a TCP connection
 * (the stand-in speaks no VLESS), then the target is reached directly. Bytes are counted both ways.
 */
internal class SocksInbound(
    address: InetSocketAddress,
    private val servers: List<InetSocketAddress>,
    private val uplink: AtomicLong,
    private val downlink: AtomicLong,
) {
    private val listener = ServerSocket().apply { reuseAddress = true; bind(address) }
    private val sockets = ConcurrentHashMap.newKeySet<Socket>()

    private val acceptor = thread(isDaemon = true, name = "libbox-socks") {
        while (true) {
            val client = try { listener.accept() } catch (_: IOException) { break }
            sockets.add(client)
            thread(isDaemon = true) { serve(client) }
        }
    }

    /** Returns once the port is free: the listener goes only when the accept that waits on it has ended. */
    fun close() {
        listener.close()
        sockets.forEach { runCatching { it.close() } }
        acceptor.join()
    }

    private fun serve(client: Socket) {
        var target: Socket? = null
        try {
            val input = DataInputStream(client.getInputStream())
            val output = client.getOutputStream()
            // In this stub any greeting other than SOCKS5 closes the connection without a reply,
            // whereas sing-box's SOCKS inbound also serves SOCKS4 and SOCKS4a clients.
            if (input.readUnsignedByte() != 5) return
            val methods = ByteArray(input.readUnsignedByte()).also { input.readFully(it) }
            // A client that offers only username/password authentication gets method 0xFF here and
            // is dropped, whereas sing-box's SOCKS inbound can be configured with users and then
            // requires that method.
            if (0.toByte() !in methods) return output.write(byteArrayOf(5, 0xFF.toByte()))
            output.write(byteArrayOf(5, 0))
            // Request: version, command, reserved, address type, address, port.
            val request = ByteArray(4).also { input.readFully(it) }
            val host = when (request[3].toInt()) {
                1 -> InetAddress.getByAddress(ByteArray(4).also { input.readFully(it) }).hostAddress
                3 -> String(ByteArray(input.readUnsignedByte()).also { input.readFully(it) }, Charsets.US_ASCII)
                4 -> InetAddress.getByAddress(ByteArray(16).also { input.readFully(it) }).hostAddress
                else -> return reply(output, 8)
            }
            val port = input.readUnsignedShort()
            if (request[1].toInt() != 1) return reply(output, 7)
            if (servers.isNotEmpty() && servers.none { reachable(it) }) return reply(output, 4)
            target = try {
                Socket().apply { connect(InetSocketAddress(host, port), 5000) }
            } catch (_: IOException) {
                return reply(output, 5)
            }
            sockets.add(target)
            reply(output, 0)
            val upstream = target
            thread(isDaemon = true) {
                pipe(input, upstream.getOutputStream(), uplink)
                runCatching { upstream.shutdownOutput() }
            }
            pipe(upstream.getInputStream(), output, downlink)
        } catch (_: IOException) {
        } finally {
            runCatching { client.close() }
            target?.let { runCatching { it.close() } }
            sockets.remove(client)
            target?.let { sockets.remove(it) }
        }
    }

    private fun reachable(server: InetSocketAddress): Boolean =
        runCatching { Socket().use { it.connect(server, 3000) } }.isSuccess

    private fun reply(output: OutputStream, code: Int) = output.write(byteArrayOf(5, code.toByte(), 0, 1, 0, 0, 0, 0, 0, 0))

    private fun pipe(from: InputStream, to: OutputStream, counter: AtomicLong) {
        val buffer = ByteArray(8192)
        try {
            while (true) {
                val n = from.read(buffer)
                if (n < 0) break
                to.write(buffer, 0, n)
                to.flush()
                counter.addAndGet(n.toLong())
            }
        } catch (_: IOException) {
        }
    }
}
