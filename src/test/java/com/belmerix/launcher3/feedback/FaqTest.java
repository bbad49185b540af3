package com.belmerix.launcher3.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.android.launcher3.Utilities;
import com.belmerix.launcher3.Settle;
import com.belmerix.launcher3.network.ServerUrls;
import com.webianks.easy_feedback.FeedbackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** F16 FAQ (asset when the server fails, feedback) and F17 an article's repair action. */
@RunWith(RobolectricTestRunner.class)
public class FaqTest {

    /** A tap lands on the nearest clickable view. */
    private static void tap(View view) {
        while (!view.isClickable()) view = (View) view.getParent();
        view.performClick();
    }

    @Test
    public void serverDownShowsTheAssetAndAnArticleTurnsTheHoroscopePageOff() {
        System.setProperty(ServerUrls.PROPERTY, "http://127.0.0.1:9");
        try {
            FaqActivity faq = Robolectric.buildActivity(FaqActivity.class).setup().get();
            View root = faq.getWindow().getDecorView();
            String subject = "How do I remove the horoscope page?";
            assertTrue(Settle.until(() -> Settle.withText(root, subject) != null));

            faq.findViewById(com.belmerix.videoplayer.lib.R.id.button).performClick();
            assertEquals(FeedbackActivity.class.getName(), shadowOf(faq).getNextStartedActivity().getComponent().getClassName());

            tap(Settle.withText(root, subject));
            Intent open = shadowOf(faq).getNextStartedActivity();
            FaqArticleActivity article = Robolectric.buildActivity(FaqArticleActivity.class, open).setup().get();
            tap(Settle.withText(article.getWindow().getDecorView(), "Remove the horoscope page"));
            assertFalse(Utilities.getPrefs(article).getBoolean("launcher.custom_content_enabled", true));
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            System.clearProperty(ServerUrls.PROPERTY);
        }
    }
}
