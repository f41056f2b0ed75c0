package com.meltara.speech.voicereadsdk.ui.widget;

import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A layer over the page in which the reward flies: flyToView moves a coin from one view to another
 * (both anywhere on screen); the animator listener hears when it lands.
 */
public class XlxVoiceRewardView extends FrameLayout {
    private AnimatorListenerAdapter animatorListener;

    public XlxVoiceRewardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAnimatorListener(AnimatorListenerAdapter listener) {
        animatorListener = listener;
    }

    public void flyToView(View from, View to) {
        int[] here = new int[2];
        int[] start = new int[2];
        int[] end = new int[2];
        // All three positions are on-screen coordinates. They are made relative to this layer to
        // place the coin inside it.
        getLocationOnScreen(here);
        from.getLocationOnScreen(start);
        to.getLocationOnScreen(end);
        TextView coin = new TextView(getContext());
        coin.setText("🪙");
        coin.setTextSize(28);
        addView(coin, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // The coin starts at the centre of from. It lands with its top left on to's top left, not
        // on its centre.
        coin.setX(start[0] - here[0] + from.getWidth() / 2f);
        coin.setY(start[1] - here[1] + from.getHeight() / 2f);
        // The coin is removed after landing. The listener, which may be null, hears the
        // animation's events, including its end.
        coin.animate().x(end[0] - here[0]).y(end[1] - here[1]).setDuration(600).withEndAction(() -> removeView(coin))
                .setListener(animatorListener).start();
    }
}
