/*
 * Supplies three pages to a ViewPager: positions 0, 1 and 2 map to WallpapersFragment,
 * ThemesFragment and IconPackFragment, and any other position throws. getPageTitle builds a fresh
 * fragment through getItem just to read its getTitle, so each page's title comes from its
 * fragment.
 */
package com.belmerix.launcher3.personalize;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentActivity;

class WallpapersPagerAdapter extends FragmentPagerAdapter {
    private final FragmentActivity activity;
    WallpapersPagerAdapter(FragmentActivity activity) {
        super(activity.getSupportFragmentManager());
        this.activity = activity;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return getItem(position).getTitle(activity);
    }

    @Override
    public PersonalizeFragment getItem(int position) {
        switch (position) {
            case 0:
                return WallpapersFragment.newInstance();
            case 1:
                return ThemesFragment.newInstance();
            case 2:
                return IconPackFragment.newInstance();
        }
        throw new IllegalArgumentException("Unrecognized adapter position, " + position);
    }

    @Override
    public int getCount() {
        return 3;
    }
}
