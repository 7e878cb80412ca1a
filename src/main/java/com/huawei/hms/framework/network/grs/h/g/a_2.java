/*
 * Supplies one shared hostname verifier and builds an SSL socket factory from a keystore file in
 * the app's assets. The factory is built in three steps: open the asset as a stream, wrap the
 * stream in a KeyStoreTrustManager, then pass that to SecureSslSocketFactory.
 */
package com.huawei.hms.framework.network.grs.h.g;

import android.content.Context;

import com.huawei.hms.framework.network.grs.GrsApp;

import app.ssl.CertHostnameVerifier;

import ssl.KeyStoreTrustManager;
import ssl.SecureSslSocketFactory;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

/**
 * Helper for custom SSL-secured connections.
 */
public class a_2 {
    /**
     * Created once when the class loads, so every call to a() returns this same instance.
     */
    private static final HostnameVerifier a = new CertHostnameVerifier();

    /**
     * Custom hostname verifier.
     *
     * @return HostnameVerifier
     */
    public static HostnameVerifier a() {
        return a;
    }

    /**
     * Custom SSL socket factory.
     *
     * @param context application context
     * @return SSLSocketFactory
     */
    public static SSLSocketFactory a(Context context) {
        try {
            // The asset path is the value GrsApp.getBrand returns for "/" followed by the fixed
            // file name; if no asset exists at that path, open throws IOException.
            InputStream in = context.getAssets().open(GrsApp.getInstance().getBrand("/") + "grs_sp.bks");
            KeyStoreTrustManager tlsKeyStore = new KeyStoreTrustManager(in);
            return new SecureSslSocketFactory(tlsKeyStore);
        } catch (IOException | NoSuchAlgorithmException | KeyManagementException exception) {
            // Any checked failure is rethrown as an unchecked AssertionError, so callers never
            // receive a null factory and need no catch clause.
            throw new AssertionError(exception);
        }
    }
}
