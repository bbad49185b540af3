/*
 * The user's drag gestures for the device runner, done as the widget's own touch handling ends them:
 * - step refresh:id: a pull on that SwipeRefreshLayout; its spinner shows and its OnRefreshListener is called;
 * - step seek:id=N: a drag of that SeekBar's thumb to N; its listener gets start tracking, the progress
 *   change with fromUser=true, then stop tracking; on another slider (a colour bar) the finger goes down and up
 *   at N % of its width on its upper bar.
 * It adds no app behaviour.
 */
package device;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

final class Gestures {

    private Gestures() {
    }

    static void run(String kind, View view, String arg) throws Exception {
        if (kind.equals("seek")) {
            seek(view, Integer.parseInt(arg.substring(arg.indexOf('=') + 1)));
        } else {
            refresh(view);
        }
    }

    static void refresh(View view) throws Exception {
        SwipeRefreshLayout layout = (SwipeRefreshLayout) view;
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        layout.setRefreshing(true);
        if (listener.get(layout) != null) { // the pull's end notifies the listener
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        }
    }

    static void seek(View view, int progress) throws Exception {
        if (!(view instanceof SeekBar)) {
            long now = SystemClock.uptimeMillis();
            float x = view.getWidth() * progress / 100f;
            for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                MotionEvent event = MotionEvent.obtain(now, now, action, x, view.getHeight() / 4f, 0);
                view.dispatchTouchEvent(event);
                event.recycle();
            }
            return;
        }
        SeekBar bar = (SeekBar) view;
        call(bar, SeekBar.class, "onStartTrackingTouch");
        Method set = android.widget.ProgressBar.class.getDeclaredMethod("setProgressInternal", int.class, boolean.class, boolean.class);
        set.setAccessible(true);
        set.invoke(bar, progress, true, false);
        call(bar, SeekBar.class, "onStopTrackingTouch");
    }

    private static void call(View view, Class<?> type, String name) throws Exception {
        Method method = type.getDeclaredMethod(name);
        method.setAccessible(true);
        method.invoke(view);
    }
}
