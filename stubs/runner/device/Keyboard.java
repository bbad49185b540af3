/*
 * The device's keyboard when the user types without pressing its action key: the text goes into
 * the focused field as the keyboard commits it, so that a field with suggestions (a SearchView's
 * drop-down) shows them; the runner's step enter:id=text. The window typed into is the one in
 * front, which has the input focus as on a device.
 */
package device;

import android.view.View;
import android.view.inputmethod.EditorInfo;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowViewRootImpl;

final class Keyboard {

    private Keyboard() {
    }

    static void enter(View view, String text) {
        if (!view.hasWindowFocus()) {
            ((ShadowViewRootImpl) Shadow.extract(view.getViewRootImpl())).callWindowFocusChanged(true);
        }
        view.requestFocus();
        view.onCreateInputConnection(new EditorInfo()).commitText(text, 1);
    }
}
