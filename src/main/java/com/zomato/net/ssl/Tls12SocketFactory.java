/*
 * Wraps the socket factory of a TLS 1.2 SSLContext so that every socket it returns has TLS 1.2 as
 * its only enabled protocol. Each createSocket overload delegates to the same factory and passes
 * the result through enableTls12. Cipher suite queries go straight to the delegate.
 */
package com.zomato.net.ssl;

import okhttp3.TlsVersion;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class Tls12SocketFactory extends SSLSocketFactory {


    private SSLSocketFactory delegate;

    public Tls12SocketFactory() throws KeyManagementException, NoSuchAlgorithmException {
        // javaName() gives "TLSv1.2", the name that both SSLContext and setEnabledProtocols
        // expect.
        final SSLContext context = SSLContext.getInstance(TlsVersion.TLS_1_2.javaName());
        // Null managers and random let the platform supply its default key managers, trust
        // managers and SecureRandom.
        context.init(null, null, null /* SecureRandom */);
        delegate = context.getSocketFactory();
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
    public Socket createSocket(final Socket s, final String host, final int port, final boolean autoClose)
            throws IOException {
        // Layers TLS over an already connected plain socket; the wrapped result is restricted in
        // the same way.
        return enableTls12(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(final String host, final int port) throws IOException {
        return enableTls12(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(final String host, final int port, final InetAddress localHost, final int localPort)
            throws IOException {
        return enableTls12(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(final InetAddress host, final int port) throws IOException {
        return enableTls12(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(final InetAddress address, final int port, final InetAddress localAddress,
                               final int localPort) throws IOException {
        return enableTls12(delegate.createSocket(address, port, localAddress, localPort));
    }

    private Socket enableTls12(final Socket socket) {
        // Null or non-SSL sockets come back untouched. For SSL sockets, the call replaces whatever
        // protocols were enabled, so the socket offers TLS 1.2 and no other version, newer ones
        // included.
        if (socket != null && (socket instanceof SSLSocket)) {
            ((SSLSocket) socket).setEnabledProtocols(new String[] { TlsVersion.TLS_1_2.javaName() });
        }
        return socket;
    }

}
