/*
 * Starts the HOME activity three times in one test, against the same preferences. The first start
 * sends the user to WelcomeActivity and the second to WelcomeThemeActivity. The third start
 * launches nothing and shows the workspace.
 */
package com.belmerix.launcher3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.belmerix.launcher3.welcome.WelcomeActivity;
import com.belmerix.launcher3.welcome.WelcomeThemeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The HOME activity sends the first run to the welcome screen, the next to the theme picker, and stays home later. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    @Test
    public void firstRunGoesToWelcomeThenTheThemePickerOnceAndALaterRunStaysHome() {
        ActivityController<HoroscopeHubLauncher> first = Robolectric.buildActivity(HoroscopeHubLauncher.class).setup();
        Intent next = shadowOf(first.get()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        // Each run goes through pause, stop and destroy before the next one is built, so only one
        // instance is alive at a time.
        first.pause().stop().destroy();

        ActivityController<HoroscopeHubLauncher> second = Robolectric.buildActivity(HoroscopeHubLauncher.class).setup();
        assertEquals(WelcomeThemeActivity.class.getName(), shadowOf(second.get()).getNextStartedActivity().getComponent().getClassName());
        second.pause().stop().destroy();

        HoroscopeHubLauncher later = Robolectric.buildActivity(HoroscopeHubLauncher.class).setup().get();
        assertNull(shadowOf(later).getNextStartedActivity());
        assertNotNull(later.getWorkspace());
        // The launcher opens on the first page after its custom pages; with one custom page, the
        // current screen index is 1.
        assertEquals(later.getWorkspace().numCustomPages(), later.getCurrentWorkspaceScreen());
    }
}
