package net.fenberen.android.lib_core.image;

import java.security.KeyStore;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * TLS setup for the image client: the platform's default trust store and host name checks.
 */
public class SSLContextUtils {

    private static X509TrustManager sTrustManager;

    public static synchronized X509TrustManager getTrustManager() {
        // The manager is cached once found. If no X509 manager is found or setup throws, the field
        // stays null and the next call tries again.
        if (sTrustManager == null) {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null key store selects the platform's default trusted certificates.
                factory.init((KeyStore) null);
                for (TrustManager manager : factory.getTrustManagers()) {
                    if (manager instanceof X509TrustManager) {
                        sTrustManager = (X509TrustManager) manager;
                        break;
                    }
                }
            } catch (Exception e) {
                sTrustManager = null;
            }
        }
        return sTrustManager;
    }

    /**
     * A TLS context over the default trust manager, or null when none is available.
     */
    public static SSLContext getSSLContext() {
        X509TrustManager trustManager = getTrustManager();
        if (trustManager == null) {
            return null;
        }
        try {
            // A new context is made on each call, with no client keys and the default source of
            // randomness.
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new TrustManager[]{trustManager}, null);
            return context;
        } catch (Exception e) {
            return null;
        }
    }

    public static HostnameVerifier getHostnameVerifier() {
        // This is the platform's own host name check.
        return HttpsURLConnection.getDefaultHostnameVerifier();
    }
}
