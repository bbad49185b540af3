package app.core;

import android.content.Context;
import android.content.ContextWrapper;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/** Wraps an activity's base context for ViewPump (and so Calligraphy's fonts). */
public final class LocaleContextWrapper {

    private LocaleContextWrapper() {
    }

    public static ContextWrapper wrap(Context base) {
        return ViewPumpContextWrapper.wrap(base);
    }
}
