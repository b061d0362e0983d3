/*
 * Checks HTTPS host names by passing every call to the default verifier that HttpsURLConnection
 * supplied when this object was built.
 */
package com.oblafen.base.http.https;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * <p>使用平台默认的主机名校验</p>
 */
public class SafeHostnameVerifier implements HostnameVerifier {
    /**
     * Read once per instance, so a later change to the HttpsURLConnection default does not reach
     * an existing verifier.
     */
    private final HostnameVerifier delegate = HttpsURLConnection.getDefaultHostnameVerifier();

    @Override
    public boolean verify(String hostname, SSLSession session) {
        return delegate.verify(hostname, session);
    }
}
