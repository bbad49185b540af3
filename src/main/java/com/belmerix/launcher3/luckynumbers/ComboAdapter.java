/*
 * Shows a list of ComboItem entries as image rows in a RecyclerView and reports taps by adapter
 * position. The adapter keeps the list passed to its constructor and reads it on every count and
 * bind. Each holder captures the click listener when onCreateViewHolder builds it. For that reason
 * setClickListener must be called before the RecyclerView creates holders, because holders that
 * already exist keep the listener they were given.
 */
package com.belmerix.launcher3.luckynumbers;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.home.horoscope.libra.theme.R;

import java.util.ArrayList;

public class ComboAdapter extends RecyclerView.Adapter<ComboAdapter.ComboViewHolder> {
    private ArrayList<ComboItem> items;
    private ComboClickListener clickListener;

    static class ComboViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        ComboViewHolder(View itemView, ComboClickListener clickListener) {
            super(itemView);
            image = itemView.findViewById(R.id.combo_image);
            itemView.setOnClickListener(v -> {
                if (clickListener != null) {
                    int pos = getAdapterPosition();
                    // Adapter can be in the middle of changes & we have to be careful
                    if (pos != RecyclerView.NO_POSITION) {
                        clickListener.onComboClick(pos);
                    }
                }
            });
        }
    }

    public interface ComboClickListener{
        void onComboClick(int position);
    }

    ComboAdapter(ArrayList<ComboItem> items) {
        this.items = items;
    }

    public void setClickListener(ComboClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(ComboViewHolder holder, int position) {
        ComboItem item = items.get(position);
        // Each item supplies only a drawable resource id, so binding sets just the row image.
        holder.image.setImageResource(item.getResId());
    }

    @Override
    public ComboViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View itemView = inflater.inflate(R.layout.fragment_popular_lucky_combo, viewGroup, false);
        return new ComboViewHolder(itemView, clickListener);
    }
}
