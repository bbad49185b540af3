/*
 * Shows a dialog that previews the icons of an icon pack. The package name given to newInstance is
 * stored in the arguments, read back in onCreateDialog, and handed to a background task that
 * fetches up to 50 icons. While the task runs, the dialog shows a progress view. When the task
 * finishes, the progress view is hidden and the icons are bound to a RecyclerView through
 * IconAdapter; if loading was cancelled or produced nothing, the dialog is dismissed instead.
 * onDestroy cancels the task so its result is not delivered to a dialog that no longer exists.
 */
package com.belmerix.launcher3.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.Utilities;
import com.home.horoscope.libra.theme.R;
import com.belmerix.launcher3.util.IconPackUtils;
import com.belmerix.launcher3.view.GridSpacingItemDecoration2;

import java.lang.ref.WeakReference;
import java.util.List;

public class IconPackPreviewDialogFragment extends DialogFragment {

    private LoadIconsTask loadTask;

    /**
     * The package name travels in the arguments bundle under "package_name", so it survives the
     * framework recreating the fragment; onCreateDialog reads it back under the same key.
     */
    public static IconPackPreviewDialogFragment newInstance(final String componentName) {
        final Bundle bundle = new Bundle();
        bundle.putString("package_name", componentName);
        final IconPackPreviewDialogFragment fragment = new IconPackPreviewDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The anonymous subclass holds the fragment and view; the lint warning is suppressed because
     * the task is cancelled in onDestroy.
     */
    @SuppressLint("StaticFieldLeak")
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final View content = View.inflate(getActivity(), R.layout.dialog_icon_pack_preview, null);

        // Stays null when no arguments were set, and the task is then started with a null package
        // name.
        String packageName = null;
        if (getArguments() != null) {
            packageName = getArguments().getString("package_name");
        }

        // The task holds the activity only weakly; this override runs on the main thread and
        // captures content, so the icons go into the same view that is handed to the dialog below.
        loadTask = new LoadIconsTask(getActivity()) {
            @Override
            protected void onPostExecute(final List<Drawable> result) {
                // A null result comes from doInBackground when the activity had already been
                // collected before the load began.
                if (isCancelled() || result == null) {
                    dismiss();
                    return;
                }

                final RecyclerView recyclerView = content.findViewById(android.R.id.list);
                if (recyclerView != null) {
                    content.findViewById(android.R.id.progress).setVisibility(View.GONE);

                    // Adds 8 dp of spacing between grid cells, converted to pixels for the
                    // decoration.
                    recyclerView.addItemDecoration(new GridSpacingItemDecoration2(Utilities.pxFromDp(8f)));
                    recyclerView.setAdapter(new IconAdapter(getActivity(), result));
                }
            }
        };

        // Started before the dialog is built; onPostExecute only touches content, which already
        // exists at this point.
        loadTask.execute(packageName);

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setView(content);
        builder.setPositiveButton(R.string.notices_close, (dialog, which) -> dialog.dismiss());

        final Dialog dialog = builder.create();
        final Window window = dialog.getWindow();

        window.requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        return dialog;
    }

    @Override public void onDestroy() {
        super.onDestroy();
        if (loadTask != null) {
            // Cancelling also makes a pending onPostExecute skip, so results are not bound to a
            // destroyed dialog.
            loadTask.cancel(true);
        }
    }

    /**
     * Adapter over a fixed list of drawables, with one item layout per icon; getItemCount treats a
     * null list as empty.
     */
    private class IconAdapter extends RecyclerView.Adapter<IconAdapter.IconViewHolder> {

        private final Context context;
        private final LayoutInflater inflater;

        private List<Drawable> icons;

        IconAdapter(final Context context, final List<Drawable> icons) {
            this.context = context;
            this.inflater = LayoutInflater.from(this.context);
            this.icons = icons;
        }

        @Override public void onBindViewHolder(final IconViewHolder holder, final int position) {
            holder.iconView.setImageDrawable(getItem(position));
        }

        /**
         * Throws IndexOutOfBoundsException for a position outside the list, but RecyclerView only
         * asks for positions below getItemCount.
         */
        public Drawable getItem(final int position) {
            return icons.get(position);
        }

        @Override public int getItemCount() {
            return this.icons != null ? this.icons.size() : 0;
        }

        @Override public IconViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            return new IconViewHolder(inflater.
                    inflate(R.layout.dialog_icon_pack_preview_item, parent, false));
        }

        class IconViewHolder extends RecyclerView.ViewHolder {
            private final ImageView iconView;

            IconViewHolder(final View itemView) {
                super(itemView);

                iconView = itemView.findViewById(android.R.id.icon);
            }
        }
    }

    /**
     * Static, so it holds no implicit reference to the fragment; the context is held weakly so a
     * pending load does not keep the activity alive.
     */
    static class LoadIconsTask extends AsyncTask<String, Void, List<Drawable>> {

        private final WeakReference<Context> contextRef;

        LoadIconsTask(final Context context) {
            contextRef = new WeakReference<>(context);
        }

        @Override protected List<Drawable> doInBackground(final String... params) {
            final Context context = contextRef.get();
            // params[0] is the package name passed to execute, and 50 caps how many icons
            // getIconsForPicker returns. Returns null when the context was already collected,
            // which onPostExecute treats as a reason to dismiss.
            return context != null ? IconPackUtils.getIconsForPicker(context, params[0], 50) : null;
        }
    }
}
