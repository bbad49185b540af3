/*
 * Shares one value of type T among listeners. The first addListener reads the value through
 * readState and calls onStart, and removing the last listener calls onStop. setState stores a
 * changed value and posts a notification round to the main-thread executor. One lock guards the
 * listener set and the stored value.
 */
package app.core;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import androidx.work.impl.constraints.ConstraintListener;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;

public abstract class ConstraintTracker<T> {

    private static final String TAG = androidx.work.Logger.tagWithPrefix("ConstraintTracker");

    protected final Context appContext;
    protected final TaskExecutor taskExecutor;

    private final Object lock = new Object();
    /**
     * Keeps registration order and ignores a listener that is already present, so that listener
     * gets no second callback.
     */
    private final Set<ConstraintListener<T>> listeners = new LinkedHashSet<>();
    T currentState;

    /**
     * Keeps the application context, so the tracker does not hold the caller's context alive.
     */
    ConstraintTracker(Context context, TaskExecutor taskExecutor) {
        appContext = context.getApplicationContext();
        this.taskExecutor = taskExecutor;
    }

    public abstract T readState();

    public abstract void onStart();

    public abstract void onStop();

    public void addListener(ConstraintListener<T> listener) {
        synchronized (lock) {
            if (listeners.add(listener)) {
                if (listeners.size() == 1) {
                    currentState = readState();
                    androidx.work.Logger.get().debug(TAG, String.format("%s: initial state = %s", getClass().getSimpleName(), currentState));
                    onStart();
                }
                listener.onConstraintChanged(currentState);
            }
        }
    }

    public void removeListener(ConstraintListener<T> listener) {
        synchronized (lock) {
            if (listeners.remove(listener) && listeners.isEmpty()) {
                onStop();
            }
        }
    }

    public void setState(final T newState) {
        synchronized (lock) {
            // Equal values and two nulls are dropped without notifying anyone.
            if (currentState == newState || (currentState != null && currentState.equals(newState))) {
                return;
            }
            currentState = newState;
            final List<ConstraintListener<T>> listenersCopy = new ArrayList<>(listeners);
            taskExecutor.getMainThreadExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    for (ConstraintListener<T> listener : listenersCopy) {
                        // Reads currentState when the task runs, so after quick updates a round
                        // may deliver a later value than its own newState.
                        listener.onConstraintChanged(currentState);
                    }
                }
            });
        }
    }
}
