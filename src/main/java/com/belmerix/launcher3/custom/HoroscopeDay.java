/*
 * The three horoscope days; the pager uses their declaration order as its page order.
 */
package com.belmerix.launcher3.custom;

import com.home.horoscope.libra.theme.R;

public enum HoroscopeDay {
    YESTERDAY(R.string.yesterday),
    TODAY(R.string.today),
    TOMORROW(R.string.tomorrow);

    HoroscopeDay(int id) {
    }
}
