/*
 * Shows a pop-up with one biorhythm's physical, emotional and intellectual ratings, a scrollable
 * graph, and share, copy and close buttons. onCreate samples the three cycles at the chosen day
 * and maps each sample onto the rating scale. It then fills the views and builds a plain-text
 * summary that both the share and copy handlers reuse. An ad view is loaded at the end of onCreate
 * and destroyed in onStop, so those two calls bracket the dialog's visible life.
 */
package com.belmerix.launcher3.custom;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.widget.TextView;
import android.widget.Toast;

import com.android.launcher3.discovery.RatingView;
import com.home.horoscope.libra.theme.R;
import com.belmerix.launcher3.custom.bio.view.BioRhythmGraph;
import com.belmerix.utilities.ads.view.HubAdView;

import java.util.Calendar;
import java.util.Collections;
import java.util.Map;

import app.core.Analytics;
import app.core.BioCycle;
import app.core.BioRhythm;

public class BioRhythmDialog extends Dialog {

    /**
     * Supplied by the constructor and dereferenced in onCreate, so it must be non-null before the
     * dialog is first shown.
     */
    private BioRhythm biorhythm;
    private Analytics analytics;

    private HubAdView adView;
    /**
     * Built in onCreate and read later by the share and copy click handlers; it holds the four
     * ratings rounded to two decimals.
     */
    private String summary;

    /**
     * Picks the day to sample: YESTERDAY and TOMORROW shift the calendar by one day, and TODAY
     * leaves it at the current time.
     */
    private HoroscopeDay period = HoroscopeDay.TODAY;

    public BioRhythmDialog(Context context, BioRhythm biorhythm) {
        super(context);
        this.biorhythm = biorhythm;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        analytics = Analytics.getInstance(getContext());
        // Analytics may come back null, in which case the click event is not logged and the dialog
        // still opens.
        if (analytics != null) {
            Map<String, String> bioclockParams = Collections.singletonMap("element", "biorhythm");
            analytics.logEventWithParams("horoscope_element_clicked", bioclockParams);
        }

        // The content view must be set before the findViewById calls below, otherwise they would
        // find nothing.
        setContentView(R.layout.dialog_trends_expand);

        Calendar calendar = Calendar.getInstance();

        // There is no default branch, so TODAY falls through and keeps the current instant.
        switch (period) {
            case YESTERDAY:
                calendar.add(Calendar.DAY_OF_MONTH, -1);
                break;
            case TOMORROW:
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                break;
        }

        long time = calendar.getTimeInMillis();

        BioRhythmGraph bioRhythmGraph = findViewById(R.id.biorhythm_graph);
        RatingView overallRating = findViewById(R.id.overall_rating);
        RatingView physicalRating = findViewById(R.id.physical_rating);
        RatingView emotionalRating = findViewById(R.id.emotional_rating);
        RatingView intellectualRating = findViewById(R.id.intellectual_rating);
        TextView share = findViewById(R.id.share);
        TextView copy = findViewById(R.id.copy);
        TextView dismiss = findViewById(R.id.dismiss);

        float physicalFactor = biorhythm.sampleSine(BioCycle.PHYSICAL, time);
        float emotionalFactor = biorhythm.sampleSine(BioCycle.EMOTIONAL, time);
        float intellectualFactor = biorhythm.sampleSine(BioCycle.INTELLECTUAL, time);

        // Maps each sample linearly onto the rating scale: a factor of -1 gives 0, 0 gives 2.5 and
        // 1 gives 5.
        float physicalValue = (2.5f * (physicalFactor + 1));
        float emotionalValue = (2.5f * (emotionalFactor + 1));
        float intellectualValue = (2.5f * (intellectualFactor + 1));
        // Plain mean of the three ratings; for example 5, 2.5 and 1 give 8.5 / 3 ≈ 2.83.
        float overallValue = (physicalValue + emotionalValue + intellectualValue) / 3f;

        bioRhythmGraph.setBioRhythm(biorhythm);
        // The graph's origin is the same calendar used for sampling, so the ratings and the graph
        // refer to the same day.
        bioRhythmGraph.setOriginDate(calendar);
        bioRhythmGraph.setCanScroll(true);

        overallRating.setRating(overallValue);
        physicalRating.setRating(physicalValue);
        emotionalRating.setRating(emotionalValue);
        intellectualRating.setRating(intellectualValue);

        // Each value is rounded to two decimals by rounding value×100 to a long and dividing as a
        // double: 3.14159 becomes 314, then 3.14.
        summary = "Biorhythm: Physical - " + (double) Math.round(physicalValue * 100.0)
                / 100 + "; Emotional - " + (double) Math.round(emotionalValue * 100.0)
                / 100 + "; Intellectual - " + (double) Math.round(intellectualValue * 100.0)
                / 100 + "; Overall - " + (double) Math.round(overallValue * 100.0) / 100;

        setCancelable(true);
        setCanceledOnTouchOutside(true);

        // Share first copies the HTML text to the clipboard and then opens a chooser; the
        // clipboard step runs even if no app can share.
        share.setOnClickListener(v -> {
            String txtHtml = getContext()
                    .getString(R.string.share_horoscope_template, summary, getContext()
                            .getString(R.string.app_name));

            // The Spanned form goes into EXTRA_TEXT and the clip's styled text, while the raw HTML
            // string is kept for EXTRA_HTML_TEXT.
            Spanned span = Html.fromHtml(txtHtml);

            ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);

            if (clipboard != null) {
                final ClipData clip = ClipData.newHtmlText(getContext().getString(R.string.daily_horoscopes), span, txtHtml);
                clipboard.setPrimaryClip(clip);
            }

            try {
                final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Check out my biorhythm!");
                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, span);
                emailIntent.putExtra(Intent.EXTRA_HTML_TEXT, txtHtml);
                emailIntent.setType("text/plain");

                String shareTitle = getContext().getString(R.string.share_horoscope_title);
                getContext().startActivity(Intent.createChooser(emailIntent, shareTitle));
            } catch (android.content.ActivityNotFoundException ex) {
                Toast.makeText(getContext(), R.string.share_activity_not_found, Toast.LENGTH_SHORT).show();
            }

        });

        copy.setOnClickListener(v -> {
            // This confirmation toast is shown before the clipboard is checked, so a missing
            // clipboard shows it followed by the error toast.
            Toast.makeText(getContext(), "Copied to clipboard!", Toast.LENGTH_SHORT).show();
            ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Copied to clipboard!", summary);
            if (clipboard != null) {
                clipboard.setPrimaryClip(clip);
            } else {
                Toast.makeText(getContext(), "Error copying to clipboard", Toast.LENGTH_SHORT).show();
            }
        });

        dismiss.setOnClickListener(v -> dismiss());

        // The ad view may be absent from the layout, hence the null check before loading.
        adView = findViewById(R.id.ad_view);

        if (adView != null) {
            adView.loadAd();
        }
    }

    @Override
    protected void onStop() {
        // Releases the ad loaded in onCreate; the null check covers layouts without an ad view.
        if (adView != null) {
            adView.destroy();
        }

        super.onStop();
    }
}
