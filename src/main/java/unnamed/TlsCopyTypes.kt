/*
 * Declares the two contracts a delegating TLS adapter needs. The factory decides for each
 * SSLSocket whether it applies and builds the adapter. The adapter reports whether it is
 * available, configures the protocol list with an optional hostname, and reads back the negotiated
 * protocol.
 */
package unnamed

import java.io.IOException
import javax.net.ssl.SSLSocket

// The socket adapter contract of OkHttp's platform layer under the names DelegatingSocketAdapter
// (a copy of OkHttp's DeferredSocketAdapter) uses; OkHttp's own SocketAdapter names its methods
// differently.

/** Sets up TLS extensions (ALPN) on the sockets it supports. */
interface TlsSocketAdapter {
    fun supports(sslSocket: SSLSocket): Boolean

    fun isAvailable(): Boolean

    @Throws(NoSuchMethodException::class)
    fun selectedProtocol(sslSocket: SSLSocket): String?

    @Throws(IOException::class, NoSuchMethodException::class)
    fun configure(sslSocket: SSLSocket, hostname: String?, protocols: List<*>)
}

/** Tells which sockets an adapter serves and creates it for the first one. */
interface AdapterFactory {
    fun matches(sslSocket: SSLSocket): Boolean

    @Throws(NoSuchMethodException::class)
    fun create(sslSocket: SSLSocket): TlsSocketAdapter
}
