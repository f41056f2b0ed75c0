/*
 * A single static method starts a repeating press animation on a view.
 */
package com.meltara.speech.animation;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.View;

/**
 * The hand that points at a button: it taps without end.
 */
public class GestureAnimator {

    public static void start(View view) {
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("scaleX", 1f, 0.8f), PropertyValuesHolder.ofFloat("scaleY", 1f, 0.8f));
        // Each pass shrinks both axes from 1 to 0.8 in 500 ms, and REVERSE mode grows them back
        // over the next 500 ms. One tap cycle therefore takes a second and repeats without end.
        animator.setDuration(500);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.start();
    }
}
