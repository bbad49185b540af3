/*
 * Fills the Wallpapers page of the personalize screen with a tab strip and a pager of three child
 * pages. The pager adapter creates each page on demand from its position, and it builds a page
 * just to read its tab title. The tab layout takes its labels from those titles. The list-related
 * hooks of PersonalizeFragment are not used, because this page has no list of its own.
 */
package com.belmerix.launcher3.personalize;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.home.horoscope.libra.theme.R;

/**
 * The Wallpapers page of the personalize screen: its own tabs for featured wallpapers, server
 * collections and the device's photos.
 */
public class WallpapersFragment extends PersonalizeFragment {

    public static WallpapersFragment newInstance() {
        return new WallpapersFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_wallpapers, container, false);
        ViewPager pager = root.findViewById(R.id.wallpapers_view_pager);
        // A limit of 2 on either side covers all three pages, so once they are created none are
        // destroyed while the user switches tabs.
        pager.setOffscreenPageLimit(2);
        // The child fragment manager ties the pages to this fragment's lifecycle instead of the
        // activity's.
        pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public PersonalizeFragment getItem(int position) {
                // The positions must stay in step with getCount: 0 is featured, 1 is collections,
                // 2 is the device's photos.
                switch (position) {
                    case 0:
                        return WallpapersFeaturedFragment.newInstance();
                    case 1:
                        return CollectionsFragment.newInstance();
                    case 2:
                        return DeviceWallpapersFragment.newInstance();
                }
                // Any position outside 0 to 2 ends up here.
                throw new IllegalArgumentException("Unrecognized adapter position, " + position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // A new page is created only to read its title, using the activity field inherited
                // from PersonalizeFragment.
                return getItem(position).getTitle(activity);
            }

            @Override
            public int getCount() {
                // This count must match the number of cases in getItem.
                return 3;
            }
        });
        TabLayout tabs = root.findViewById(R.id.wallpapers_tab_layout);
        // The tabs are built from the adapter's count and page titles, and selecting a tab moves
        // the pager.
        tabs.setupWithViewPager(pager);
        return root;
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        // The page holds a pager instead of a list, so onCreateView never asks for an adapter.
        return null;
    }

    @Override
    protected String getTitle(Context context) {
        return context.getString(R.string.wallpapers);
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        // onCreateView here never asks for a layout manager, just as it never asks for an adapter.
        return null;
    }
}
