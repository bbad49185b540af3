/*
 * Binds Wallpaper items to image tiles in a RecyclerView through the shared ItemListAdapter base,
 * which receives the context and the click listener. Each tile first shows a flat colour from the
 * item, then Glide loads the small image URL over it; the colour stays when that load fails.
 */
package app.core;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.home.horoscope.libra.theme.R;
import com.belmerix.launcher3.personalize.wallpapers.model.Wallpaper;
import com.belmerix.launcher3.view.ItemClickListener;
import com.belmerix.launcher3.view.ItemListAdapter;

/** Grid of a collection's photos; each tile shows the small size over the photo's main colour. */
public class WallpaperAdapter extends ItemListAdapter<Wallpaper, WallpaperAdapter.WallpaperViewHolder> {

    public WallpaperAdapter(Context context, ItemClickListener<Wallpaper> clickListener) {
        super(context, clickListener);
    }

    @Override
    protected void bindItem(WallpaperViewHolder holder, Wallpaper item, int position) {
        // One drawable serves as both placeholder and error image, so a failed load still leaves a
        // coloured tile.
        ColorDrawable placeholder = new ColorDrawable(parseColor(item.color));
        // Missing urls give a null URL, so the tile shows only the colour.
        String url = item.urls != null ? item.urls.small : null;
        Glide.with(holder.image).load(url).placeholder(placeholder).error(placeholder).into(holder.image);
    }

    private static int parseColor(String color) {
        try {
            // Catching RuntimeException covers malformed and null strings alike: "#zz" and null
            // both give gray.
            return Color.parseColor(color);
        } catch (RuntimeException e) {
            return Color.GRAY;
        }
    }

    @Override
    public WallpaperViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the view itself.
        return new WallpaperViewHolder(inflater.inflate(R.layout.wallpaper_item, parent, false));
    }

    static class WallpaperViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        WallpaperViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
        }
    }
}
