/*
 * A frame layout that inflates a RecyclerView of toggles, backed by a ToggleAdapter, and lets the
 * user reorder those toggles by dragging. The three constructors all run initViews, so every
 * instance gets the adapter and the drag helper. ToggleDragCallback changes the adapter's item
 * order in place while dragging. When the view is detached, the adapter drops its listeners and
 * saves the items, so the new order is stored then.
 */
package com.belmerix.launcher3.sidebar.toggles;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.home.horoscope.libra.theme.R;

import java.util.Collections;

import app.core.ToggleAdapter;

public class SidebarTogglesView extends FrameLayout {

    private ToggleAdapter adapter;

    public SidebarTogglesView(Context context) {
        super(context);
        initViews();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Listeners are unregistered and items saved before super runs, while the adapter still
        // has its current order.
        if (adapter != null) {
            adapter.unregisterListeners();
            adapter.saveItems();
        }
        super.onDetachedFromWindow();
    }

    private void initViews() {

        inflate(getContext(), R.layout.sidebar_toggles_view, this);

        RecyclerView recyclerView = findViewById(R.id.toggles_recycler);

        adapter = new ToggleAdapter(getContext());

        recyclerView.setAdapter(adapter);

        // ItemTouchHelper routes drag gestures on the list through ToggleDragCallback.
        new ItemTouchHelper(new ToggleDragCallback()).attachToRecyclerView(recyclerView);

    }

    public SidebarTogglesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SidebarTogglesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }


    class ToggleDragCallback extends ItemTouchHelper.Callback {

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            // Swapping the two adapter positions and then notifying the move reorders the data and
            // animates the row. For example, dragging d over c turns [a,b,c,d] into [a,b,d,c].
            // Returning true tells ItemTouchHelper the move happened.
            Collections.swap(adapter.getItems(), viewHolder.getAdapterPosition(), target.getAdapterPosition());
            adapter.notifyItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {

        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Both action-state and direction bits come from a single makeFlag call. onSwiped is
            // left empty.
            return ItemTouchHelper.Callback.makeFlag(2, 51);
        }
    }
}
