/*
 * Shows the photos in the device's external image store as a grid and opens the wallpaper cropper
 * for the one tapped. onCreate builds the adapter once, onCreateView inflates the grid plus the
 * permission and empty panels, and onViewCreated starts loadDeviceImages. That method queries the
 * media store off the main thread and hands the cursor to the adapter. A tap may first show an
 * interstitial, in which case the image ID waits in pendingImageId until onResume. The query
 * subscription and the cursor are released in onDestroyView.
 */
package com.belmerix.launcher3.personalize;

import android.Manifest.permission;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.Utilities;
import com.home.horoscope.libra.theme.R;
import com.belmerix.launcher3.view.GridSpacingItemDecoration;
import com.belmerix.launcher3.view.ItemClickListener;
import com.belmerix.wallpaper.WallpaperCropActivity;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import app.core.Logger;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;

public class DeviceWallpapersFragment extends PersonalizeFragment {

    /**
     * Holds the media query subscription so onDestroyView can cancel it.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Counts every tap, whether or not an interstitial was shown.
     */
    private int clickCount;
    /**
     * Image waiting to be cropped after an interstitial; null when nothing waits.
     */
    private Long pendingImageId;

    private WallpaperAdapter adapter;
    private ViewGroup permissionLayout;
    private ViewGroup emptyLayout;

    @SuppressLint("Recycle")
    private void loadDeviceImages() {
        // Without storage permission the permission panel stays visible and no query runs. The
        // panel's button asks again, and a grant calls this method once more.
        if (ContextCompat.checkSelfPermission(activity, permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionLayout.setVisibility(View.VISIBLE);
            return;
        }

        permissionLayout.setVisibility(View.GONE);
        // The query runs on the IO scheduler and its result is handled on the main thread, because
        // it touches views. Rows come back with the highest _id first.
        disposables.add(Observable.fromCallable(() -> activity
                .getContentResolver()
                .query(Media.EXTERNAL_CONTENT_URI, null, null, null, "_id desc"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(cursor -> {
                    // A null or empty cursor shows the empty panel and is never given to the
                    // adapter.
                    if (cursor == null || !cursor.moveToFirst() || cursor.isAfterLast()) {
                        if (cursor != null) {
                            cursor.close();
                        }
                        emptyLayout.setVisibility(View.VISIBLE);
                    } else {
                        emptyLayout.setVisibility(View.GONE);
                        adapter.swapCursor(cursor);
                    }
                }, e -> Logger.log("loadDeviceImages: error loading images, %s", e.getMessage())));
    }

    public static DeviceWallpapersFragment newInstance() {
        return new DeviceWallpapersFragment();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 313 is the request code openCropper uses; only a RESULT_OK result shows the confirmation
        // toast.
        if (requestCode == 313 && resultCode == Activity.RESULT_OK) {
            Toast.makeText(activity, R.string.wallpaper_set_confirmation_toast, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        adapter = new WallpaperAdapter(activity, (view, itemId, position) -> {
            // An interstitial is offered on taps 1, 4, 7 and so on, because clickCount is 0, 3, 6
            // when tested before it increments. If no interstitial is ready, that tap opens the
            // cropper directly.
            if (clickCount++ % 3 == 0 && activity.hasInterstitial()) {
                activity.showInterstitial();
                // Cropping is put off until onResume, which runs when this fragment comes back
                // after the interstitial.
                pendingImageId = itemId;
            } else {
                openCropper(itemId);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final RecyclerView recyclerView;
        final View root = inflater.inflate(R.layout.fragment_wallpapers_device, container, false);

        // 4 dp gaps between grid cells, converted to pixels.
        final int space = Utilities.pxFromDp(4);
        recyclerView = root.findViewById(R.id.device_recycler_view);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(space, space, false));
        recyclerView.setAdapter(adapter);

        permissionLayout =  root.findViewById(R.id.permission_layout);
        // Request code 414 ties this request to the check in onRequestPermissionsResult.
        root.findViewById(R.id.permission_button)
                .setOnClickListener(v -> requestPermissions(new String[]{permission.WRITE_EXTERNAL_STORAGE}, 414));

        emptyLayout = root.findViewById(R.id.empty_layout);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels a query that is still running before the views it would update are gone; the
        // adapter's cursor is closed as well.
        disposables.clear();

        if (adapter != null) {
            adapter.closeCursor();
            adapter.swapCursor(null);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Loads images only when the first requested permission was granted; a denial leaves the
        // permission panel showing.
        if (requestCode == 414 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadDeviceImages();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Opens the cropper that was put off for an interstitial, then clears the ID so it opens
        // only once.
        if (pendingImageId != null) {
            openCropper(pendingImageId);
            pendingImageId = null;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        loadDeviceImages();
    }

    /**
     * Opens the Wallpaper cropper for the wallpaper with the specified {@code id}.
     *
     * @param itemId ID of wallpaper to display in cropper.
     */
    private void openCropper(Long itemId) {
        // Builds the image's content URI by appending its _id to the external images URI.
        final Uri uri = ContentUris.withAppendedId(Media.EXTERNAL_CONTENT_URI, itemId);
        final Intent intent = new Intent(activity, WallpaperCropActivity.class).setData(uri);

        startActivityForResult(intent, 313);
    }

    @Override
    public String getTitle(Context context) {
        return "My Photos";
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return null;
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return null;
    }

    /**
     * {@link RecyclerView.Adapter} implementation to display wallpapers from
     * the device storage.
     */
    class WallpaperAdapter extends RecyclerView.Adapter<WallpaperAdapter.WallpaperViewHolder> {

        private final Context context;
        private Cursor cursor;
        /**
         * Index of the _id column in the current cursor, or -1 when no cursor is set.
         */
        private int columnIndex;

        private final ItemClickListener<Long> clickListener;

        WallpaperAdapter(Context context, ItemClickListener<Long> clickListener) {
            this.context = context;
            this.clickListener = clickListener;
        }

        /**
         * Returns early when there is no cursor or it is already closed, and ignores errors from
         * close, so it can be called more than once.
         */
        private void closeCursor() {
            if (cursor == null || cursor.isClosed()) {
                return;
            }

            try {
                cursor.close();
            } catch (Exception e) { }
        }

        @Override
        public int getItemCount() {
            // Zero until swapCursor supplies a cursor, so the grid starts empty.
            return cursor != null ? cursor.getCount() : 0;
        }

        @Override
        public void onBindViewHolder(WallpaperViewHolder holder, int position) {
            // All rows share one cursor, so it is moved to this row's position before the _id is
            // read.
            cursor.moveToPosition(position);
            try {
                final int kind = MediaStore.Images.Thumbnails.FULL_SCREEN_KIND;
                // Loads the full-screen thumbnail for the image _id synchronously on the binding
                // thread; any exception shows the placeholder instead.
                Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(), cursor.getLong(columnIndex), kind, new BitmapFactory.Options());
                holder.imageView.setImageBitmap(bitmap);
            } catch (Exception e) {
                Logger.log("bindView: error loading thumbnail. %s", e.getMessage());
                holder.imageView.setImageResource(R.drawable.image_placeholder);
            }

            holder.itemView.setOnClickListener(v -> {
                if (clickListener != null) {
                    // Reads the holder's position at tap time, because the position captured at
                    // bind time may be out of date, then moves the shared cursor there.
                    final int position1 = holder.getAdapterPosition();
                    cursor.moveToPosition(position1);
                    final long itemId = cursor.getLong(columnIndex);
                    clickListener.onItemClick(v, itemId, position1);
                }
            });
        }

        @Override
        public WallpaperViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View root = View.inflate(context, R.layout.activity_collection_wallpapers_wallpaper_item, null);
            return new WallpaperViewHolder(root);
        }

        public void swapCursor(Cursor cursor) {
            this.cursor = cursor;
            // Caches the _id column index for the new cursor before the grid redraws.
            columnIndex = cursor != null ? cursor.getColumnIndex("_id") : -1;
            notifyDataSetChanged();
        }

        /**
         * {@link RecyclerView.ViewHolder} implementation for a wallpaper image item.
         */
        class WallpaperViewHolder extends RecyclerView.ViewHolder {

            private final ImageView imageView;

            WallpaperViewHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.image);
            }
        }
    }
}
