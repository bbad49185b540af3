package app.core;

import com.google.gson.Gson;
import com.vimeo.networking.Configuration;
import com.vimeo.networking.VimeoService;
import com.vimeo.networking.logging.ClientLogger;
import com.vimeo.networking.logging.LoggingInterceptor;
import com.vimeo.networking.model.VimeoAccount;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * A wrapper around Vimeo's Services.
 * Holds client configuration such as the {@link OkHttpClient} and {@link retrofit2.Retrofit}
 */
public final class ApiClient {

    private final Gson gson;

    private final Cache cache;
    private final retrofit2.Retrofit retrofit;

    private final Configuration config;

    /**
     * Builds the HTTP client and Retrofit instance from the given configuration.
     *
     * @param config The client configuration object containing authentication information,
     *               LoggingInterceptor settings, and User-Agent
     */
    private ApiClient(Configuration config) {
        this.config = config;
        this.gson = com.vimeo.networking.utils.VimeoNetworkUtil.getGson();
        this.cache = this.config.getCache();
        this.retrofit = buildRetrofit();
        VimeoService test = retrofit.create(VimeoService.class);
        ClientLogger.setLogProvider(this.config.logProvider);
        ClientLogger.setLogLevel(this.config.logLevel);
        // The session is handled last, after Retrofit and logging are configured.
        handleSession(this.config.loadAccount());
    }

    private OkHttpClient buildHttpClient() {

        HttpClientBuilder builder = new HttpClientBuilder();

        builder.cache(cache);

        // This network interceptor sets Cache-Control to public on every network response, so the
        // cache can store it whatever the server sent.
        builder.addNetworkInterceptor(new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Response originalResponse = chain.proceed(chain.request());
                Response.Builder newResponseBuilder = originalResponse.newBuilder();
                newResponseBuilder.header("Cache-Control", "public");
                return newResponseBuilder.build();
            }
        });

        // Read and connect timeouts share one value. For example, timeoutSeconds 30 gives 30 s for
        // each.
        builder.readTimeout(config.timeout, TimeUnit.SECONDS);
        builder.connectTimeout(config.timeout, TimeUnit.SECONDS);
        builder.addInterceptor(new LoggingInterceptor());
        // Adds User-Agent and Accept to every outgoing request.
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Request request = chain.request();

                Request.Builder builder = request.newBuilder();
                builder.header("User-Agent", config.userAgentString);
                builder.header("Accept", getAcceptHeader());
                // Keeps the original method and body.
                builder.method(request.method(), request.body());

                return chain.proceed(builder.build());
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
                ClientLogger.e("Exception when pinning certificate: " + e.getMessage(), e);
            }
        }

        return builder.build();
    }

    private retrofit2.Retrofit buildRetrofit() {

        retrofit2.Retrofit.Builder retrofitBuilder =
                new retrofit2.Retrofit.Builder();
        retrofitBuilder.baseUrl(config.baseURLString);
        retrofitBuilder.client(buildHttpClient());
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create(gson));
        return retrofitBuilder.build();
    }

    /**
     * Creates a client for the given configuration.
     *
     * @param config the app-level client configuration object
     */
    public static void init(Configuration config) {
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
    public void handleSession(VimeoAccount session) {
        // An anonymous session is stored only when an access token is configured. Otherwise
        // nothing changes.
        if (session == null) {
            // Create an anonymous session from the configured token
            VimeoAccount anonymousSession = new VimeoAccount(config.accessToken);
            if (config.accessToken != null) {
                config.saveAccount(anonymousSession, null);
            }
        }
    }

    public String getAcceptHeader() {
        // For example, apiVersion "3.4" gives "application/vnd.vimeo.*+json; version=3.4".
        return "application/vnd.vimeo.*+json; version=" + config.apiVersionString;
    }


}
