/* Stand-in for the Pixel-launcher fork's CustomIconDrawable (com.google.android.apps.nexuslauncher),
 * which no registry serves: an app icon that an icon pack has no drawing for, shown scaled down
 * over one of the pack's background plates. */
package com.google.android.apps.nexuslauncher;

import android.content.Context;
import android.content.pm.LauncherActivityInfo;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import com.belmerix.launcher3.util.IconPack;

public class CustomIconDrawable extends LayerDrawable {

    public CustomIconDrawable(Context context, IconPack pack, LauncherActivityInfo info) {
        this(context, pack, info.getComponentName().getPackageName(), info.getIcon(0));
    }

    public CustomIconDrawable(Context context, IconPack pack, String packageName, Drawable icon) {
        super(layers(pack, packageName, icon));
        if (getNumberOfLayers() > 1) {
            int inset = Math.max(icon.getIntrinsicWidth(), 1) / 6;
            setLayerInset(1, inset, inset, inset, inset);
        }
    }

    private static Drawable[] layers(IconPack pack, String packageName, Drawable icon) {
        String back = pack != null ? pack.pickBack(packageName) : null;
        Drawable backDrawable = back != null ? pack.loadDrawableByName(back) : null;
        if (backDrawable == null) {
            return new Drawable[]{icon};
        }
        return new Drawable[]{backDrawable, icon};
    }
}
