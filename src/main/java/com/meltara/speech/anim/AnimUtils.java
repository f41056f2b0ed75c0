/*
 * A static helper that starts an endless, evenly paced spin on a view.
 */
package com.meltara.speech.anim;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

public class AnimUtils {

    /** Spins the view about its centre, one turn per duration, without end. */
    public static void rotate(View view, long duration) {
        // The pivot sits at half the view's width and height, so the view turns in place rather
        // than about its top-left corner.
        RotateAnimation rotate = new RotateAnimation(0f, 359f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(duration);
        // Linear interpolation keeps the speed constant, so no slow-down shows where one turn ends
        // and the next begins.
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setRepeatCount(Animation.INFINITE);
        view.startAnimation(rotate);
    }
}
