/*
 * Floats a heart up from the bottom centre on each addLove call. The heart gets one of four
 * colours at random, rises by four fifths of the layout's height, drifts sideways, fades out over
 * 1.5 seconds, and is removed from the layout when its animation ends.
 */
package com.meltara.speech.voicereadsdk.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Random;

/**
 * Where likes show: each addLove floats a heart up from the bottom, drifting and fading.
 */
public class XlxVoiceLoveLayout extends FrameLayout {
    private static final int[] COLORS = {0xFFFF4D6A, 0xFFFFA629, 0xFF4DA6FF, 0xFF7ED957};
    private final Random random = new Random();

    public XlxVoiceLoveLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addLove() {
        TextView heart = new TextView(getContext());
        heart.setText("❤");
        heart.setTextSize(24);
        // Picks an index from 0 to COLORS.length - 1, so every heart takes one of the four
        // entries.
        heart.setTextColor(COLORS[random.nextInt(COLORS.length)]);
        addView(heart, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        // The sideways offset ranges from minus half to just under plus half of the width. For
        // example, with a width of 400 it lies between -200 and +200. Before the layout is
        // measured, width and height are 0, so the heart only fades where it was placed.
        heart.animate().translationY(-getHeight() * 0.8f).translationX((random.nextFloat() - 0.5f) * getWidth())
                .alpha(0f).setDuration(1500).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Removing the heart here keeps finished hearts from piling up as children
                        // of the layout.
                        removeView(heart);
                    }
                }).start();
    }
}
