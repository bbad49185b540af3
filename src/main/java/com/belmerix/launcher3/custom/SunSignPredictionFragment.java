/*
 * Shows one day's horoscope for the user's sign in a list, opens an enlarged dialog when a row is
 * tapped, and offers a share action in the options menu. The day comes from the fragment arguments
 * set by newInstance and is handed to the adapter before any data arrives. The prediction response
 * is observed from a view model scoped to the activity, so every instance of this fragment reads
 * the same response and filters it by its own day. Sharing reads back the prediction that the
 * adapter picked for that day.
 */
package com.belmerix.launcher3.custom;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.home.horoscope.libra.theme.R;
import com.belmerix.launcher3.api.horoscope.model.Prediction;
import com.belmerix.launcher3.api.horoscope.model.SunSignPrediction;
import com.belmerix.launcher3.api.horoscope.model.SunSignPredictionResponse;
import com.belmerix.launcher3.util.BundleBuilder;

import app.core.BioRhythm;

public class SunSignPredictionFragment extends Fragment {

    /**
     * The most recently opened row dialog, kept so that onResume can close it.
     */
    private Dialog dialog;

    private PredictionAdapter adapter;

    public static Fragment newInstance(HoroscopeDay horoscopeDay) {
        Fragment fragment = new SunSignPredictionFragment();

        BundleBuilder builder = new BundleBuilder();
        // Stored by enum name and parsed back with valueOf in onCreateView, so the stored name
        // must match a HoroscopeDay constant exactly.
        builder.putString("day", horoscopeDay.name());

        fragment.setArguments(builder.getBundle());

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called, and the share item would neither appear
        // nor reach onOptionsItemSelected.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.fragment_sun_sign_prediction, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sun_sign_prediction, container, false);

        RecyclerView recyclerView = view.findViewById(com.belmerix.tarot.lib.R.id.recycler_view);

        // The click listener picks the dialog by item type: text rows open HoroscopeExpandDialog
        // with the section title and text, and the ratings row opens BioRhythmDialog with its
        // biorhythm.
        adapter = new PredictionAdapter(getActivity(), recyclerView, item -> {
            if (item instanceof PredictionAdapter.TextItem) {
                PredictionAdapter.TextItem textItem = (PredictionAdapter.TextItem) item;

                dialog = new HoroscopeExpandDialog(getActivity(), textItem.pair.getName(), textItem.pair.getValue());
            } else if (item instanceof PredictionAdapter.TrendsItem) {
                PredictionAdapter.TrendsItem trendsItem = (PredictionAdapter.TrendsItem) item;

                BioRhythm biorhythm = trendsItem.biorhythm;
                dialog = new BioRhythmDialog(getActivity(), biorhythm);
            }

            // The attributes are edited here but only written back after show(), so the
            // match-parent width and wrap-content height are applied to the shown window.
            WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // A dim amount of 1 makes the area behind the dialog fully dark once FLAG_DIM_BEHIND
            // is added below.
            layoutParams.dimAmount = 1;

            Window dialogWindow = dialog.getWindow();
            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
            // A window feature has to be requested before the dialog's content is set, which
            // happens when show() first creates it, so this call must stay before show().
            dialogWindow.requestFeature(Window.FEATURE_NO_TITLE);
            dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
            dialogWindow.setAttributes(layoutParams);
        });

        // Setting the period before data arrives only clears the list; the response observed below
        // fills it in.
        if (getArguments() != null && getArguments().containsKey("day")) {
            HoroscopeDay day = HoroscopeDay.valueOf(getArguments().getString("day"));
            adapter.setPeriod(day);
        }

        recyclerView.setAdapter(adapter);

        // The view model is taken from the activity, so its response outlives this fragment and is
        // shared with sibling fragments.
        ViewModelProviders.of(getActivity())
                .get(HoroscopeViewModel.class).getPredictions()
                .observe(getViewLifecycleOwner(), resource -> {
                    // Null updates are ignored; otherwise the data is cast and passed to the
                    // adapter, which rebuilds its rows.
                    if (resource != null) {
                        adapter.setResponse((SunSignPredictionResponse) resource.data);
                    }
                });

        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the share item is handled here; every other item goes to the default handling.
        if (item.getItemId() != R.id.item_share) {
            return super.onOptionsItemSelected(item);
        }

        shareHoroscope();
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the fragment resumes, for example after returning from a share chooser, any row
        // dialog still showing is closed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void shareHoroscope() {
        // Uses the prediction the adapter chose for this fragment's day, so nothing can be shared
        // before the response arrives.
        SunSignPrediction prediction = adapter.getPrediction();

        if (prediction != null) {
            String sunSign = prediction.getSunSign();

            // A sign name one letter long or shorter is treated as unavailable; otherwise its
            // first letter is capitalized, e.g. 'libra' becomes 'Libra'.
            if(!TextUtils.isEmpty(sunSign) && sunSign.length() > 1) {
                sunSign = sunSign.substring(0, 1).toUpperCase() + sunSign.substring(1);
                Prediction horoscope = prediction.getPrediction();

                // Each section becomes 'Title - text' followed by two HTML line breaks, and the
                // whole block is placed in the share template along with the app name.
                String txtHtml = getString(R.string.share_horoscope_template,
                        getResources().getString(R.string.emotions)
                                + " - "
                                + horoscope.getEmotions() + "<br><br>"
                                + getResources().getString(R.string.health) + " - "
                                + horoscope.getHealth() + "<br><br>"
                                + getResources().getString(R.string.luck) + " - "
                                + horoscope.getLuck() + "<br><br>"
                                + getResources().getString(R.string.personal_life)
                                + " - "
                                + horoscope.getPersonalLife() + "<br><br>"
                                + getResources().getString(R.string.profession)
                                + " - "
                                + horoscope.getProfession() + "<br><br>"
                                + getResources().getString(R.string.travel)
                                + " - "
                                + horoscope.getTravel() + "<br><br>"
                        , getString(R.string.app_name));

                Spanned span = Html.fromHtml(txtHtml);

                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);

                if (clipboard != null) {
                    final ClipData clip = ClipData.newHtmlText(getString(R.string.daily_horoscopes),
                            span, txtHtml);
                    clipboard.setPrimaryClip(clip);
                }

                try {
                    final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

                    // The subject reads like 'Libra - ' followed by the prediction date exactly as
                    // the response gives it.
                    emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                            sunSign
                                    + " - "
                                    + prediction.getPredictionDate());
                    emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, span);
                    emailIntent.putExtra(Intent.EXTRA_HTML_TEXT, txtHtml);
                    emailIntent.setType("text/plain");

                    startActivity(Intent.createChooser(emailIntent, getString(R.string.share_horoscope_title)));
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(getActivity(), R.string.share_activity_not_found, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getActivity(), R.string.share_currently_unavailable, Toast.LENGTH_SHORT).show();
            }
        } else {
            // Also shown when no prediction exists yet for the chosen day.
            Toast.makeText(getActivity(), R.string.share_currently_unavailable, Toast.LENGTH_SHORT).show();
        }
    }
}
