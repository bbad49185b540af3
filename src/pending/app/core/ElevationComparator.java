/*
 * Orders views by total depth, elevation plus translation Z, so lower views sort first; a view
 * that is not an ElevatedView counts as depth 0.
 */
package app.core;

import android.view.View;

import java.util.Comparator;

public class ElevationComparator implements Comparator<View> {

    @Override
    public int compare(View lhs, View rhs) {
        float lz = 0f;
        if (lhs instanceof ElevatedView) {
            ElevatedView elevatedView = (ElevatedView) lhs;
            lz = elevatedView.getElevation() + elevatedView.getTranslationZ();
        }
        float rz = 0f;
        if (rhs instanceof ElevatedView) {
            ElevatedView elevatedView = (ElevatedView) rhs;
            rz = elevatedView.getElevation() + elevatedView.getTranslationZ();
        }
        // Signum turns the float gap into -1, 0 or 1, so lz 4 and rz 1.5 give 1, and a small gap
        // such as 0.3 is not truncated to 0 by the int cast.
        return (int) Math.signum(lz - rz);
    }
}
