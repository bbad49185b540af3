/*
 * Passes a fixed id, display name, version string, vendor, two null info links and the value 1 to
 * the Plugin constructor; isEnabled always returns true and setUp does nothing.
 */
package app.core;

import android.content.Context;

import java.net.URI;
import java.net.URL;

public class VastController extends Plugin {

    private final static URL infoUrl = null;
    private final static URI infoUri = null;

    public VastController(final Context context) {
        super(context, "com.verizon.ads.vastcontroller", "VAST Controller", "1.1.2-ae740b9", "Verizon", infoUri, infoUrl, 1);
    }

    @Override
    protected boolean isEnabled() {
        return true;
    }

    @Override
    protected void setUp() {

    }
}
