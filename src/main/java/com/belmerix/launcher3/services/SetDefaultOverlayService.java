/*
 * Base for the services that guide the user through choosing this app as the default home app. It
 * runs as a foreground service with a low-importance notification and builds the guide view that
 * subclasses put on screen. createOverlayView fills two numbered steps whose wording depends on
 * whether the device shows a MIUI prompt and on the manufacturer, with the quoted button label in
 * bold. The base context is locale-wrapped, so strings read through it follow that wrapper's
 * locale.
 */
package com.belmerix.launcher3.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import com.android.launcher3.Utilities;
import com.home.horoscope.libra.theme.R;
import com.belmerix.launcher3.util.DeviceUtils;

import app.core.LocaleContextWrapper;

public abstract class SetDefaultOverlayService extends Service {

    /**
     * A null root falls back to the service context. The root only supplies layout parameters,
     * because the view is not attached to it. Padding is 8dp on the left, top and right and none
     * at the bottom.
     */
    protected View createOverlayView(ViewGroup root) {
        LayoutInflater inflater = LayoutInflater.from(LocaleContextWrapper.wrap(null != root ? root.getContext() : this));

        View v = inflater.inflate(R.layout.set_default_launcher_overlay, root, false);

        int padding = Utilities.pxFromDp(8);

        v.setPadding(padding, padding, padding, 0);

        TextView textView1 = v.findViewById(R.id.text1);
        TextView textView2 = v.findViewById(android.R.id.text2);
        ImageView iconView = v.findViewById(android.R.id.icon);

        iconView.setImageDrawable(getApplicationInfo().loadIcon(getPackageManager()));

        if (DeviceUtils.hasMiuiPrompt()) {
            if (null != textView1) {
                // The bold span runs from index 9, the opening quote, to 29, the end of the
                // 29-character string, so the quoted label and its quotes are bold.
                SpannableString spannableString = new SpannableString("1. Check \"Remember my choice\"");
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), 9, 29, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                textView1.setText(spannableString);
            }

            if (null != textView2) {
                String secondStep = String.format("2. Tap \"%s\"", getString(R.string.app_name));
                SpannableString spannableString = new SpannableString(secondStep);
                // Bold starts at the first quote and runs to the end. For an app name of Foo the
                // text is 2. Tap "Foo", so indexOf gives 7 and the length is 12, which covers the
                // quoted name.
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), secondStep.indexOf("\""), secondStep.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                textView2.setText(spannableString);
            }
        } else {
            // Outside MIUI the manufacturer string is lowercased before matching. Samsung gets a
            // single Select step with the second line hidden, LG gets a checkbox step plus a tap
            // on the app, and every other maker gets tap the app, then tap ALWAYS.
            switch (Build.MANUFACTURER.toLowerCase()) {
                case "samsung":
                    if (null != textView1) {
                        String firstStep = String.format("1. Select \"%s\"", getString(R.string.app_name));
                        SpannableString spannableString = new SpannableString(firstStep);
                        spannableString.setSpan(new StyleSpan(Typeface.BOLD), firstStep.indexOf("\""), firstStep.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        textView1.setText(spannableString);
                    }

                    if (null != textView2) {
                        textView2.setVisibility(View.GONE);
                    }
                    break;

                case "lge":
                    if (null != textView1) {
                        SpannableString spannableString = new SpannableString("1. Check \"Use as default app\"");
                        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 9, 29, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        textView1.setText(spannableString);
                    }

                    if (null != textView2) {
                        String secondStep = String.format("2. Tap \"%s\"", getString(R.string.app_name));
                        SpannableString spannableString = new SpannableString(secondStep);
                        spannableString.setSpan(new StyleSpan(Typeface.BOLD), secondStep.indexOf("\""), secondStep.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        textView2.setText(spannableString);
                    }
                    break;

                default:
                    if (null != textView1) {
                        String firstStep = String.format("1. Tap \"%s\"", getString(R.string.app_name));
                        SpannableString spannableString = new SpannableString(firstStep);
                        spannableString.setSpan(new StyleSpan(Typeface.BOLD), firstStep.indexOf("\""), firstStep.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        textView1.setText(spannableString);
                    }

                    if (null != textView2) {
                        // Span 7 to 15 covers the quote at index 7, ALWAYS, and the closing quote
                        // at 14, the string being 15 characters long.
                        SpannableString spannableString = new SpannableString("2. Tap \"ALWAYS\"");
                        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 7, 15, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        textView2.setText(spannableString);
                    }
                    break;
            }
        }

        return v;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase));
    }

    /**
     * On API 26 and later a channel must exist before a notification posts to it, so it is created
     * first. startForeground with id 1212 keeps the service in the foreground, and it happens only
     * when the NotificationManager was obtained.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        if (null != manager) {
            String id = "set-default";

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                manager.createNotificationChannel(new NotificationChannel(
                        id, "Set Default", NotificationManager.IMPORTANCE_LOW
                ));
            }

            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, id);
            builder.setAutoCancel(true);
            builder.setSmallIcon(R.drawable.ic_stat_transparent);
            Notification n = builder.build();
            startForeground(1212, n);
        }
    }

    /**
     * Cancels the same id 1212 that onCreate posted.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (null != manager) {
            manager.cancel(1212);
        }
    }

}
