/*
 * A toggle tile with a flash icon and torch label whose click starts TorchActivity with the
 * fast_toggle extra set to true.
 */
package app.core;

import android.content.Context;
import android.content.Intent;

import com.home.horoscope.libra.theme.R;
import com.belmerix.launcher3.activity.TorchActivity;

public class TorchTile extends ToggleItem {
    private final Context context;

    public TorchTile(Context context) {
        this.context = context;
    }

    @Override
    public int getIcon() {
        return R.drawable.ic_flash_on_white_24dp;
    }

    @Override
    public int getLabel() {
        return R.string.torch;
    }

    @Override
    public boolean onClick() {
        // NEW_TASK lets a non-Activity context start the activity, and CLEAR_TASK with it clears
        // that activity's existing task first.
        context.startActivity(new Intent(context, TorchActivity.class)
                .putExtra("fast_toggle",true)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK));
        return true;
    }
}
