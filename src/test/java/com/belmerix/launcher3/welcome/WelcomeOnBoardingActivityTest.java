/*
 * Builds the onboarding screen twice, once per button, because each tap finishes the screen.
 * Cancel must start the home launcher activity. OK must start the set-as-default screen with a
 * "from" extra of "onboarding".
 */
package com.belmerix.launcher3.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.belmerix.launcher3.HoroscopeHubLauncher;
import com.home.horoscope.libra.theme.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The onboarding page's skip goes home, its OK opens the set-as-default screen. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeOnBoardingActivityTest {

    @Test
    public void skipGoesHomeAndOkOpensTheDefaultScreen() {
        WelcomeOnBoardingActivity skipped = Robolectric.buildActivity(WelcomeOnBoardingActivity.class).setup().get();
        skipped.findViewById(R.id.button_cancel).performClick();
        // If no activity was started, getNextStartedActivity returns null and getComponent fails
        // with a null pointer.
        assertEquals(HoroscopeHubLauncher.class.getName(), shadowOf(skipped).getNextStartedActivity().getComponent().getClassName());
        assertTrue(skipped.isFinishing());

        WelcomeOnBoardingActivity accepted = Robolectric.buildActivity(WelcomeOnBoardingActivity.class).setup().get();
        accepted.findViewById(R.id.button_ok).performClick();
        // The intent is read once and kept, because each call to getNextStartedActivity removes
        // the intent it returns.
        Intent next = shadowOf(accepted).getNextStartedActivity();
        assertEquals(DefaultLauncherActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("onboarding", next.getStringExtra("from"));
        assertTrue(accepted.isFinishing());
    }
}
