/*
 * Supplies one pager page per HoroscopeDay, each a SunSignPredictionFragment for that day, titled
 * with the day's constant name rendered in the Avenir font loaded from assets.
 */
package com.belmerix.launcher3.custom;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import io.github.inflationx.calligraphy3.CalligraphyTypefaceSpan;
import io.github.inflationx.calligraphy3.TypefaceUtils;

class HoroscopePagerAdapter extends FragmentPagerAdapter {

    private final Context context;

    HoroscopePagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    @Override
    public int getCount() {
        // Tied to the enum, so adding a constant adds a page.
        return HoroscopeDay.values().length;
    }

    @Override
    public Fragment getItem(int position) {
        return SunSignPredictionFragment
                .newInstance(HoroscopeDay.values()[position]);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Enum toString gives the constant name, for example "TODAY", not the localized string id.
        String title = HoroscopeDay.values()[position].toString();
        final CalligraphyTypefaceSpan typefaceSpan =
                new CalligraphyTypefaceSpan(
                        TypefaceUtils.load(context.getAssets(), "fonts/Avenir.ttc"));

        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(title);
        // The span covers the whole title, from 0 to its length, and is exclusive so that text
        // added at either edge would not take the font.
        ssb.setSpan(typefaceSpan, 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return SpannableString.valueOf(ssb);
    }
}
