/*
 * Exercises the tarot feature through its screens: the home screen, the daily three-card reading,
 * the 78-card deck, buying and opening a spread with coins, earning coins from a rewarded video,
 * and the reminder notification. Coins, the daily seed and spread unlock flags live in the
 * "tarot_prefs" shared preferences. Tests write these before opening a screen and read them back
 * after a tap. The helpers open an activity and idle, read a TextView's text, pop the next started
 * intent, and find a view in the latest dialog. Analytics events reach the static logged list of
 * the AnalyticsEvents shadow.
 */
package com.belmerix.tarot.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belmerix.launcher3.Settle;
import com.belmerix.tarot.lib.credits.EarnCreditsActivity;
import com.belmerix.tarot.lib.daily.DailyTarotActivity;
import com.belmerix.tarot.lib.explore.ExploreTarotCardActivity;
import com.belmerix.tarot.lib.explore.ExploreTarotDeckActivity;
import com.belmerix.tarot.lib.receivers.NotificationReceiver;
import com.belmerix.tarot.lib.spreads.SpreadActivity;
import com.belmerix.tarot.lib.spreads.SpreadListActivity;
import com.mopub.common.MoPubReward;
import com.mopub.mobileads.MoPubRewardedVideoManager;

import device.AnalyticsEvents;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Tarot: home, today's cards, the deck, spreads bought with coins, the rewarded video, the reminder. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AnalyticsEvents.class, instrumentedPackages = "com.google.firebase.analytics", qualifiers = "h1400dp")
public class TarotTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void fresh() {
        // Both lists are static, so without clearing them, entries from an earlier test in the
        // same run would show up here.
        AnalyticsEvents.logged.clear();
        SpreadActivity.SpreadData.getCards().clear();
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences("tarot_prefs", Context.MODE_PRIVATE);
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // Idling after setup lets posted work and short background loads finish before the test
        // reads the screen.
        idle();
        return activity;
    }

    /** Lets the main looper and short background work (MoPub, AsyncTask) run. */
    private static void idle() {
        // Four rounds of idling, each followed by a 50 ms sleep, give a background thread time to
        // post its result, which the next round then runs on the main looper.
        for (int i = 0; i < 4; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // Restores the interrupt flag that catching InterruptedException cleared.
                Thread.currentThread().interrupt();
            }
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private Intent next(Activity from) {
        // Each call removes the returned intent, so two calls give two successive launches. The
        // null check gives a clear failure instead of a null pointer later.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    private static View dialogView(int id) {
        // Only the most recently shown dialog is searched, and it must still be showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog.findViewById(id);
    }

    @Test
    public void homeShowsCoinsAndDateAndOpensTodayAndTheDeck() {
        // commit writes synchronously, so the coin count is stored before the screen reads it.
        prefs().edit().putInt("pref_tarot_coin_key", 30).commit();
        MainTarotActivity home = open(MainTarotActivity.class, new Intent(app, MainTarotActivity.class));
        assertEquals("30", text(home, R.id.coin_count));
        // The subtitle must match today's date in US English: full month name, two-digit day and
        // four-digit year.
        assertEquals(new java.text.SimpleDateFormat("MMMM dd, yyyy", java.util.Locale.US).format(new java.util.Date()),
                text(home, R.id.subtitle));
        home.findViewById(R.id.todays_tarot).performClick();
        assertEquals(DailyTarotActivity.class.getName(), next(home).getComponent().getClassName());
        home.findViewById(R.id.explore).performClick();
        assertEquals(ExploreTarotDeckActivity.class.getName(), next(home).getComponent().getClassName());
        // The advanced spreads button opens no screen; it only shows a toast.
        home.findViewById(R.id.adv_spreads).performClick();
        assertEquals("Coming soon!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void todaysTarotDealsThreeDistinctCardsFromTheStoredSeed() throws Exception {
        prefs().edit().putInt("pref_tarot_seed_key", 4321).commit();
        DailyTarotActivity daily = open(DailyTarotActivity.class, new Intent(app, DailyTarotActivity.class));
        daily.findViewById(R.id.button).performClick();
        assertTrue(Settle.until(() -> daily.findViewById(R.id.reading).getVisibility() == View.VISIBLE));
        // The expected cards come from the deck helper, called with the stored seed mapped by
        // integer division: (4321 + 1) / 6 = 720.
        int[] dealt = com.belmerix.tarot.lib.util.TarotDeckUtilsKt.getRandomCardsIndices(3, (4321 + 1) / 6);
        java.util.Set<String> names = new java.util.HashSet<>();
        int[] nameIds = {R.id.card_name_1, R.id.card_name_2, R.id.card_name_3};
        int[] imageIds = {R.id.card_image_1, R.id.card_image_2, R.id.card_image_3};
        for (int i = 0; i < 3; i++) {
            names.add(text(daily, nameIds[i]));
            // Each dealt index n names a raw resource card_n, and the "name" in its JSON must
            // equal the name shown in that slot.
            int raw = daily.getResources().getIdentifier("card_" + dealt[i], "raw", daily.getPackageName());
            // A Scanner with the \A delimiter returns the whole stream as one token.
            String json = new java.util.Scanner(daily.getResources().openRawResource(raw)).useDelimiter("\\A").next();
            assertEquals(new org.json.JSONObject(json).getString("name"), text(daily, nameIds[i]));
            assertNotNull(((android.widget.ImageView) daily.findViewById(imageIds[i])).getDrawable());
        }
        // Three different names in the set show that the three dealt cards are distinct.
        assertEquals(3, names.size());
        assertTrue(text(daily, R.id.card_1_tarot).startsWith("In love"));
    }

    @Test
    public void theDeckHas78CardsAndACardShowsItsReading() {
        ExploreTarotDeckActivity deck = open(ExploreTarotDeckActivity.class, new Intent(app, ExploreTarotDeckActivity.class));
        RecyclerView list = deck.findViewById(R.id.card_list);
        // The adapter must hold the whole deck of 78 cards.
        assertEquals(78, list.getAdapter().getItemCount());
        list.getChildAt(0).performClick();
        Intent card = next(deck);
        // Clicking the first row sends its position, 0, as the "card" extra. That intent is then
        // reused to open the card screen.
        assertEquals(0, card.getIntExtra("card", -1));
        ExploreTarotCardActivity fool = open(ExploreTarotCardActivity.class, card);
        assertEquals("The Fool", fool.getSupportActionBar().getTitle());
        assertTrue(text(fool, R.id.keywords).contains("beginnings"));
        assertFalse(text(fool, R.id.description).isEmpty());
    }

    @Test
    public void aLockedSpreadUnlocksForTenCoinsAndItsCardsFlipToTheirHelp() {
        prefs().edit().putInt("pref_tarot_coin_key", 15).commit();
        SpreadListActivity list = open(SpreadListActivity.class, new Intent(app, SpreadListActivity.class));
        RecyclerView spreads = list.findViewById(R.id.layout_list);
        // The h1400dp qualifier in the config gives a tall screen, so the rows at indices 1 and 2
        // are laid out and getChildAt finds them.
        spreads.getChildAt(1).performClick(); // Three Card, locked
        idle();
        assertEquals("Current balance: 15", ((TextView) dialogView(R.id.balance)).getText().toString());
        dialogView(R.id.action_button).performClick();
        // 15 coins minus the 10-coin price leaves 5. The unlock flag is read with a default of
        // true, so reading false proves it was written.
        assertEquals(5, prefs().getInt("pref_tarot_coin_key", -1));
        assertFalse(prefs().getBoolean("pref_tarot_spread_three_card", true));

        // After the purchase the list starts a new copy of itself. Opening that intent gives a
        // list in which the row now leads to the spread.
        SpreadListActivity again = open(SpreadListActivity.class, next(list));
        ((RecyclerView) again.findViewById(R.id.layout_list)).getChildAt(1).performClick();
        SpreadActivity spread = open(SpreadActivity.class, next(again));
        // The Three Card spread fills the static SpreadData list with 3 cards; fresh() empties
        // that list before each test.
        assertEquals(3, SpreadActivity.SpreadData.getCards().size());
        View flip = spread.findViewById(R.id.card_flip_0);
        // The first tap flips card 0, and the tap on its image must then move the pager to item 1.
        flip.performClick();
        flip.findViewById(R.id.card_image).performClick();
        idle();
        assertEquals(1, ((ViewPager) spread.findViewById(R.id.view_pager)).getCurrentItem());
    }

    @Test
    public void aCardStillOpensItsHelpAfterTheScreenIsRecreated() {
        // The intent names the spread and its fragment class directly, so the spread screen opens
        // without going through the list.
        Intent intent = new Intent(app, SpreadActivity.class).putExtra("spread", "Three Card")
                .putExtra("class", com.belmerix.tarot.lib.spreads.fragments.ThreeCardSpreadFragment.class);
        org.robolectric.android.controller.ActivityController<SpreadActivity> screen =
                Robolectric.buildActivity(SpreadActivity.class, intent).setup();
        idle();
        // recreate destroys the activity and builds a new one from its saved state. The flip and
        // image taps must still reach the pager on the new instance.
        SpreadActivity spread = screen.recreate().get();
        idle();
        View flip = spread.findViewById(R.id.card_flip_0);
        flip.performClick();
        flip.findViewById(R.id.card_image).performClick();
        idle();
        assertEquals(1, ((ViewPager) spread.findViewById(R.id.view_pager)).getCurrentItem());
    }

    @Test
    public void tooFewCoinsForASpreadLeadToEarningThemAndTheVideosRewardAddsTen() throws Exception {
        SpreadListActivity list = open(SpreadListActivity.class, new Intent(app, SpreadListActivity.class));
        ((RecyclerView) list.findViewById(R.id.layout_list)).getChildAt(2).performClick(); // Love, with no coins
        idle();
        assertTrue(((TextView) dialogView(R.id.description)).getText().toString().contains("at least 10"));
        dialogView(R.id.action_button).performClick();
        EarnCreditsActivity earn = open(EarnCreditsActivity.class, next(list));
        // No rewarded video has loaded, so the button only shows a toast and the balance stays at
        // 0.
        earn.findViewById(R.id.button).performClick();
        assertEquals("Not ready yet, try again!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, prefs().getInt("pref_tarot_coin_key", -1));

        // The SDK shows the unit's video (no ad server here) and calls back when it was watched to its end.
        String unit = earn.getString(R.string.rewarded_video_tarot_credit);
        // The SDK's rewarded-ad data is private and static, so it is reached by reflection. The
        // unit is marked as the one currently showing before the completion call is made.
        java.lang.reflect.Method data = MoPubRewardedVideoManager.class.getDeclaredMethod("getRewardedAdData");
        data.setAccessible(true);
        Object shown = data.invoke(null);
        java.lang.reflect.Method showing = shown.getClass().getDeclaredMethod("setCurrentlyShowingAdUnitId", String.class);
        showing.setAccessible(true);
        showing.invoke(shown, unit);
        // A reward of 10 on a balance of 0 must give 10, both in the prefs and in the coin count
        // text.
        MoPubRewardedVideoManager.onRewardedVideoCompleted(null, unit, MoPubReward.success("coins", 10));
        idle();
        assertEquals(10, prefs().getInt("pref_tarot_coin_key", -1));
        assertEquals("You have 10 Tarot Coins", text(earn, R.id.coin_count));
    }

    @Test
    public void theReminderPostsOnItsChannelOpensTheHomeAndLogsItsDismissal() throws Exception {
        // setClass makes the broadcast explicit, so it is delivered to NotificationReceiver.
        app.sendBroadcast(new Intent(NotificationReceiver.ACTION_ENTICE_USER_TAROT).setClass(app, NotificationReceiver.class));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The reminder is posted with id 311. Waiting covers posting that happens after the
        // broadcast call returns.
        assertTrue(Settle.until(() -> shadowOf(manager).getNotification(311) != null));
        Notification reminder = shadowOf(manager).getNotification(311);
        // The notification's channel id must name a channel the manager knows.
        assertNotNull(manager.getNotificationChannel(reminder.getChannelId()));

        // Sending the content intent must start the tarot home screen, as recorded on the
        // application's shadow.
        reminder.contentIntent.send();
        idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainTarotActivity.class.getName(), opened.getComponent().getClassName());
        // Sending the delete intent, which fires when the notification is dismissed, must log
        // "enticement_dismissed".
        reminder.deleteIntent.send();
        idle();
        assertTrue(AnalyticsEvents.logged.contains("enticement_dismissed"));
    }
}
