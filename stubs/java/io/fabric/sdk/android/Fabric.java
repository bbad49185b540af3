/*
 * Stand-in for the Fabric SDK, which no registry serves: only the members this app calls.
 * Starting kits does nothing.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private Fabric() {
    }

    public static Fabric with(Context context, Kit... kits) {
        return new Fabric();
    }
}
