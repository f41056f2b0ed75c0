package com.meltara.speech.dialog;

import android.animation.ValueAnimator;

/**
 * Moves a progress dialog's bar with an animator of int values.
 */
public class ProgressAnimatorUpdater implements ValueAnimator.AnimatorUpdateListener {
    private final ProgressDialog dialog;

    public ProgressAnimatorUpdater(ProgressDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must be built with int values; a float value would fail the cast.
        dialog.setProgressValue((int) animation.getAnimatedValue());
    }
}
