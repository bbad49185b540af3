/*
 * Feeds the sidebar's ViewPager one inflated layout per SidebarPage, in list order, and titles
 * each tab from that page's string resource.
 */
package com.belmerix.launcher3.sidebar;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

class SidebarPagerAdapter
        extends PagerAdapter {

    private final SidebarService service;
    private final LayoutInflater inflater;
    private final List<SidebarPage> items;

    /**
     * The service is the inflation context, so pages pick up the sidebar theme it wraps around its
     * base context.
     */
    SidebarPagerAdapter(@NonNull SidebarService service,
                        @NonNull List<SidebarPage> items) {
        this.service = service;
        this.inflater = LayoutInflater.from(this.service);
        this.items = items;
    }

    private SidebarPage getItem(int position) {
        return items.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container,
                            int position,
                            Object object) {
        // The object is the View that instantiateItem returned, so it is removed directly.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return items != null
                ? items.size()
                : 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return service.getString(getItem(position).getTitleRes());
    }

    @Override
    public Object instantiateItem(ViewGroup container,
                                  int position) {
        @LayoutRes
        int layout = getItem(position).getLayoutRes();
        // attachToRoot is false, so the view is added once by hand and returned as the page key
        // that isViewFromObject compares by identity.
        View view = inflater.inflate(layout, container, false);

        container.addView(view);

        return view;
    }

    @Override
    public boolean isViewFromObject(View view,
                                    Object object) {
        return view == object;
    }
}
