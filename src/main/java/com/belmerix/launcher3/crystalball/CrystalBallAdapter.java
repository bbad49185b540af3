/*
 * Lists the crystal ball styles in the dialog's RecyclerView and tracks which one is selected.
 * Clicking an unlocked row makes it the selection, redraws every row and saves the index as
 * "SelectedPosition"; clicking a locked row only shows its description. CrystalBallDialog calls
 * getSelected when the user confirms.
 */
package com.belmerix.launcher3.crystalball;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.home.horoscope.libra.theme.R;
import com.belmerix.launcher3.network.ImageLoader2;
import com.belmerix.launcher3.network.ImageRequest;

import java.util.List;

import app.core.Logger;

public class CrystalBallAdapter extends RecyclerView.Adapter<CrystalBallAdapter.ItemViewHolder> {

    private List<CrystalBallItem> items;
    private Context context;
    /**
     * An index into items, seeded from the stored value; getSelected relies on it being in range.
     */
    private int selectedPosition;

    CrystalBallAdapter(Context context, List<CrystalBallItem> items, int selected) {
        this.context = context;
        this.items = items;
        this.selectedPosition = selected;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int pos) {
        final CrystalBallItem item = items.get(pos);
        holder.bind(item);
        // Only the row whose position equals selectedPosition is activated.
        holder.itemView.setActivated(selectedPosition == pos);
        holder.itemView.setOnClickListener(v -> {
            if (!item.locked) {
                // Reads the holder's current position instead of the captured pos, which can go
                // stale once the list is redrawn.
                selectedPosition = holder.getLayoutPosition();
                // getLayoutPosition returns -1 while the holder has no position; clamps to the first
                // item so getSelected stays in range.
                if (selectedPosition < 0)
                    selectedPosition = 0;
                // A full refresh is needed so that the previously selected row loses its activated
                // state too.
                notifyDataSetChanged();
                // Saved so that the dialog reopens with this row selected; it is the same file the
                // activity uses.
                context.getSharedPreferences("CrystalBallSettings", Context.MODE_PRIVATE)
                        .edit().putInt("SelectedPosition", selectedPosition).apply();
            } else {
                // A locked item is never selected; its description is shown instead.
                Toast.makeText(context, item.description, Toast.LENGTH_LONG).show();
            }
        });
    }

    CrystalBallItem getSelected() {
        // Throws IndexOutOfBoundsException if the stored index is beyond the list, for example 12
        // against ten items.
        return items.get(selectedPosition);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_crystal_ball_item, parent, false);
        return new ItemViewHolder(v);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        private final ImageView icon, lock;
        private final TextView title;

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.icon = itemView.findViewById(R.id.image);
            this.lock = itemView.findViewById(R.id.lock);
            this.title = itemView.findViewById(R.id.title);
        }

        public void bind(CrystalBallItem item) {
            try {
                title.setText(item.name);
                // Resource 0 clears the lock image on unlocked rows, so recycled views do not keep
                // it.
                lock.setImageResource(item.locked ? android.R.drawable.ic_lock_lock : 0);

                //load image from assets
                ImageRequest<Drawable> request = ImageLoader2.with(icon)
                        .load("file:///android_asset/lottie/" + item.name.toLowerCase() + "/img_3.webp");
                request.override(512, 512);
                request.into(icon);
            } catch (Exception e) {
                Logger.error("setData: error loading image from assets, %s", e.getMessage());
            }
        }
    }
}
