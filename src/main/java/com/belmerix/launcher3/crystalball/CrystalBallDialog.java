/*
 * Dialog for choosing the crystal ball style. On creation it reads the saved selection and the
 * fortune count, builds the ten styles with locks based on that count, shows the count and
 * attaches a CrystalBallAdapter once the dialog is shown. OK hands the adapter's selected item to
 * the listener and dismisses, and Cancel only dismisses.
 */
package com.belmerix.launcher3.crystalball;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.Utilities;
import com.home.horoscope.libra.theme.R;
import com.belmerix.launcher3.view.GridSpacingItemDecoration2;
import com.belmerix.launcher3.view.ItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class CrystalBallDialog extends AlertDialog {

    private final Activity activity;
    /**
     * Created in onCreate; confirmSelection depends on it being there.
     */
    private CrystalBallAdapter adapter;
    /**
     * Optional; when it is null, OK only dismisses.
     */
    private ItemClickListener<CrystalBallItem> selectionListener;

    CrystalBallDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * Always reports position 0; the listener gets the chosen style from the item argument, not
     * from the position.
     */
    private void confirmSelection(View view) {
        if (selectionListener != null) {
            selectionListener.onItemClick(view, adapter.getSelected(), 0);
        }
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences prefs = activity.getSharedPreferences("CrystalBallSettings", Context.MODE_PRIVATE);
        // The default 0 is Blue, which is never locked.
        int selected = prefs.getInt("SelectedPosition", 0);
        // The same counter CrystalBallActivity increments for each fortune.
        int counter = prefs.getInt("FortunesGiven", 0);
        List<CrystalBallItem> items = buildItems(counter);
        adapter =
                new CrystalBallAdapter(activity, items,
                        selected);

        setContentView(R.layout.dialog_crystal_ball);

        findViewById(R.id.crystal_ball_ok_button).setOnClickListener(this::confirmSelection);
        findViewById(R.id.crystal_ball_cancel_button).setOnClickListener(this::onCancelClicked);

        TextView counterText = findViewById(R.id.crystal_ball_dialog_counter);
        counterText.setText(activity.getString(R.string.crystal_ball_fortune_text, counter));

        RecyclerView recyclerView = findViewById(R.id.crystal_ball_recycler);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration2(Utilities.pxFromDp(8)));
        // The adapter is attached only once the dialog is actually shown.
        setOnShowListener(dialog -> recyclerView.setAdapter(adapter));
    }

    /**
     * Each style stays locked while counter is below its threshold. Example: counter 30 unlocks
     * Blue, Pink and Electric, while Explosive waits for 50. Order matters, because the saved
     * SelectedPosition indexes into this list and each name, lowercased, becomes an asset folder.
     */
    private List<CrystalBallItem> buildItems(int counter) {
        List<CrystalBallItem> items = new ArrayList<>();
        items.add(new CrystalBallItem("Blue", activity.getString(R.string.crystal_blue_description), false));
        items.add(new CrystalBallItem("Pink", activity.getString(R.string.crystal_pink_description), counter < 10));
        items.add(new CrystalBallItem("Electric", activity.getString(R.string.crystal_electric_description), counter < 25));
        items.add(new CrystalBallItem("Explosive", activity.getString(R.string.crystal_explosive_description), counter < 50));
        items.add(new CrystalBallItem("Flower", activity.getString(R.string.crystal_flower_description), counter < 75));
        items.add(new CrystalBallItem("Frozen", activity.getString(R.string.crystal_frozen_description), counter < 100));
        items.add(new CrystalBallItem("Gem", activity.getString(R.string.crystal_gem_description), counter < 150));
        items.add(new CrystalBallItem("Horoscope", activity.getString(R.string.crystal_horoscope_description), counter < 200));
        items.add(new CrystalBallItem("Magical", activity.getString(R.string.crystal_magical_description), counter < 250));
        items.add(new CrystalBallItem("Zoom", activity.getString(R.string.crystal_zoom_description), counter < 500));
        return items;
    }

    private void onCancelClicked(View view) {
        dismiss();
    }

    /**
     * Must be set before the user presses OK for the choice to reach the caller.
     */
    public void setSelectionListener(ItemClickListener<CrystalBallItem> selectionListener) {
        this.selectionListener = selectionListener;
    }
}
