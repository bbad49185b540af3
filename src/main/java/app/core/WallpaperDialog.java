/*
 * Builds an alert dialog that first shows the wallpaper's colour and author name, then asks
 * WallpaperApi for the photo again and loads its regular-size image with Glide once it arrives.
 * The api, wallpaper and listener are set only by newInstance, not stored in arguments, so the
 * dialog depends on that factory. A non-null fetched photo replaces the wallpaper field, and the
 * positive button hands whichever copy is current to the listener. Both callbacks check isAdded,
 * so they leave the dialog alone once it is gone.
 */
package app.core;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.home.horoscope.libra.theme.R;
import com.belmerix.launcher3.network.WallpaperApi;
import com.belmerix.launcher3.personalize.wallpapers.model.Wallpaper;

/**
 * Preview of one wallpaper: its details are fetched again from the server, the regular size is
 * shown, and "Set" hands the wallpaper to the listener. A failed fetch reports onError and closes.
 */
public class WallpaperDialog extends DialogFragment {

    public interface Listener {
        void onWallpaperSelected(Wallpaper wallpaper);

        void onError();
    }

    private WallpaperApi api;
    private Wallpaper wallpaper;
    private Listener listener;

    public static WallpaperDialog newInstance(WallpaperApi api, Wallpaper wallpaper, Listener listener) {
        WallpaperDialog dialog = new WallpaperDialog();
        dialog.api = api;
        dialog.wallpaper = wallpaper;
        dialog.listener = listener;
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The api and listener are not parcelable, so a recreated dialog has nothing to show.
        if (wallpaper == null) {
            dismissAllowingStateLoss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.dialog_wallpaper, null);
        ImageView image = view.findViewById(R.id.image);
        ProgressBar progressBar = view.findViewById(R.id.progress_bar);
        TextView description = view.findViewById(R.id.description);

        // A recreated dialog has a null wallpaper, so its view stays empty and no request is sent.
        if (wallpaper != null) {
            image.setImageDrawable(new ColorDrawable(parseColor(wallpaper.color)));
            if (wallpaper.user != null) {
                description.setText(wallpaper.user.name);
            }
            api.getPhoto(wallpaper.id, photo -> {
                // A null photo keeps the item passed in, so its regular URL is used if it has one.
                if (photo != null) {
                    wallpaper = photo;
                }
                // The answer may come after the dialog has closed; its views are then no longer
                // shown, so nothing more is done.
                if (!isAdded()) {
                    return;
                }
                // The spinner hides even when there is no URL, leaving the colour placeholder.
                progressBar.setVisibility(View.GONE);
                if (wallpaper.urls != null) {
                    Glide.with(image).load(wallpaper.urls.regular).into(image);
                }
            }, error -> {
                if (!isAdded()) {
                    return;
                }
                // The error is reported before closing, and the dialog closes whether or not a
                // listener was given.
                if (listener != null) {
                    listener.onError();
                }
                // State loss is allowed because the answer can arrive after the host has saved its
                // state.
                dismissAllowingStateLoss();
            });
        }

        return new AlertDialog.Builder(requireActivity())
                .setView(view)
                .setPositiveButton(R.string.set_wallpaper, (dialog, which) -> {
                    // With no wallpaper or no listener, Set just closes the dialog.
                    if (listener != null && wallpaper != null) {
                        listener.onWallpaperSelected(wallpaper);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    private static int parseColor(String color) {
        try {
            // Null and malformed colour strings both give gray.
            return Color.parseColor(color);
        } catch (RuntimeException e) {
            return Color.GRAY;
        }
    }
}
