/*
 * Presents the zodiac signs from a string array as a tappable list inside an alert dialog and
 * reports the chosen sign to a listener. newInstance stores the listener directly on the fragment,
 * and the nested adapter receives it when the dialog is built. Tapping a sign calls the listener
 * and closes the picker, and the picker also closes itself whenever it stops.
 */
package com.belmerix.launcher3.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.home.horoscope.libra.theme.R;
import com.belmerix.launcher3.util.IconResolver;

public class ZodiacPickerFragment extends DialogFragment {

    public static final String TAG = ZodiacPickerFragment.class.getSimpleName();

    /**
     * Set only through newInstance and may be null, which the adapter checks before each call.
     */
    private ZodiacSelectedListener listener;

    public static ZodiacPickerFragment newInstance(ZodiacSelectedListener listener) {
        ZodiacPickerFragment fragment = new ZodiacPickerFragment();
        fragment.setListener(listener);

        return fragment;
    }

    private void setListener(ZodiacSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The order of this array is the order of the list rows.
        String[] zodiacs = getResources().getStringArray(R.array.zodiacs);

        // The layout's root view must be the RecyclerView itself, since the inflated view is cast
        // to it directly.
        RecyclerView recyclerView = (RecyclerView) View.inflate(getActivity(), R.layout.dialog_horoscope_select, null);
        recyclerView.setAdapter(new ZodiacAdapter(getActivity(), zodiacs, listener));

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.CustomAlertDialog);
        builder.setTitle(R.string.choose_your_sign);

        builder.setView(recyclerView);

        builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss());

        Dialog dialog = builder.create();

        // Back and taps outside close the picker without calling the listener.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        return dialog;
    }

    public interface ZodiacSelectedListener {
        void onZodiacSelected(View v, String zodiac);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Allowing state loss lets the dismissal go through even after the host has saved its
        // state during stop.
        try {
            this.dismissAllowingStateLoss();
        } catch (Exception ex) {
            // Dismissal failures are ignored.
        }
    }

    /**
     * Binds each sign name to a row showing its icon and title, and forwards taps on a row to the
     * listener.
     */
    class ZodiacAdapter extends RecyclerView.Adapter<ZodiacAdapter.ZodiacViewHolder> {

        private final String[] zodiacs;
        private final Context context;
        private final ZodiacSelectedListener listener;

        ZodiacAdapter(Context context, String[] zodiacs, ZodiacSelectedListener listener) {
            this.context = context;
            this.zodiacs = zodiacs;
            this.listener = listener;
        }

        @Override
        public void onBindViewHolder(ZodiacViewHolder holder, int position) {
            String zodiac = zodiacs[position];

            // The icon is resolved from the same text that is shown as the title.
            holder.icon.setImageResource(IconResolver.getDrawableId(context, zodiac));
            holder.title.setText(zodiac);
            // The listener runs before the dismissal, so it is called while the picker is still
            // attached.
            holder.itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onZodiacSelected(v, zodiac);
                }

                ZodiacPickerFragment.this.dismissAllowingStateLoss();
            });
        }

        @Override
        public int getItemCount() {
            return zodiacs.length;
        }

        @Override
        public ZodiacViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ZodiacViewHolder(LayoutInflater.from(context).inflate(R.layout.grid_item_zodiac, parent, false));
        }

        class ZodiacViewHolder extends RecyclerView.ViewHolder {
            private final ImageView icon;
            private final TextView title;

            ZodiacViewHolder(View itemView) {
                super(itemView);

                icon = itemView.findViewById(android.R.id.icon);
                title = itemView.findViewById(android.R.id.title);
            }
        }
    }
}
