/*
 * A settings entry whose title and summary come from string resources and which opens
 * SidebarSettingsActivity when clicked. It only offers the constructor used when inflating from
 * XML attributes.
 */
package com.belmerix.launcher3.sidebar.preference;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import androidx.preference.Preference;

import com.home.horoscope.libra.theme.R;

public class SidebarSettingsPreference extends Preference {
    public SidebarSettingsPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUpPreference();
    }

    private void setUpPreference() {
        setTitle(R.string.sidebar_pref_title);
        setSummary(R.string.sidebar_pref_summary);
        // The homeAsUp extra is set to true on the launch intent. The preference framework starts
        // this intent on click unless a click listener consumes it.
        setIntent(new Intent(getContext(), SidebarSettingsActivity.class).putExtra("homeAsUp", true));
    }
}
