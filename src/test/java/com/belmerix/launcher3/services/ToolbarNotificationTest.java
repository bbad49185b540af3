/*
 * Checks the toolbar notification 615 in the toolbar channel, expected to be present once the
 * application has started. It inflates the notification's RemoteViews and clicks the settings
 * button; the recorded start must go to ToolbarDefaultActivity with action settings. That
 * dispatcher is then built to check that it opens HubSettingsMainActivity. Last, the notifications
 * settings category is opened and its pref_toolbar_notification switch clicked, which must cancel
 * 615.
 */
package com.belmerix.launcher3.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.widget.FrameLayout;
import android.view.View;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreference;

import com.belmerix.launcher3.settings.HubSettingsCategoryActivity;
import com.belmerix.launcher3.settings.HubSettingsMainActivity;
import com.belmerix.launcher3.util.ToolbarDefaultActivity;
import com.belmerix.launcher3.Singletons;
import com.home.horoscope.libra.theme.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The toolbar notification the app posts at start. */
@RunWith(RobolectricTestRunner.class)
public class ToolbarNotificationTest {

    /**
     * Clearing before and after each test keeps shared objects of one test from leaking into the
     * next.
     */
    @Before
    @After
    public void forgetSingletons() {
        Singletons.forget();
    }

    @Test
    public void startPostsTheToolbarWhoseButtonOpensItsScreenAndThePrefRemovesIt() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // Nothing in the test posts 615; it must already exist from the application's own start.
        Notification toolbar = shadowOf(manager).getNotification(615);
        assertNotNull(toolbar);
        assertEquals("toolbar", toolbar.getChannelId());

        // The settings button sends its pending intent to the dispatcher, which opens settings.
        View buttons = toolbar.contentView.apply(app, new FrameLayout(app));
        buttons.findViewById(R.id.settings_layout).performClick();
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(ToolbarDefaultActivity.class.getName(), sent.getComponent().getClassName());
        assertEquals("settings", sent.getAction());
        // The dispatcher is built with the very intent the button sent, and its first start must
        // be the main settings screen.
        ToolbarDefaultActivity dispatcher = Robolectric.buildActivity(ToolbarDefaultActivity.class, sent).setup().get();
        assertEquals(HubSettingsMainActivity.class.getName(),
                shadowOf(dispatcher).getNextStartedActivity().getComponent().getClassName());

        // The category extra picks the settings fragment, found again below by the tag
        // settings_cat_notifications.
        HubSettingsCategoryActivity notifications = Robolectric.buildActivity(HubSettingsCategoryActivity.class,
                new Intent().putExtra("category", "cat_notifications")).setup().get();
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) notifications.getSupportFragmentManager()
                .findFragmentByTag("settings_cat_notifications");
        ((SwitchPreference) fragment.findPreference("pref_toolbar_notification")).performClick();
        // The switch is expected to start on, so one click turns it off and 615 must be gone.
        assertNull(shadowOf(manager).getNotification(615));
    }
}
