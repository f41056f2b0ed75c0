/*
 * Measures as a FrameLayout, then cuts one side to fit aspectRatio and measures again with both
 * sides exact.
 */
package com.meltara.speech.voicereadsdk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A frame kept at its content's aspect ratio within the space it is given. Resize modes: 0 fits
 * inside, 1 fixes the width, 2 fixes the height.
 */
public class AspectRatioFrameLayout extends FrameLayout {
    private float aspectRatio;
    private int resizeMode;

    public AspectRatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAspectRatio(float ratio) {
        if (aspectRatio != ratio) {
            aspectRatio = ratio;
            requestLayout();
        }
    }

    public void setResizeMode(int mode) {
        if (resizeMode != mode) {
            resizeMode = mode;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // Without a ratio or with a zero side, the first measure stands.
        if (aspectRatio <= 0 || width == 0 || height == 0) return;
        // Example: 1080x1920 space, ratio 1.78, mode 0: 1080/1920 = 0.56 < 1.78, so width stays
        // and height becomes 1080/1.78 = 607. Any mode other than 0 and 1 keeps the height.
        boolean fixWidth = resizeMode == 1 || resizeMode == 0 && (float) width / height < aspectRatio;
        if (fixWidth) height = (int) (width / aspectRatio);
        else width = (int) (height * aspectRatio);
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
