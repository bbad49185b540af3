/*
 * Robolectric tests that walk the FAQ screens the way a user would. FaqActivity lists subjects,
 * and tapping one records an intent that is then used to build FaqArticleActivity. The article's
 * buttons change launcher prefs or the launcher's favorites and screens tables.
 * ServerUrls.PROPERTY points at loopback port 9 while each scenario runs and is cleared in a
 * finally block, so later tests see the default again. tap climbs from a matched text to its
 * clickable ancestor, because the text is usually a child of the row that takes the click.
 */
package com.belmerix.launcher3.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;

import com.android.launcher3.LauncherSettings;
import com.android.launcher3.Utilities;
import com.belmerix.launcher3.HoroscopeHubLauncher;
import com.belmerix.launcher3.Settle;
import com.belmerix.launcher3.Singletons;
import com.belmerix.launcher3.network.ServerUrls;
import com.webianks.easy_feedback.FeedbackActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowView;

/** The FAQ (asset when the server fails, feedback) and an article's repair action. */
@RunWith(RobolectricTestRunner.class)
public class FaqTest {

    /** A tap lands on the nearest clickable view. */
    private static void tap(View view) {
        while (!view.isClickable()) view = (View) view.getParent();
        // The loop needs some ancestor to be clickable; the matched TextView itself is often not.
        ShadowView.clickOn(view);
    }

    @Before
    public void freshSingletons() {
        // Static singletons outlive a single test in the same JVM, so clearing them first keeps
        // state from an earlier test's activities out of this one.
        Singletons.forget();
    }

    @Test
    public void serverDownShowsTheAssetAndAnArticleTurnsTheHoroscopePageOff() {
        // The list must come from somewhere other than a server answer, so this address is
        // expected to fail the FAQ request.
        System.setProperty(ServerUrls.PROPERTY, "http://127.0.0.1:9");
        try {
            FaqActivity faq = Robolectric.buildActivity(FaqActivity.class).setup().get();
            View root = faq.getWindow().getDecorView();
            String subject = "How do I remove the horoscope page?";
            // The list fills in asynchronously, so the subject is polled for rather than looked up
            // once.
            assertTrue(Settle.until(() -> Settle.withText(root, subject) != null));

            // The button id comes from a library's R class, not this app's.
            faq.findViewById(com.belmerix.videoplayer.lib.R.id.button).performClick();
            assertEquals(FeedbackActivity.class.getName(), shadowOf(faq).getNextStartedActivity().getComponent().getClassName());

            // Tapping only records the intent on the shadow; nothing is started until the next
            // lines build the article from that same intent, extras included.
            tap(Settle.withText(root, subject));
            Intent open = shadowOf(faq).getNextStartedActivity();
            FaqArticleActivity article = Robolectric.buildActivity(FaqArticleActivity.class, open).setup().get();
            tap(Settle.withText(article.getWindow().getDecorView(), "Remove the horoscope page"));
            // The default is true, so this passes only if the action explicitly wrote false.
            assertFalse(Utilities.getPrefs(article).getBoolean("launcher.custom_content_enabled", true));
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            System.clearProperty(ServerUrls.PROPERTY);
        }
    }

    /** With the home screen running, the actions that need the launcher reach it from the article. */
    @Test
    public void removeActionsWorkOnTheRunningLaunchersFavorites() {
        // The home activity is built first, and its content resolver holds the tables the article
        // actions edit.
        HoroscopeHubLauncher home = Robolectric.buildActivity(HoroscopeHubLauncher.class).setup().get();
        ContentResolver db = home.getContentResolver();
        // Two workspace screens are created, with ids 0 and 1.
        for (long screen = 0; screen < 2; screen++) {
            ContentValues row = new ContentValues();
            row.put("_id", screen);
            db.insert(LauncherSettings.WorkspaceScreens.CONTENT_URI, row);
        }
        // There are three favorites: mail on screen 0, this app's own package on screen 1 and maps
        // on screen 1. Removing feature shortcuts should drop the own-package row, and removing
        // the first screen should drop screen 0 with mail, leaving only maps and one screen.
        String[][] favorites = {{"0", "com.example.mail"}, {"1", home.getPackageName()}, {"1", "com.example.maps"}};
        for (String[] favorite : favorites) {
            ContentValues row = new ContentValues();
            row.put("screen", Long.parseLong(favorite[0]));
            // The intent is stored in Intent URI form, with the component's package taken from the
            // favorite row.
            row.put("intent", "#Intent;component=" + favorite[1] + "/.Main;end");
            db.insert(LauncherSettings.Favorites.CONTENT_URI, row);
        }
        System.setProperty(ServerUrls.PROPERTY, "http://127.0.0.1:9");
        try {
            FaqArticleActivity article = article("How do I remove the app's own shortcuts?");
            tap(Settle.withText(article.getWindow().getDecorView(), "Remove feature shortcuts"));
            // The confirmation text is awaited so the first removal has finished before the second
            // article opens.
            assertTrue(Settle.until(() -> Settle.withText(article.getWindow().getDecorView(), "Removed all app feature shortcuts") != null));
            // Each article comes from a fresh FaqActivity through the article helper.
            tap(Settle.withText(article("How do I remove the first home screen?").getWindow().getDecorView(), "Remove the first screen"));
        } finally {
            System.clearProperty(ServerUrls.PROPERTY);
        }
        // All remaining favorites are counted, whatever screen they sit on.
        Cursor left = db.query(LauncherSettings.Favorites.CONTENT_URI, new String[] {"intent"}, null, null, null);
        assertEquals(1, left.getCount());
        left.moveToFirst();
        assertTrue(left.getString(0).contains("com.example.maps"));
        assertEquals(1, db.query(LauncherSettings.WorkspaceScreens.CONTENT_URI, null, null, null, null).getCount());
    }

    /**
     * Opens the FAQ, waits for the subject, taps it and builds the article from the intent the tap
     * recorded.
     */
    private static FaqArticleActivity article(String subject) {
        FaqActivity faq = Robolectric.buildActivity(FaqActivity.class).setup().get();
        assertTrue(Settle.until(() -> Settle.withText(faq.getWindow().getDecorView(), subject) != null));
        tap(Settle.withText(faq.getWindow().getDecorView(), subject));
        return Robolectric.buildActivity(FaqArticleActivity.class, shadowOf(faq).getNextStartedActivity()).setup().get();
    }
}
