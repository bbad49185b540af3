/*
 * RecyclerView adapter that shows bundled wallpapers named by drawable resource name. The
 * constructor turns each name into a WallpaperItem of view type 1, and onCreateViewHolder inflates
 * an ItemViewHolder for that type. onBindViewHolder loads the drawable with Glide into an
 * ImageTarget, which hides the item's spinner once loading ends. Taps report the view, current
 * position and wallpaper name to the ItemClickListener.
 */
package com.belmerix.launcher3.welcome;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import com.home.horoscope.libra.theme.R;
import com.belmerix.launcher3.network.GlideRequest;
import com.belmerix.launcher3.network.GlideRequests;
import com.belmerix.launcher3.network.ImageLoader2;

import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;

class WallpaperAdapter extends RecyclerView.Adapter<WallpaperAdapter.BaseViewHolder> {
    private final Context context;
    private final GlideRequests imageLoader;
    private final LayoutInflater inflater;
    private final ItemClickListener clickListener;
    private final ArrayList<Item> items;
    private final Resources resources;

    WallpaperAdapter(Context context, String[] wallpaperNames, ItemClickListener clickListener) {
        this.context = context;
        resources = this.context.getResources();
        inflater = LayoutInflater.from(context);
        this.clickListener = clickListener;
        imageLoader = ImageLoader2.with(context);

        items = new ArrayList<>();

        // Items keep the order of wallpaperNames; an empty array gives an empty adapter.
        for (String name : wallpaperNames) {
            items.add(new WallpaperItem(name));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        Item item = getItem(position);

        // Only WallpaperItem is bound, and it is the only Item type this adapter creates.
        if (item instanceof WallpaperItem) {
            final ItemViewHolder itemHolder = (ItemViewHolder) holder;
            // The spinner is shown on every bind, including recycled holders, and every
            // ImageTarget callback hides it again.
            itemHolder.progressBar.setVisibility(View.VISIBLE);

            String wallpaperName = ((WallpaperItem) item).name;
            String packageName = context.getPackageName();

            GlideRequest<Drawable> request = imageLoader.load(
                resources.getIdentifier(wallpaperName, "drawable", packageName));
            // Fallback, placeholder and error all use the same drawable, so a missing or failed
            // image looks like the loading state, only without the spinner.
            request.fallback(R.drawable.placeholder);
            request.placeholder(R.drawable.placeholder);
            request.error(R.drawable.placeholder);
            request.override(itemHolder.imageView.getWidth(), itemHolder.imageView.getHeight());
            request.centerCrop();
            request.into(new ImageTarget(itemHolder.imageView, itemHolder.progressBar));

            itemHolder.itemView.setOnClickListener(view -> {
                if (this.clickListener != null) {
                    // The position is read when the click happens, so it reflects any moves since
                    // binding rather than the position passed to onBind.
                    this.clickListener.onClick(view, itemHolder.getAdapterPosition(), wallpaperName);
                }
            });
        }
    }

    /**
     * Glide target that shows whatever drawable it receives and hides the spinner alike on
     * success, failure and clearing.
     */
    class ImageTarget extends CustomViewTarget<ImageView, Drawable> {
        private final ProgressBar progressBar;

        public ImageTarget(ImageView view, ProgressBar progressBar) {
            super(view);
            this.progressBar = progressBar;
        }

        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable) {
            getView().setImageDrawable(errorDrawable);
            progressBar.setVisibility(View.GONE);
        }

        @Override
        protected void onResourceCleared(@Nullable Drawable placeholder) {
            getView().setImageDrawable(placeholder);
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onResourceReady(@NonNull Drawable resource, Transition transition) {
            getView().setImageDrawable(resource);
            progressBar.setVisibility(View.GONE);
        }
    }

    Item getItem(int position) {
        // Returns null for positions at or beyond the end of the list.
        return items != null && position < items.size() ? items.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).viewType;
    }

    @Override
    @NonNull
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 1 is the only type WallpaperItem produces; any other type throws.
        switch (viewType) {
            case 1:
                return new ItemViewHolder(inflater.inflate(R.layout.welcome_wallpaper_item_theme, parent, false));
            default:
                throw new IllegalArgumentException("Unrecognized adapter type, " + viewType);
        }
    }

    abstract class Item {
        private final int viewType;

        Item(int viewType) {
            this.viewType = viewType;
        }
    }

    class WallpaperItem extends Item {
        final String name;

        WallpaperItem(String name) {
            super(1);
            this.name = name;
        }
    }

    abstract class BaseViewHolder extends RecyclerView.ViewHolder {
        BaseViewHolder(View itemView) {
            super(itemView);
        }
    }

    class ItemViewHolder extends BaseViewHolder {
        private final ImageView imageView;
        private final ProgressBar progressBar;

        ItemViewHolder(View view) {
            super(view);
            // The views are looked up once per holder and reused on every bind.
            imageView = view.findViewById(R.id.wallpaper_image);
            progressBar = view.findViewById(R.id.progress_bar);
        }
    }

    interface ItemClickListener {
        void onClick(View view, int position, String name);
    }
}
