// Stands in for sing-box's libbox Go bindings (io.nekohasekai.libbox, not served by any registry here);
// only the members the app calls.
package io.nekohasekai.libbox

import java.net.InetSocketAddress
import java.nio.ByteBuffer
import java.util.Base64
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.atomic.AtomicLong
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import unnamed.ConfigCipher

/**
 * Runs one config: start() opens the command socket; startOrReloadServiceEncrypted decrypts the SBX1
 * config, checks it and opens its SOCKS inbound; close() stops both and tells the connected clients.
 */
class CommandServer internal constructor(
    private val handler: CommandServerHandler,
    private val platform: PlatformInterface,
) {
    internal val uplinkTotal = AtomicLong()
    internal val downlinkTotal = AtomicLong()
    internal val clients = CopyOnWriteArraySet<CommandClient>()
    private var inbound: SocksInbound? = null

    @Volatile
    internal var closed = false

    fun start() {
        check(!closed) { "libbox: command server closed" }
        Libbox.commandServer = this
    }

    /** A reload closes the running inbound before the new config's opens. */
    @Synchronized
    fun startOrReloadServiceEncrypted(payload: ByteArray, options: OverrideOptions) {
        check(Libbox.commandServer === this && !closed) { "libbox: command server not started" }
        val root = runCatching { Json.parseToJsonElement(decrypt(payload).toString(Charsets.UTF_8)).jsonObject }
            .getOrElse { throw IllegalArgumentException("libbox: decode config: ${it.message}", it) }
        // Only the first socks inbound is opened; sing-box would open every inbound and run the
        // rest of the config too.
        val socks = root["inbounds"]?.jsonArray?.map { it.jsonObject }?.firstOrNull { it.text("type") == "socks" }
            ?: throw IllegalArgumentException("libbox: config has no socks inbound")
        val listen = socks.text("listen") ?: "127.0.0.1"
        // Unlike sing-box, which accepts any listen address, this stub rejects all but 127.0.0.1.
        require(listen == "127.0.0.1") { "libbox: socks inbound must listen on 127.0.0.1, not $listen" }
        val port = socks["listen_port"]?.jsonPrimitive?.int ?: throw IllegalArgumentException("libbox: socks inbound has no listen_port")
        val outbounds = root["outbounds"]?.jsonArray?.map { it.jsonObject }.orEmpty().associateBy { it.text("tag") }
        val finalTag = root["route"]?.jsonObject?.text("final") ?: outbounds.keys.firstOrNull()
            ?: throw IllegalArgumentException("libbox: config has no outbounds")
        val final = outbounds[finalTag] ?: throw IllegalArgumentException("libbox: outbound not found: $finalTag")
        // A urltest group leaves through any of its members; a direct outbound needs no server.
        val members = if (final.text("type") == "urltest") {
            // Unlike sing-box's urltest, no member is probed here; every member's server is just
            // collected.
            final["outbounds"]?.jsonArray.orEmpty().map {
                outbounds[it.jsonPrimitive.content] ?: throw IllegalArgumentException("libbox: outbound not found: $it")
            }
        } else {
            listOf(final)
        }
        val servers = members.filter { it.text("type") != "direct" }.map {
            val server = it.text("server") ?: throw IllegalArgumentException("libbox: outbound ${it.text("tag")} has no server")
            InetSocketAddress(server, it["server_port"]?.jsonPrimitive?.int ?: throw IllegalArgumentException("libbox: outbound ${it.text("tag")} has no server_port"))
        }
        inbound?.close()
        inbound = SocksInbound(InetSocketAddress(listen, port), servers, uplinkTotal, downlinkTotal)
    }

    @Synchronized
    fun close() {
        closed = true
        inbound?.close()
        inbound = null
        if (Libbox.commandServer === this) Libbox.commandServer = null
        clients.forEach { it.serverClosed() }
    }

    /** SBX1 blob: 6-byte header (authenticated), 12-byte nonce, big-endian length, AES-256-GCM ciphertext. */
    private fun decrypt(blob: ByteArray): ByteArray {
        require(blob.size >= 22 && String(blob, 0, 4, Charsets.US_ASCII) == "SBX1") { "libbox: not an SBX1 config" }
        val length = ByteBuffer.wrap(blob, 18, 4).int
        require(length == blob.size - 22) { "libbox: SBX1 length $length does not match ${blob.size - 22}" }
        val key = Base64.getDecoder().decode(ConfigCipher.buildSetting("SBX1_KEY_BASE64_PLACEHOLDER").trim())
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(key, "AES"), GCMParameterSpec(128, blob, 6, 12))
        cipher.updateAAD(blob, 0, 6)
        return cipher.doFinal(blob, 22, length)
    }

    private fun JsonObject.text(name: String): String? = get(name)?.jsonPrimitive?.content
}
