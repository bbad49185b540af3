package app;

import android.view.ViewGroup;

import androidx.transition.TransitionManager;

/**
 * Animates the next change of a view tree: views that appear, disappear, move or resize in
 * sceneRoot before the next frame are animated with the default transition.
 */
public final class ViewTransitions {

    private ViewTransitions() {
    }

    public static void animateChange(ViewGroup sceneRoot) {
        TransitionManager.beginDelayedTransition(sceneRoot);
    }
}
