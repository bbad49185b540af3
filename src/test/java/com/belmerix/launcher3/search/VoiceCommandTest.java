/*
 * Turns three phrases into ACTION_SEARCH intents that carry recognizer results and builds
 * LauncherSearchActivity with each. The first activity each screen starts is checked: a send
 * intent, CustomContentActivity, and a web view whose URL holds the phrase percent-encoded.
 */
package com.belmerix.launcher3.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;

import com.belmerix.launcher3.LoopbackServer;
import com.belmerix.launcher3.custom.CustomContentActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The recognizer's answer to the search screen (ACTION_SEARCH with its results) becomes the
 * command's intent; a phrase that names no command is searched for on the web.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceCommandTest {

    @Test
    public void spokenPhrasesBecomeTheirIntentsOrAWebSearch() throws Exception {
        try (LoopbackServer server = new LoopbackServer(Map.of())) {
            Intent sms = heard("Send a text");
            assertEquals(Intent.ACTION_SEND, sms.getAction());

            Intent horoscope = heard("what is my horoscope today");
            assertEquals(CustomContentActivity.class.getName(), horoscope.getComponent().getClassName());

            Intent web = heard("pizza near me");
            // Spaces must be encoded as %20, giving q=pizza%20near%20me followed by more
            // parameters; the URL doubles as the failure message.
            assertTrue(web.getStringExtra("extra.url"), web.getStringExtra("extra.url").contains("search?q=pizza%20near%20me&"));
        }
    }

    private static Intent heard(String phrase) {
        // The phrase goes both into the query extra and as the only entry of EXTRA_RESULTS, in an
        // ArrayList because putStringArrayListExtra takes one.
        Intent results = new Intent(Intent.ACTION_SEARCH).putExtra("query", phrase)
                .putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(List.of(phrase)));
        // A new screen per phrase, so each getNextStartedActivity reads only that screen's first
        // start.
        Activity screen = Robolectric.buildActivity(LauncherSearchActivity.class, results).setup().get();
        return shadowOf(screen).getNextStartedActivity();
    }
}
