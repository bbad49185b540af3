/*
 * Robolectric tests of the theme preview and apply flow, and of icon picking, using this app's own
 * theme and icon pack. The first test keeps a home activity alive, opens ThemeInfoActivity, takes
 * the ApplyThemeActivity intent from the menu click and polls until applying starts the home
 * screen. It then checks the wallpapers, icon pack and search bar alpha. The second test checks
 * the pick result after recreation and the refusal of a package that is not an icon pack.
 */
package com.belmerix.launcher3.personalize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.android.launcher3.Utilities;
import com.belmerix.launcher3.HoroscopeHubLauncher;
import com.belmerix.launcher3.personalize.icons.ui.EditIconSelectActivity;
import com.belmerix.launcher3.personalize.themes.ui.ApplyThemeActivity;
import com.belmerix.launcher3.personalize.themes.ui.ThemeInfoActivity;
import com.belmerix.launcher3.settings.PrefsManager;
import com.home.horoscope.libra.theme.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** Theme preview, apply and icon pick on this app's own theme and icon pack. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThemesAndIconsTest {

    private static final String OWN = "com.home.horoscope.libra.theme";

    /**
     * Drains recorded started intents until one targets the given class and returns it. Intents
     * drained on the way are discarded, and the result is null when none matches.
     */
    private static Intent nextStarted(Activity activity, Class<?> type) {
        Intent intent;
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void previewApplySetsWallpaperSearchBarColourAndIconPackThenGoesHome() throws Exception {
        // the home screen is alive, as on a phone: the apply reloads it from a worker thread
        shadowOf(Robolectric.buildActivity(HoroscopeHubLauncher.class).setup().get()).clearNextStartedActivities();
        Intent preview = new Intent(RuntimeEnvironment.getApplication(), ThemeInfoActivity.class).putExtra("theme_package", OWN);
        ThemeInfoActivity info = Robolectric.buildActivity(ThemeInfoActivity.class, preview).setup().get();
        shadowOf(info).clickMenuItem(R.id.item_apply);
        Intent apply = nextStarted(info, ApplyThemeActivity.class);
        assertNotNull(apply);
        assertEquals(OWN, apply.getStringExtra("package_name"));
        // The wallpaper is passed as a full resource name in package:type/name form.
        assertEquals(OWN + ":drawable/wallpaper_libra_1", apply.getStringExtra("wallpaper_name"));

        ApplyThemeActivity applying = Robolectric.buildActivity(ApplyThemeActivity.class, apply).setup().get();
        // Two seconds of looper time come first, then up to 200 rounds of a 20 ms sleep and an
        // idle wait for the home intent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent home = null;
        for (int i = 0; i < 200 && home == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            home = shadowOf(applying).getNextStartedActivity();
        }
        assertNotNull(home);
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertNotNull(shadowOf(WallpaperManager.getInstance(applying)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertNotNull(shadowOf(WallpaperManager.getInstance(applying)).getBitmap(WallpaperManager.FLAG_LOCK));
        assertEquals(OWN, Utilities.getPrefs(applying).getString("pref_icon_pack", null));
        // Applying the theme writes an alpha of 0xcc, which is 204, unlike the 255 the reset in
        // PersonalizeTest writes.
        assertEquals(0xcc, PrefsManager.getInstance(applying).getInt("sb_background_alpha", 0));
    }

    @Test
    public void pickingAnIconReturnsPackAndResourceAndAPackageThatIsNoPackIsRefused() throws Exception {
        Intent pick = new Intent(RuntimeEnvironment.getApplication(), EditIconSelectActivity.class).putExtra("package_name", OWN);
        // The controller is kept so the same screen can be recreated below.
        ActivityController<EditIconSelectActivity> screen = Robolectric.buildActivity(EditIconSelectActivity.class, pick).setup();
        assertNotNull(shownIcon(screen.get()));
        // Rotated: the recreated pages show their icons again.
        screen.recreate();
        // After recreate, get returns the new instance, so the earlier reference is no longer
        // used.
        EditIconSelectActivity activity = screen.get();
        View icon = shownIcon(activity);
        assertNotNull(icon);
        ((View) icon.getParent()).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(OWN, result.getStringExtra("package_name"));
        String resource = result.getStringExtra("resource_name");
        // getIdentifier returns 0 when the package has no drawable of that name, and the resource
        // name is the failure message.
        assertTrue(resource, activity.getResources().getIdentifier(resource, "drawable", OWN) != 0);

        Intent wrong = new Intent(RuntimeEnvironment.getApplication(), EditIconSelectActivity.class)
                .putExtra("package_name", "com.android.settings");
        // A package that is not an icon pack should make the screen finish at once with
        // RESULT_CANCELED.
        EditIconSelectActivity refused = Robolectric.buildActivity(EditIconSelectActivity.class, wrong).setup().get();
        assertTrue(refused.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(refused).getResultCode());
    }

    /**
     * Polls up to 200 times at 20 ms intervals, since the icon pages load asynchronously.
     */
    private static View shownIcon(EditIconSelectActivity activity) throws InterruptedException {
        View icon = null;
        for (int i = 0; i < 200 && icon == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            icon = firstIcon(activity.findViewById(R.id.view_pager));
        }
        return icon;
    }

    /**
     * Returns the first view with id android.R.id.icon in depth-first order, or null.
     */
    private static View firstIcon(View view) {
        if (view.getId() == android.R.id.icon) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = firstIcon(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
