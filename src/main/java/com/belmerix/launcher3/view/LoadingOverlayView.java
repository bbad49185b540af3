/*
 * Full-screen overlay that covers the launcher workspace and later becomes a "setup complete"
 * screen waiting for a touch. It inflates its own layout and takes every touch on itself.
 * showSetupComplete shrinks the image, swaps in a looping swipe animation, grows the image back,
 * and only then arms touch handling. After that, the first touch hides the overlay. It then
 * scrolls the workspace left or opens the app drawer, depending on whether the workspace has
 * custom content.
 */
package com.belmerix.launcher3.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.android.launcher3.Launcher;
import com.home.horoscope.libra.theme.R;
import com.transitionseverywhere.ChangeText;
import com.transitionseverywhere.Fade;
import com.transitionseverywhere.TransitionManager;
import com.transitionseverywhere.TransitionSet;
import com.belmerix.launcher3.HubLauncher;

import util.AnimationEndListener;

public class LoadingOverlayView extends ConstraintLayout implements View.OnTouchListener {

    /**
     * Stays false until the grow animation ends, so touches that arrive before the setup-complete
     * sequence finishes are swallowed with no action.
     */
    private boolean swipeEnabled;

    private final HubLauncher launcher;

    private final View closeButton;
    private final TextView loadingTitle;
    private final TextView loadingText;
    private final LottieAnimationView loadingImage;

    public LoadingOverlayView(Context context) {
        this(context, null);
    }

    public LoadingOverlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingOverlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The context must resolve to a HubLauncher, or the cast fails while the view is being
        // constructed.
        launcher = (HubLauncher) Launcher.getLauncher(context);

        inflate(context, R.layout.workspace_loading, this);

        setBackgroundColor(ContextCompat.getColor(context, R.color.workspaceLoadingBackground));
        // The overlay handles its own touches, so they never reach the workspace underneath.
        setOnTouchListener(this);

        closeButton = findViewById(R.id.close_button);
        loadingTitle = findViewById(R.id.loading_title);
        loadingText = findViewById(R.id.loading_text);
        loadingImage = findViewById(R.id.loading_image);
    }

    public void showSetupComplete() {
        final Interpolator interpolator = new AccelerateDecelerateInterpolator();

        final Animation shrinkAnimation = AnimationUtils.loadAnimation(launcher, R.anim.shrink_with_spin);
        shrinkAnimation.setInterpolator(interpolator);

        Animation growAnimation = AnimationUtils.loadAnimation(launcher, R.anim.grow_with_spin);
        growAnimation.setInterpolator(interpolator);
        // The grow animation takes the shrink's duration, so both halves of the spin last equally
        // long.
        growAnimation.setDuration(shrinkAnimation.getDuration());
        growAnimation.setAnimationListener(new AnimationEndListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public void onAnimationEnd(Animation animation) {
                swipeEnabled = true;
            }
        });

        // Chains the two animations. The Lottie content is replaced only after shrinking ends, so
        // the swap happens while the image is at its smallest, and then the image grows back.
        shrinkAnimation.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                loadingImage.setAnimation(R.raw.swipe_right_animation);
                loadingImage.setRepeatCount(LottieDrawable.INFINITE);
                loadingImage.setRepeatMode(LottieDrawable.RESTART);
                loadingImage.playAnimation();
                loadingImage.startAnimation(growAnimation);
            }
        });

        // The button fade and the text swaps use the shrink's duration, so they finish together
        // with the first half of the image animation.
        final TransitionSet transitionSet = new TransitionSet()
                .setDuration(shrinkAnimation.getDuration())
                .addTransition(new Fade().addTarget(closeButton))
                .addTransition(new ChangeText()
                        .setChangeBehavior(ChangeText.CHANGE_BEHAVIOR_OUT_IN)
                        .addTarget(loadingTitle))
                .addTransition(new ChangeText()
                        .setChangeBehavior(ChangeText.CHANGE_BEHAVIOR_OUT_IN)
                        .addTarget(loadingText));

        // Must run before the visibility and text changes below. The transition captures the
        // current state here and animates the changes made after it.
        TransitionManager.beginDelayedTransition(this, transitionSet);

        closeButton.setVisibility(VISIBLE);
        loadingTitle.setText(R.string.setup_complete_title);
        // Without a custom content page, the swipe-right animation is rotated by -90 degrees so it
        // points up, matching the swipe-up instructions.
        if (launcher.getWorkspace().hasCustomContent()) {
            loadingText.setText(R.string.swipe_right_instructions);
        } else {
            loadingText.setText(R.string.swipe_up_instructions);
            loadingImage.setRotation(-90f);
        }

        loadingImage.startAnimation(shrinkAnimation);

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Once armed, any touch event completes the flow, not only a swipe gesture.
        if(swipeEnabled) {
            launcher.setScrollLeftCompleted();
            launcher.hideLoadingContainer();

            if (launcher.getWorkspace().hasCustomContent()) {
                launcher.getWorkspace().scrollLeft();
            } else {
                // no custom content page, so just open the app drawer
                launcher.showAppsView(true, true);
            }
            launcher.setLoading(false);
        }
        // Returns true in every case, so the overlay consumes all touches whether or not it is
        // armed.
        return true;
    }

}
