/*
 * Shows the set-as-default guide as a long toast spanning the top edge of the screen instead of as
 * an overlay window.
 */
package com.belmerix.launcher3.services;

import android.content.Intent;
import android.os.IBinder;
import android.view.Gravity;
import android.widget.Toast;

import com.home.horoscope.libra.theme.R;

public class ToastOverlayService extends SetDefaultOverlayService {

    private Toast toast;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        if (null != toast) {
            toast.cancel();
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start builds a new toast and replaces the field, so onDestroy cancels only the most
        // recent one. The custom view comes from createOverlayView with no root, using the service
        // context.
        toast = Toast.makeText(getApplicationContext(), R.string.set_as_default_launcher, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.FILL_HORIZONTAL | Gravity.TOP, 0, 0);
        toast.setView(createOverlayView(null));
        toast.show();

        return START_STICKY;
    }

}
