/*
 * Wraps a NativeAsset that must not be null, returns its value by asset type, and turns its JSON
 * link objects into Link values.
 */
package app.core;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class NativeAssetWrapper
{
    public NativeAsset asset;
    
    public NativeAssetWrapper(final NativeAsset asset) {
        if (asset == null) {
            throw new IllegalArgumentException("NativeAsset cannot be null.");
        }
        this.asset = asset;
    }
    
    public final String getValue() {
        // STRING, IMAGE and VIDEO all return the raw value, and any other type returns null.
        switch (this.asset.type) {
            case STRING: {
                return this.asset.value;
            }
            case IMAGE: {
                return this.asset.value;
            }
            case VIDEO: {
                return this.asset.value;
            }
            default: {
                return null;
            }
        }
    }
    
    public final List<NativeAssetLinks.Link> getLinks() {
        final List<JSONObject> links = this.asset.links;
        final int size = links.size();
        final List<NativeAssetLinks.Link> list = new ArrayList<>(size);
        for (int i = 0; i < size; ++i) {
            final JSONObject json = links.get(i);
            // optInt and optString supply defaults for missing keys instead of throwing, so each
            // JSON entry yields exactly one Link, in list order.
            list.add(new NativeAssetLinks.Link(json.optInt("index"), json.optString("type"), json.optString("label"), json.optString("landingPage"), json.optString("url")));
        }
        return list;
    }
}
