/*
 * Clips the image to a rounded rectangle through an outline provider. The corner radius follows
 * the view's current size.
 */
package com.meltara.speech.voicereadsdk.ui.widget;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

/**
 * An image with rounded corners (a fifth of its shorter side).
 */
public class XzVoiceRoundImageView extends ImageView {

    public XzVoiceRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // For example, a 200×100 view gets a corner radius of 100 / 5 = 20.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), Math.min(view.getWidth(), view.getHeight()) / 5f);
            }
        });
        // Without clipping to the outline, the outline would only shape the shadow, and the image
        // would still draw square corners.
        setClipToOutline(true);
    }
}
