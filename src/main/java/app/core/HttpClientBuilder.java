/*
 * Gathers timeouts, a cache, interceptors and an optional TLS socket factory, and turns them into
 * an OkHttpClient in build(). loadKeystore is the one step that does real work early: it loads the
 * bundled keystore and stores the resulting socket factory. Each build() starts from a fresh
 * OkHttpClient.Builder, so it can be called more than once, and the clients it returns share the
 * same interceptor and cache objects.
 */
package app.core;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * Collects client settings and applies them to OkHttpClient.Builder only in build(), so calls may
 * come in any order.
 */
public class HttpClientBuilder {
    /**
     * Null until loadKeystore succeeds, in which case build() leaves OkHttp's default TLS setup in
     * place.
     */
    private SSLSocketFactory sslSocketFactory;
    /**
     * -1 means "not set"; build() then leaves the OkHttpClient.Builder default in place.
     */
    private int connectTimeout = -1, readTimeout = -1;
    /**
     * Read only when the matching timeout is not -1, so a unit given together with a -1 timeout is
     * ignored.
     */
    private TimeUnit connectTimeoutUnit, readTimeoutUnit;
    /**
     * Kept in insertion order with no deduplication, so an interceptor added twice is run twice.
     */
    private List<Interceptor> interceptors, networkInterceptors;
    private Cache cache;

    public HttpClientBuilder() {
        this.interceptors = new ArrayList<>();
        this.networkInterceptors = new ArrayList<>();
    }

    public HttpClientBuilder connectTimeout(int timeout, TimeUnit unit) {
        this.connectTimeout = timeout;
        this.connectTimeoutUnit = unit;
        return this;
    }

    public HttpClientBuilder readTimeout(int timeout, TimeUnit unit) {
        this.readTimeout = timeout;
        this.readTimeoutUnit = unit;
        return this;
    }

    public HttpClientBuilder cache(Cache cache) {
        this.cache = cache;
        return this;
    }

    public HttpClientBuilder addNetworkInterceptor(Interceptor interceptor) {
        this.networkInterceptors.add(interceptor);
        return this;
    }

    public HttpClientBuilder addInterceptor(Interceptor interceptor) {
        this.interceptors.add(interceptor);
        return this;
    }

    /**
     * Copies the entries the list holds now, so later changes to the passed list are not seen
     * here.
     */
    public HttpClientBuilder addNetworkInterceptors(List<Interceptor> interceptors) {
        this.networkInterceptors.addAll(interceptors);
        return this;
    }

    public HttpClientBuilder addInterceptors(List<Interceptor> interceptors) {
        this.interceptors.addAll(interceptors);
        return this;
    }

    /**
     * Uses the bundled keystore for both the client keys and the trusted certificates.
     */
    public HttpClientBuilder loadKeystore() throws NoSuchAlgorithmException, IOException,
            CertificateException, KeyStoreException, KeyManagementException,
            UnrecoverableKeyException, NullPointerException {
        // BKS is the Bouncy Castle keystore format, which Android's security providers can read.
        KeyStore keystore = KeyStore.getInstance("BKS");

        try (InputStream keystoreStream = HttpClientBuilder.class.getResourceAsStream("/keystore.bks")) {
            // The same password opens the keystore here and unlocks its private keys below, so
            // both uses must match.
            keystore.load(keystoreStream, "KEYSTORE_PASSWORD".toCharArray());
        }

        // Server certificates are checked against this keystore's entries alone, not against the
        // platform's default trusted set.
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagerFactory.init(keystore);

        KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagerFactory.init(keystore, "KEYSTORE_PASSWORD".toCharArray());

        SSLContext sslContext = SSLContext.getInstance("TLS");
        // A null SecureRandom makes the SSLContext use its default randomness source.
        sslContext.init(keyManagerFactory.getKeyManagers(), trustManagerFactory.getTrustManagers(), null);

        this.sslSocketFactory = sslContext.getSocketFactory();

        return this;
    }

    public OkHttpClient build() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        if (this.connectTimeout != -1)
            builder.connectTimeout(this.connectTimeout, this.connectTimeoutUnit);
        if (this.readTimeout != -1)
            builder.readTimeout(this.readTimeout, this.readTimeoutUnit);
        if (this.cache != null)
            builder.cache(this.cache);
        // Network and application interceptors go into separate OkHttp lists, so only the order
        // within each list matters.
        for (Interceptor interceptor : networkInterceptors)
            builder.addNetworkInterceptor(interceptor);
        for (Interceptor interceptor : interceptors)
            builder.addInterceptor(interceptor);
        if (this.sslSocketFactory != null)
            builder.sslSocketFactory(this.sslSocketFactory);
        return builder.build();
    }
}
