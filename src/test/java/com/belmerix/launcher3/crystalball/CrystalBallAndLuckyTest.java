/*
 * Covers two screens. In the crystal ball, the fortune count unlocks skins, which are picked in a
 * dialog and stored in the CrystalBallSettings preferences. In lucky numbers, the draws must
 * repeat within a day. Skin tiles are found by their label text and tapped through the nearest
 * clickable ancestor. Most waits use Settle.until(() -> true), which idles the main looper once.
 * The lucky test fixes Joda-Time's clock, so an @After hook restores it.
 */
package com.belmerix.launcher3.crystalball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.belmerix.launcher3.Settle;
import com.belmerix.launcher3.luckynumbers.LuckyMainActivity;
import com.home.horoscope.libra.theme.R;

import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The crystal ball (fortunes, skins unlocked by count) and lucky numbers (fixed within a day). */
@RunWith(RobolectricTestRunner.class)
public class CrystalBallAndLuckyTest {

    @After
    public void realClock() {
        // Restores the system clock after every test, including one that failed midway.
        DateTimeUtils.setCurrentMillisSystem();
    }

    /** The skin tile (the row holding the skin's name). */
    private static View skin(Dialog dialog, String name) {
        // Waits for the label to appear in the dialog, then climbs from its text view to the first
        // clickable ancestor, which is the tile itself.
        Settle.until(() -> Settle.withText(dialog.getWindow().getDecorView(), name) != null);
        View view = Settle.withText(dialog.getWindow().getDecorView(), name);
        while (!view.isClickable()) view = (View) view.getParent();
        return view;
    }

    private static void tapSkin(Dialog dialog, String name) {
        skin(dialog, name).performClick();
        // A supplier that is already true makes Settle.until idle the main looper exactly once and
        // return, which runs what the tap posted.
        Settle.until(() -> true);
    }

    /**
     * Native graphics mode, so drawing into a Bitmap produces real pixels for the colour check
     * below.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void fortunesCountAndTheTenthUnlocksPink() throws Exception {
        CrystalBallActivity ball = Robolectric.buildActivity(CrystalBallActivity.class).setup().get();
        // Ten fortunes, the count the dialog's counter expects and the one that unlocks Pink.
        for (int i = 0; i < 10; i++) ball.findViewById(R.id.fortune_button).performClick();
        Settle.until(() -> true);
        assertFalse(((TextView) ball.findViewById(R.id.response_text)).getText().toString().isEmpty());

        ball.findViewById(R.id.customize_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Fortunes told: 10", ((TextView) dialog.findViewById(R.id.crystal_ball_dialog_counter)).getText().toString());
        // Tapping Electric is expected to show its description as a toast.
        tapSkin(dialog, "Electric");
        assertEquals(ball.getString(R.string.crystal_electric_description), ShadowToast.getTextOfLatestToast());
        tapSkin(dialog, "Pink");
        // OK saves the last picked skin's asset folder under LottieImageFolder.
        dialog.findViewById(R.id.crystal_ball_ok_button).performClick();
        assertEquals("lottie/pink", ball.getSharedPreferences("CrystalBallSettings", Context.MODE_PRIVATE)
                .getString("LottieImageFolder", null));

        // The ball draws the chosen skin's image (its colour; the ball's opacity pulses), and the dialog
        // opens again with that skin highlighted.
        LottieAnimationView image = ball.findViewById(R.id.crystal_ball_image);
        // Waits for the animation to load, then pins it at its midpoint so the drawn frame is
        // fixed.
        Settle.until(() -> image.getComposition() != null);
        image.setProgress(0.5f);
        Bitmap shown = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        image.draw(new Canvas(shown));
        Bitmap pink = BitmapFactory.decodeStream(ball.getAssets().open("lottie/pink/img_3.webp"));
        // Compares only RGB, because masking with 0xffffff drops the alpha, which changes as the
        // opacity pulses. The centre pixel of the drawn ball must match the first pixel of the
        // pink image asset.
        assertEquals(pink.getPixel(0, 0) & 0xffffff, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2) & 0xffffff);
        ball.findViewById(R.id.customize_button).performClick();
        assertTrue(skin(ShadowDialog.getLatestDialog(), "Pink").isActivated());
    }

    @Test
    public void aSecondQuickTapPicksTheTappedSkin() {
        CrystalBallActivity ball = Robolectric.buildActivity(CrystalBallActivity.class).setup().get();
        // Presets ten fortunes so the skins are unlocked without tapping; commit writes the value
        // before the dialog opens.
        ball.getSharedPreferences("CrystalBallSettings", Context.MODE_PRIVATE).edit().putInt("FortunesGiven", 10).commit();
        ball.findViewById(R.id.customize_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Both tiles are looked up before any tap, so the Pink tap below goes to the view as it
        // was before the grid's relayout.
        View blue = skin(dialog, "Blue");
        View pink = skin(dialog, "Pink");
        // The second tap comes before the grid is laid out again after the first.
        blue.performClick();
        pink.performClick();
        dialog.findViewById(R.id.crystal_ball_ok_button).performClick();
        assertEquals("lottie/pink", ball.getSharedPreferences("CrystalBallSettings", Context.MODE_PRIVATE)
                .getString("LottieImageFolder", null));
    }

    /**
     * Opens a fresh lucky screen and reveals the number (through its dialog), the colour and the
     * hour. It idles once, then returns the three answers joined by spaces. It also checks that
     * the crystal icon starts CrystalBallActivity.
     */
    private static String draw() {
        LuckyMainActivity lucky = Robolectric.buildActivity(LuckyMainActivity.class).setup().get();
        lucky.findViewById(R.id.lucky_number_flip_view).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.submit_button).performClick();
        lucky.findViewById(R.id.lucky_color_flip_view).performClick();
        lucky.findViewById(R.id.lucky_hour_flip_view).performClick();
        Settle.until(() -> true);
        String shown = ((TextView) lucky.findViewById(R.id.lucky_number_answer)).getText() + " "
                + ((TextView) lucky.findViewById(R.id.lucky_color_answer)).getText() + " "
                + ((TextView) lucky.findViewById(R.id.lucky_hour_answer)).getText();
        lucky.findViewById(R.id.crystal_icon).performClick();
        assertEquals(CrystalBallActivity.class.getName(),
                shadowOf(lucky).getNextStartedActivity().getComponent().getClassName());
        return shown;
    }

    @Test
    public void luckyDrawsStayTheSameWithinADayAndChangeTheNext() {
        // The stored base seed is divided by the day of the year: a large one makes the next day's seed differ.
        com.android.launcher3.Utilities.getPrefs(org.robolectric.RuntimeEnvironment.getApplication()).edit()
                .putInt("pref_lucky_number_key", 987_654).commit();
        // The clock is fixed so both draws fall on the same day. The third draw moves it exactly
        // one day (86,400,000 ms) ahead.
        DateTimeUtils.setCurrentMillisFixed(1_766_000_000_000L);
        String today = draw();
        // The expected shape is a number, then a colour, then an hour with AM or PM.
        assertTrue(today, today.matches("\\d+ \\S.* \\d+ [AP]M"));
        assertEquals(today, draw());
        DateTimeUtils.setCurrentMillisFixed(1_766_000_000_000L + 86_400_000L);
        assertNotEquals(today, draw());
    }
}
