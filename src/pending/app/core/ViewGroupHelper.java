package app.core;

import android.os.Build;
import android.view.ViewGroup;

/**
 * Helper to access APIs on {@link ViewGroup} for API compatibility.
 */
class ViewGroupHelper {

    /**
     * Factory method to create the implementation.
     *
     * @param viewGroup the wrapped {@link ViewGroup}
     * @return the implementation instance
     */
    static OverlayImpl createImpl(ViewGroup viewGroup) {
        // API 18 and higher use the platform overlay; older releases go through the legacy factory
        // instead.
        if (Build.VERSION.SDK_INT >= 18) {
            return new OverlayImplApi18(viewGroup);
        }
        return OverlayImplLegacy.create(viewGroup);
    }

    static void setLayoutSuppressed(ViewGroup viewGroup, boolean suppressed) {
        // The same API 18 split as createImpl decides which suppressor handles the call.
        if (Build.VERSION.SDK_INT >= 18) {
            LayoutSuppressorApi18.suppressLayout(viewGroup, suppressed);
        } else {
            LayoutSuppressorLegacy.suppressLayout(viewGroup, suppressed);
        }
    }
}
