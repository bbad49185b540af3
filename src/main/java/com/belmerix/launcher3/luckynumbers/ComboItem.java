/*
 * Immutable holder for one drawable resource id that ComboAdapter displays.
 */
package com.belmerix.launcher3.luckynumbers;

public class ComboItem {
    private int resId;

    public ComboItem(int resId) {
        this.resId = resId;
    }
    public int getResId() {
        return resId;
    }
}
