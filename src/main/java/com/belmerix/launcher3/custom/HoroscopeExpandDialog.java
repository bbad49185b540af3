/*
 * Dialog showing one sign's full prediction, with share, copy and dismiss actions and a banner ad.
 * Creating it logs an analytics event with the lowercased sign. Share puts templated HTML on the
 * clipboard and opens a chooser, copy puts only the plain prediction on the clipboard, and the ad
 * view is destroyed in onStop.
 */
package com.belmerix.launcher3.custom;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.widget.TextView;
import android.widget.Toast;

import com.home.horoscope.libra.theme.R;
import com.belmerix.utilities.ads.view.HubAdView;

import java.util.Collections;
import java.util.Map;

import app.core.Analytics;

public class HoroscopeExpandDialog extends Dialog {

    private String sign;
    private String prediction;
    private Analytics analytics;

    /**
     * sign must be non-null by onCreate whenever analytics is available, because it is lowercased
     * there.
     */
    public HoroscopeExpandDialog(Context context, String sign, String prediction) {
        super(context);
        setHoroscope(sign, prediction);
    }

    private HubAdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        analytics = Analytics.getInstance(getContext());
      // When there is no Analytics instance, logging is skipped and the dialog still opens.
      if (analytics != null) {
        Map<String, String> params = Collections.singletonMap("element", sign.toLowerCase());
        analytics.logEventWithParams("horoscope_element_clicked", params);
      }
      setContentView(R.layout.dialog_horoscope_expand);

        TextView title = findViewById(R.id.title);
        TextView content = findViewById(R.id.content);
        TextView share = findViewById(R.id.share);
        TextView copy = findViewById(R.id.copy);
        TextView dismiss = findViewById(R.id.dismiss);

        title.setText(sign);
        content.setText(prediction);
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        share.setOnClickListener(view -> {
            // Both values are needed to build the share text; if either is missing, only an
            // "unavailable" toast appears.
            if (sign != null && prediction != null) {
                String html = sign + ": " + prediction;
                // The "sign: prediction" text and the app name are filled into the share template,
                // and the result is treated as HTML.
                html = getContext().getString(R.string.share_horoscope_template, html,
                        getContext().getString(R.string.app_name));
                // The Spanned form is sent as the plain text, while the raw HTML string goes into
                // the clipboard's HTML and the EXTRA_HTML_TEXT extra.
                final Spanned text = Html.fromHtml(html);
                ClipboardManager clipboard = (ClipboardManager)
                        getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // The clipboard copy happens before the chooser, so it stays even if no app can
                // share.
                if (clipboard != null) {
                    ClipData clip = ClipData
                            .newHtmlText(getContext().getString(R.string.daily_horoscopes), text, html);
                    clipboard.setPrimaryClip(clip);
                }

                try {
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Check out my " + sign + " horoscope!");
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, text);
                    sharingIntent.putExtra(Intent.EXTRA_HTML_TEXT, html);
                    // The type is text/plain even though an HTML extra is attached.
                    sharingIntent.setType("text/plain");
                    String title1 = getContext().getString(R.string.share_horoscope_title);
                    getContext().startActivity(Intent.createChooser(sharingIntent, title1));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getContext(), R.string.share_activity_not_found, Toast.LENGTH_SHORT)
                            .show();
                }
            } else {
                Toast.makeText(getContext(), R.string.share_currently_unavailable, Toast.LENGTH_SHORT).show();
            }
        });

        copy.setOnClickListener(view -> {
            Toast.makeText(getContext(), "Copied to clipboard!", Toast.LENGTH_SHORT).show();
            ClipboardManager clipboard = (ClipboardManager)
                    getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            // Only the prediction is copied, without the sign or the template; the label is the
            // clip description.
            ClipData clip = ClipData.newPlainText("Copied to clipboard!", prediction);
            if (clipboard != null) {
                clipboard.setPrimaryClip(clip);
            } else {
                Toast.makeText(getContext(), "Error copying to clipboard", Toast.LENGTH_SHORT).show();
            }
        });

        dismiss.setOnClickListener(view -> dismiss());

        adView = findViewById(R.id.ad_view);
        if (adView != null) {
            // An ad is loaded each time the dialog is created, and only when the layout has an ad
            // view.
            adView.loadAd();
        }
    }

    @Override
    protected void onStop() {
        if (adView != null) {
            // Destroyed before super.onStop, so the ad does not outlive the dialog's visible life.
            adView.destroy();
        }
        super.onStop();
    }

    private void setHoroscope(String sign, String prediction) {
        this.sign = sign;
        this.prediction = prediction;
    }
}
