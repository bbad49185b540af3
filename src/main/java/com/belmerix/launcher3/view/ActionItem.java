package com.belmerix.launcher3.view;

import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

/**
 * Keeps resource IDs for an icon and a title together with a click callback.
 */
public class ActionItem {
    @DrawableRes
    public final int iconRes;
    @StringRes
    public final int titleRes;
    public final View.OnClickListener onClick;

    /**
     * Package-private; instances are built only inside this package.
     */
    ActionItem(@StringRes int titleRes, @DrawableRes int iconRes, View.OnClickListener onClick) {
        this.iconRes = iconRes;
        this.titleRes = titleRes;
        this.onClick = onClick;
    }
}
