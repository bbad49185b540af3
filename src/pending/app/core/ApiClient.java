package app.core;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * A wrapper around Vimeo's Services.
 * Holds client configuration such as the {@link HttpClient} and {@link retrofit2.Nul}
 */
public final class ApiClient {

    private final Gson gson;

    private final CacheStore cache;
    private final retrofit2.Nul retrofit;

    private final ClientConfig config;

    /**
     * Builds the HTTP client and Retrofit instance from the given configuration.
     *
     * @param config The client configuration object containing authentication information,
     *               LoggingInterceptor settings, and User-Agent
     */
    private ApiClient(ClientConfig config) {
        this.config = config;
        this.gson = com.vimeo.networking.utils.Aux.a();
        this.cache = this.config.getCache();
        this.retrofit = buildRetrofit();
        ApiService test = retrofit.a(ApiService.class);
        ApiLogger.configure(this.config.logDelegate);
        ApiLogger.configure(this.config.logLevel);
        // The session is handled last, after Retrofit and logging are configured.
        handleSession(this.config.getSession());
    }

    private HttpClient buildHttpClient() {

        HttpClientBuilder builder = new HttpClientBuilder();

        builder.cache(cache);

        // This network interceptor sets Cache-Control to public on every network response, so the
        // cache can store it whatever the server sent.
        builder.addNetworkInterceptor(new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Response originalResponse = chain.a(chain.m());
                Response.Builder newResponseBuilder = originalResponse.C();
                newResponseBuilder.b("Cache-Control", "public");
                return newResponseBuilder.a();
            }
        });

        // Read and connect timeouts share one value. For example, timeoutSeconds 30 gives 30 s for
        // each.
        builder.readTimeout(config.timeoutSeconds, TimeUnit.SECONDS);
        builder.connectTimeout(config.timeoutSeconds, TimeUnit.SECONDS);
        builder.addInterceptor(new LoggingInterceptor());
        // Adds User-Agent and Accept to every outgoing request.
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Request request = chain.m();

                Request.Builder builder = request.f();
                builder.b("User-Agent", config.userAgent);
                builder.b("Accept", getAcceptHeader());
                // Keeps the original method and body.
                builder.a(request.e(), request.a());

                return chain.a(builder.a());
            }
        });

        //Allows the user to set custom interceptors to the httpClient
        builder.addNetworkInterceptors(config.networkInterceptors);
        // Caller-supplied interceptors run after the built-in ones above.
        builder.addInterceptors(config.interceptors);

        // If pinning fails, the error is only logged and the client is still built without the
        // keystore.
        if (config.certPinningEnabled) {
            // Pinning certificate
            try {
                builder.loadKeystore();
            } catch (Exception e) {
                ApiLogger.logError("Exception when pinning certificate: " + e.getMessage(), e);
            }
        }

        return builder.build();
    }

    private retrofit2.Nul buildRetrofit() {

        retrofit2.Nul.Aux retrofitBuilder =
                new retrofit2.Nul.Aux();
        retrofitBuilder.a(config.baseUrl);
        retrofitBuilder.a(buildHttpClient());
        retrofitBuilder.a(GsonFactory.create(gson));
        return retrofitBuilder.a();
    }

    /**
     * Creates a client for the given configuration.
     *
     * @param config the app-level client configuration object
     */
    public static void init(ClientConfig config) {
        // The instance is not kept by this method. All setup happens as side effects of the
        // constructor.
        new ApiClient(config);
    }


    /*-***********************-*/
    /*-       Accessors       -*/
    /*-***********************-*/

    /**
     * @param session the current session, or null to create an anonymous one
     */
    public void handleSession(Session session) {
        // An anonymous session is stored only when an access token is configured. Otherwise
        // nothing changes.
        if (session == null) {
            // Create an anonymous session from the configured token
            Session anonymousSession = new Session(config.accessToken);
            if (config.accessToken != null) {
                config.setSession(anonymousSession, null);
            }
        }
    }

    public String getAcceptHeader() {
        // For example, apiVersion "3.4" gives "application/vnd.vimeo.*+json; version=3.4".
        return "application/vnd.vimeo.*+json; version=" + config.apiVersion;
    }


}
