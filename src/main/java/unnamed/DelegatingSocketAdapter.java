/*
 * Adapts TLS sockets through a delegate adapter that the factory builds lazily, the first time it
 * sees a socket it matches. selectedProtocol and configure both go through getOrInitDelegate, and
 * they do nothing, or return null, while no delegate exists.
 */
package unnamed;

import java.io.IOException;
import java.util.List;

import javax.net.ssl.SSLSocket;

public final class DelegatingSocketAdapter implements TlsSocketAdapter {
    public final AdapterFactory factory;
    public TlsSocketAdapter socketAdapterOrNull;

    public DelegatingSocketAdapter(AdapterFactory factory) {
        this.factory = factory;
    }

    @Override
    public final boolean supports(SSLSocket sslSocket) {
        return this.factory.matches(sslSocket);
    }

    @Override
    public final boolean isAvailable() {
        return true;
    }

    @Override
    public final String selectedProtocol(SSLSocket sslSocket) throws NoSuchMethodException {
        TlsSocketAdapter orInitDelegate = getOrInitDelegate(sslSocket);
        if (orInitDelegate != null) {
            return orInitDelegate.selectedProtocol(sslSocket);
        }
        return null;
    }

    @Override
    public final void configure(SSLSocket sslSocket, String str, List protocols) throws IOException, NoSuchMethodException {
        // Fails with NullPointerException on a null protocol list before any delegate is created.
        protocols.getClass();
        TlsSocketAdapter orInitDelegate = getOrInitDelegate(sslSocket);
        if (orInitDelegate != null) {
            orInitDelegate.configure(sslSocket, str, protocols);
        }
    }

    /**
     * Synchronized so that concurrent first calls create at most one delegate; once set, it is
     * reused for every later socket, matched or not.
     */
    public final synchronized TlsSocketAdapter getOrInitDelegate(SSLSocket sslSocket) throws NoSuchMethodException {
        if (this.socketAdapterOrNull == null && this.factory.matches(sslSocket)) {
            this.socketAdapterOrNull = this.factory.create(sslSocket);
        }
        return this.socketAdapterOrNull;
    }
}
