/*
 * The constructor builds a TLS context whose only trust manager comes from a TrustManagerFactory,
 * and every socket and cipher-suite method forwards to that context's factory. getTM returns the
 * same trust manager, so a client that needs both a socket factory and its X509TrustManager gets a
 * matching pair.
 */
package im.link.lib.utils.network;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * An SSLSocketFactory that trusts the certificates of the given KeyStore, or the system's when the
 * store is empty.
 */
public class SSLSocketFactoryEx extends SSLSocketFactory {
    private final SSLSocketFactory delegate;
    /**
     * Kept so that getTM can return the very manager used in the context.
     */
    private final X509TrustManager trustManager;

    public SSLSocketFactoryEx(KeyStore truststore) throws NoSuchAlgorithmException, KeyStoreException,
            KeyManagementException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // An empty store becomes null, which makes the factory use the platform's default trust
        // store; a non-empty store replaces the system certificates rather than adding to them.
        factory.init(truststore.size() > 0 ? truststore : null);
        X509TrustManager found = null;
        // If the factory returns several X509 managers, the last one wins.
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                found = (X509TrustManager) manager;
            }
        }
        trustManager = found;
        SSLContext context = SSLContext.getInstance("TLS");
        // Null key managers offer no client certificate, and a null random source takes the
        // default one.
        context.init(null, new TrustManager[]{trustManager}, null);
        delegate = context.getSocketFactory();
    }

    public X509TrustManager getTM() {
        return trustManager;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        return delegate.createSocket(s, host, port, autoClose);
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return delegate.createSocket(host, port);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return delegate.createSocket(host, port, localHost, localPort);
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return delegate.createSocket(host, port);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return delegate.createSocket(address, port, localAddress, localPort);
    }
}
