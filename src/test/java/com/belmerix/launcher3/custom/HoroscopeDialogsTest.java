/*
 * Opens the horoscope screen against a local HoroscopeServer, taps text on today's page and
 * inspects the dialog that the tap shows. The section dialog is checked for its title and text,
 * for its copy button through the clipboard, and for its share button through a chooser intent
 * that wraps an ACTION_SEND. The trends dialog is checked by recomputing the three biorhythm
 * values from the sign's start date and comparing them with the copied text. The curve computation
 * is checked on its own with a small fixed span.
 */
package com.belmerix.launcher3.custom;

import static com.belmerix.launcher3.custom.CustomContentActivityTest.clickText;
import static com.belmerix.launcher3.custom.HoroscopeServer.settle;
import static com.belmerix.launcher3.custom.HoroscopeServer.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.core.BioCycle;
import app.core.BioRhythm;
import com.belmerix.launcher3.settings.PrefsManager;
import com.home.horoscope.libra.theme.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A tapped section opens to copy or share; the trends row opens the sign's biorhythm. */
@RunWith(RobolectricTestRunner.class)
public class HoroscopeDialogsTest {

    /**
     * Null in a test that never calls open, such as the curve test, hence the check in stop.
     */
    private HoroscopeServer server;

    @After
    public void stop() {
        if (server != null)
            server.stop();
        // Cleared so that the server address doesn't carry into the next test.
        System.clearProperty("launcher.server");
        HoroscopeServer.forgetStatics();
    }

    /** The horoscope screen for the sign, once its today page shows. */
    private CustomContentActivity open(String sign) throws Exception {
        // Started before the activity, so the activity's first request already goes to this
        // server.
        server = new HoroscopeServer();
        PrefsManager.getInstance(RuntimeEnvironment.getApplication()).setString("horoscope_sign", sign);
        CustomContentActivity activity = Robolectric.buildActivity(CustomContentActivity.class).setup().get();
        // The server's text for the sign's today health section, lower-cased as the server writes
        // it; once it appears, the fetch has finished and the page has rendered.
        String today = sign.toLowerCase() + " today health";
        assertTrue(settle(() -> texts(activity.getWindow().getDecorView()).contains(today)));
        return activity;
    }

    private static View tap(CustomContentActivity activity, String text) {
        View page = activity.getWindow().getDecorView().findViewById(R.id.view_pager);
        // The pager holds the three days' pages; the text is on today's.
        clickText(page, text);
        // The tap must have shown a dialog; the latest dialog is the one just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog.getWindow().getDecorView();
    }

    private static String clipboard(Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Returns the first item of the primary clip, which the dialog's copy button sets.
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void aSectionIsCopiedAndSharedThroughAChooser() throws Exception {
        CustomContentActivity activity = open("Gemini");
        View dialog = tap(activity, "gemini today health");
        // The dialog shows the section's title, Health, and its text.
        assertTrue(texts(dialog).containsAll(java.util.List.of("Health", "gemini today health")));

        dialog.findViewById(R.id.copy).performClick();
        assertEquals("gemini today health", clipboard(activity));

        dialog.findViewById(R.id.share).performClick();
        // The share button starts a chooser rather than the send intent itself; the send intent
        // travels as the chooser's EXTRA_INTENT.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text labels the section, as in Health: followed by the text.
        assertTrue(send.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("Health: gemini today health"));
    }

    @Test
    public void theTrendsRowShowsTheSignsBiorhythm() throws Exception {
        CustomContentActivity activity = open("Scorpio");
        View dialog = tap(activity, "Trends");
        // The trends dialog shows the graph, and its copy button puts the three values on the
        // clipboard as text.
        assertTrue(dialog.findViewById(R.id.biorhythm_graph).getVisibility() == View.VISIBLE);
        dialog.findViewById(R.id.copy).performClick();

        // Scorpio's cycles start on its first day, 24 October: 23, 28 and 33 days long.
        double days = (System.currentTimeMillis() - new GregorianCalendar(2018, Calendar.OCTOBER, 24).getTimeInMillis())
                / 86400000.0;
        // days is the fractional number of days since the start date; each regex group captures
        // one of the printed values.
        Matcher values = Pattern.compile("Physical - ([\\d.]+); Emotional - ([\\d.]+); Intellectual - ([\\d.]+)")
                .matcher(clipboard(activity));
        assertTrue(values.find());
        // Each value is 2.5 × (sin(2π·days/period) + 1), so it stays between 0 and 5; for example,
        // at days = 5.75 the physical sine is sin(π/2) = 1, which gives 5.0. A difference of up to
        // 0.02 is accepted.
        assertEquals(2.5 * (Math.sin(2 * Math.PI * days / 23) + 1), Double.parseDouble(values.group(1)), 0.02);
        assertEquals(2.5 * (Math.sin(2 * Math.PI * days / 28) + 1), Double.parseDouble(values.group(2)), 0.02);
        assertEquals(2.5 * (Math.sin(2 * Math.PI * days / 33) + 1), Double.parseDouble(values.group(3)), 0.02);
    }

    @Test
    public void theBiorhythmCurveIsOneJoinedSegmentPerPixel() {
        // Room for three segments of four floats each; the asserted floats, at offsets 0 and 2,
        // are each segment's start x and end x.
        float[] points = new float[3 * 4];
        // The span is four days in milliseconds (4 × 86,400,000).
        new BioRhythm(0).computeCurve(BioCycle.PHYSICAL, 0, 4 * 86400000L, 4, 0, 100, points);
        // Segment t must start at x = t and end at x = t + 1, so each one starts where the
        // previous one ended: 0→1, 1→2, 2→3.
        for (int t = 0; t < 3; t++) {
            assertEquals(t, points[t * 4], 0);
            assertEquals(t + 1, points[t * 4 + 2], 0);
        }
    }
}
