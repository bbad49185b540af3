/*
 * Stores small tarot app values in one private preferences file: a coin balance, the last startup
 * date string, a random seed and an unlock flag for each ad unit. Every accessor opens the same
 * file through getPreferences. Every write uses commit, which saves synchronously before
 * returning, and the lint suppression on the class covers those commit calls.
 */
package com.belmerix.tarot.lib.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Random;

@SuppressLint("ApplySharedPref")
public class TarotSettings {

    private static final String TAROT_COINS = "pref_tarot_coin_key";
    private static final String LAST_STARTUP = "pref_tarot_last_startup";
    private static final String SEED = "pref_tarot_seed_key";

    private TarotSettings() { }

    /**
     * Returns the caller's own today when nothing has been saved yet, so a first launch reads as
     * having started today.
     */
    public static String getLastStartupDate(final Context context, final String today) {
        return getPreferences(context).getString(LAST_STARTUP, today);
    }

    private static SharedPreferences getPreferences(final Context context) {
        return context.getSharedPreferences("tarot_prefs", Context.MODE_PRIVATE);
    }

    /**
     * The ad unit string itself is the preference key, in the same file as the fixed keys; a unit
     * never stored reads as true.
     */
    public static boolean getRequestUnlockStatus(final Context context, String ad_unit) {
        return getPreferences(context).getBoolean(ad_unit, true);
    }

    public static  int getSeed(final Context context) {
        // -1 marks a seed that was never stored; nextInt(1000000) yields 0 to 999999, so it never
        // collides with that marker. The new seed is committed at once so later calls return the
        // same value, though a later setSeed(-1) would cause a fresh one to be drawn.
        int seed = getPreferences(context).getInt(SEED, -1);
        if(seed==-1) {
            seed = new Random().nextInt(1000000);
            getPreferences(context).edit().putInt(SEED,seed).commit();
        }
        return seed;
    }

    // Returns -1 on the first call, after storing the initial value of 0.
    public static int getTarotCoins(final Context context) {
        int coins = getPreferences(context).getInt(TAROT_COINS, -1);
        if (coins == -1) {
            getPreferences(context).edit().putInt(TAROT_COINS, 0).commit();
        }
        return coins;
    }

    public static void setLastStartupDate(final Context context,final String today) {
        getPreferences(context).edit().putString(LAST_STARTUP,today).commit();
    }

    public static void setRequestUnlockStatus(final Context context, String ad_unit, boolean status) {
        getPreferences(context).edit().putBoolean(ad_unit, status).commit();
    }

    public static void setSeed(final Context context,int seed) {
        getPreferences(context).edit().putInt(SEED, seed).commit();
    }

    public static void setTarotCoins(final Context context, int coins) {
        getPreferences(context).edit().putInt(TAROT_COINS, coins).commit();
    }

}
