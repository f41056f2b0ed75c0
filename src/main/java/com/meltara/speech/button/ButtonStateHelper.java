package com.meltara.speech.button;

import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A download button's look while downloading: filled from the left to the percent done. Its own
 * background is kept (as the tag) and put back by clearProgress.
 */
public class ButtonStateHelper {

    /**
     * A ClipDrawable's level runs from 0 to 10000, so the percent is multiplied by 100: 45% gives
     * level 4500.
     */
    public static void setProgress(TextView button, int percent) {
        // Only the first call swaps the background. Later calls only move the level.
        if (!(button.getBackground() instanceof LayerDrawable)) {
            // clearProgress restores from the tag, so the tag must not be used for anything else
            // meanwhile.
            button.setTag(button.getBackground());
            ClipDrawable done = new ClipDrawable(new ColorDrawable(0xffff5a1f), Gravity.START, ClipDrawable.HORIZONTAL);
            button.setBackground(new LayerDrawable(new Drawable[]{new ColorDrawable(0xffffb08f), done}));
        }
        ((LayerDrawable) button.getBackground()).getDrawable(1).setLevel(percent * 100);
    }

    public static void clearProgress(TextView button) {
        if (button.getBackground() instanceof LayerDrawable) button.setBackground((Drawable) button.getTag());
    }
}
