/*
 * Opens the still-image camera app on tap and shows the same error toast as the other tiles when
 * no app handles the intent.
 */
package app.core;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.Toast;

import com.home.horoscope.libra.theme.R;

/** Tile that opens the camera app for a still picture. */
public class CameraShortcut extends ToggleItem {

    private final Context context;

    public CameraShortcut(Context context) {
        this.context = context;
    }

    @Override
    public int getIcon() {
        return R.drawable.ic_camera_white_24dp;
    }

    @Override
    public int getLabel() {
        return R.string.camera;
    }

    @Override
    public boolean onClick() {
        try {
            // FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an activity.
            context.startActivity(new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return true;
        } catch (ActivityNotFoundException e) {
            Logger.error(e, "toggle: no activity found");
            Toast.makeText(context, R.string.toast_activity_not_found, Toast.LENGTH_SHORT).show();
        }
        return false;
    }
}
