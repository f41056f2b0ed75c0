package com.meltara.speech.u;

import android.animation.ValueAnimator;

/**
 * An intro's slide step: moves the intro's title by the animated value (pixels).
 */
public class SlideUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private final InteractBaseActivity activity;

    public SlideUpdateListener(InteractBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must give floats. The value is the title's Y offset from where it was laid
        // out.
        activity.titleView.setTranslationY((float) animation.getAnimatedValue());
    }
}
