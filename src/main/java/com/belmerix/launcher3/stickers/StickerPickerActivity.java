/*
 * Shows the twelve zodiac sticker drawables in a RecyclerView through a small adapter built on
 * ItemListAdapter. The list is static and in the same sign order the indexing service uses, and
 * tapping a sticker does nothing.
 */
package com.belmerix.launcher3.stickers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.home.horoscope.libra.theme.R;
import com.belmerix.launcher3.util.SafeAppCompatActivity;
import com.belmerix.launcher3.view.ItemListAdapter;
import com.belmerix.launcher3.view.ItemClickListener;

import java.util.Arrays;

/**
 * Activity that shows the zodiac stickers in a list.
 */
public class StickerPickerActivity extends SafeAppCompatActivity {

    /**
     * The boxed Integer[] array lets Arrays.asList produce a List<Integer> of resource IDs that
     * can be handed straight to the adapter.
     */
    private static final Integer[] stickerIds = {
            R.drawable.sticker_aquarius,
            R.drawable.sticker_aries,
            R.drawable.sticker_cancer,
            R.drawable.sticker_capricorn,
            R.drawable.sticker_gemini,
            R.drawable.sticker_leo,
            R.drawable.sticker_libra,
            R.drawable.sticker_pisces,
            R.drawable.sticker_sagittarius,
            R.drawable.sticker_scorpio,
            R.drawable.sticker_taurus,
            R.drawable.sticker_virgo,
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_picker);
        // The click listener is an empty lambda, so tapping a cell triggers no action.
        StickerAdapter adapter = new StickerAdapter(this, (v, item, position) -> {
            // Do nothing
        });
        // Twelve items, one per drawable, shown in array order.
        adapter.setItems(Arrays.asList(stickerIds));
        // The RecyclerView ID comes from a different R class than the layout that was just set,
        // and findViewById only finds it if activity_sticker_picker contains a view with that ID.
        RecyclerView recyclerView = findViewById(com.belmerix.tarot.lib.R.id.recycler_view);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Adapter with the stickers.
     */
    private class StickerAdapter extends ItemListAdapter<Integer,StickerAdapter.StickerViewHolder>{

        StickerAdapter(Context context, ItemClickListener<Integer> listener){
            super(context, listener);
        }

        @Override
        protected void bindItem(StickerViewHolder holder, Integer item, int position)
        {
            // The cell's image is taken by looking up the adapter's item at this position, and
            // that item is a drawable resource ID.
            holder.imageView.setImageResource(getItem(position));
        }

        @Override
        public StickerViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup viewGroup, int position)
        {
            // Passing false for attachToRoot uses the parent for layout params without adding the
            // view, because RecyclerView attaches it itself.
            View view = inflater.inflate(R.layout.activity_sticker_picker_item, viewGroup, false);
            return new StickerViewHolder(view);
        }

        class StickerViewHolder extends RecyclerView.ViewHolder {

            private final ImageView imageView;

            StickerViewHolder(View itemView) {
                super(itemView);
                // The item layout must contain an ImageView with the ID image, or bindItem fails
                // on a null imageView.
                this.imageView = itemView.findViewById(R.id.image);
            }
        }
    }
}
