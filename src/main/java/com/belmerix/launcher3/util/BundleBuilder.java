/*
 * Collects values into one Android Bundle created with the builder and lets put calls chain, since
 * each put writes into that same Bundle and returns this builder. getBundle hands out the live
 * Bundle rather than a copy, so puts made after it still change what the caller holds. A repeated
 * key replaces the earlier value.
 */
package com.belmerix.launcher3.util;

import android.os.Bundle;
import android.os.Parcelable;

public class BundleBuilder {
    private Bundle bundle;

    public BundleBuilder() {
        bundle = new Bundle();
    }

    public BundleBuilder putParcelable(String key, Parcelable value) {
        bundle.putParcelable(key, value);
        return this;
    }

    public BundleBuilder putString(String key, String value) {
        bundle.putString(key, value);
        return this;
    }

    public BundleBuilder putLong(String key, long value) {
        bundle.putLong(key, value);
        return this;
    }

    public BundleBuilder putDouble(String key, double value) {
        bundle.putDouble(key, value);
        return this;
    }

    public BundleBuilder putFloat(String key, float value) {
        bundle.putFloat(key, value);
        return this;
    }

    public BundleBuilder putBoolean(String key, boolean value) {
        bundle.putBoolean(key, value);
        return this;
    }

    public Bundle getBundle() {
        return bundle;
    }
}
