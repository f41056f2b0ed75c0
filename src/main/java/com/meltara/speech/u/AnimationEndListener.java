package com.meltara.speech.u;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * The end of an intro's entry animation: the intro is done (onEnterAnimationEnd).
 */
public class AnimationEndListener extends AnimatorListenerAdapter {
    private final InteractBaseActivity activity;

    public AnimationEndListener(InteractBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Runs on each end of the animation it is attached to, starting the interactive video.
        activity.onEnterAnimationEnd();
    }
}
