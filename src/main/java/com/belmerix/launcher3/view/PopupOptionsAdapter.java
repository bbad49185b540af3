/*
 * A list adapter that shows a fixed array of ActionItems as icon-and-title rows in a
 * ListPopupWindow; clicking a row closes that popup and then runs the item's onClick.
 */
package com.belmerix.launcher3.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.home.horoscope.libra.theme.R;

class PopupOptionsAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private ActionItem[] options;
    private final ListPopupWindow popupWindow;

    /**
     * The holder stores itself in the row's tag, so recycled rows skip the findViewById lookups.
     */
    private class OptionViewHolder {
        private final ImageView icon;
        private final View root;
        private final TextView title;

        OptionViewHolder(View root) {
            this.root = root;
            root.setTag(this);
            this.title = root.findViewById(android.R.id.text1);
            this.icon = root.findViewById(android.R.id.icon);
        }
    }

    PopupOptionsAdapter(Context context, ListPopupWindow popupWindow, ActionItem[] options) {
        this.inflater = LayoutInflater.from(context);
        this.popupWindow = popupWindow;
        this.options = options;
    }

    @Override
    public int getCount() {
        return this.options.length;
    }

    @Override
    public ActionItem getItem(int position) {
        return this.options[position];
    }

    @Override
    public long getItemId(int position) {
        // Item IDs are plain positions, since the options array is not reassigned here.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        OptionViewHolder holder;
        // A null view means no recycled row is available, so a new one is inflated; otherwise the
        // holder is read back from the tag.
        if (view == null) {
            view = this.inflater.inflate(R.layout.search_bar_popup_option_item, parent, false);
            holder = new OptionViewHolder(view);
        } else {
            holder = (OptionViewHolder) view.getTag();
        }
        ActionItem option = getItem(position);
        holder.title.setText(option.titleRes);
        holder.icon.setImageResource(option.iconRes);
        // The listener is set on every bind so that a recycled row never keeps the previous
        // option's action, and the popup is dismissed before that action runs.
        holder.root.setOnClickListener(v -> {
            popupWindow.dismiss();
            option.onClick.onClick(v);
        });
        return view;
    }
}
