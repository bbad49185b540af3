/*
 * Defines a plugin whose prepare step registers an adapter that maps NativeAd to
 * ExperienceController. Whether a component state is accepted is decided by NativeAssetController.
 */
package app.core;

import android.content.Context;

import java.net.URI;
import java.net.URL;

public class VerizonNativeAdapter extends Plugin {
    /**
     * Both info fields are set to null in the static block and passed to the superclass
     * constructor.
     */
    private static final URI infoUri;
    private static final URL infoUrl;
    private static final Logger2 logger = Logger2.getInstance(VerizonNativeAdapter.class);

    static {
        infoUri = null;
        infoUrl = null;
    }

    /**
     * Constructor.
     *
     * @param sdkContext The sdkContext.
     */
    public VerizonNativeAdapter(final Context sdkContext) {
        // Passes the plugin's identifier, display name, version string, vendor and info fields to
        // Plugin.
        super(sdkContext,
              "com.verizon.ads.nativeverizonnativeadapter",
              "Native Verizon Native Adapter",
              "1.1.0-2678295",
              "Verizon",
              infoUri,
              infoUrl,
              1);
    }

    @Override
    protected boolean prepare() {
        logger
                .debug("Preparing Native Verizon Native Adapter Plugin");
        registerAdapter(NativeAd.class,
                ExperienceController.class,
                new ContentFilter() {
                    @Override
                    public boolean accepts(final ComponentState state) {
                        // The filter's result is whatever releaseIfNotNull returns for the state.
                        return NativeAssetController.releaseIfNotNull(state);
                    }
                });
        // Reports success once the adapter has been registered.
        return true;
    }

    /**
     * Nothing is done after registration.
     */
    @Override
    protected void onRegistered() {
    }
}
