/*
 * Supplies the flashlight shortcut widget: a flashlight-off icon whose tap opens TorchActivity in
 * a new task with the "fast_toggle" extra set to true.
 */
package com.belmerix.launcher3.appwidget;

import android.content.Context;
import android.content.Intent;

import com.home.horoscope.libra.theme.R;
import com.belmerix.launcher3.activity.TorchActivity;

public class TorchShortcutAppWidget extends BaseShortcutAppWidget {

    /**
     * String.hashCode of the simple class name is fixed, so this request code stays the same on
     * every run and differs from subclasses whose names hash differently.
     */
    private static final int REQUEST_CODE = TorchShortcutAppWidget.class.getSimpleName().hashCode();

    @Override
    public Intent createIntent(Context context) {
        return new Intent(context, TorchActivity.class)
                .putExtra("fast_toggle", true)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Override
    protected int getRequestCode() {
        return REQUEST_CODE;
    }

    @Override
    public int getIconResource() {
        return R.drawable.flashlight_off;
    }

}
