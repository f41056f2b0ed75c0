/*
 * Crops the image to an oval outline and draws a white ring over its edge.
 */
package com.meltara.speech.voicereadsdk.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

/**
 * A round image in a white ring (the avatars of the people who got the reward).
 */
public class XlxVoiceCircleBorderImageView extends ImageView {
    private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);

    public XlxVoiceCircleBorderImageView(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
        border.setStyle(Paint.Style.STROKE);
        border.setColor(0xffffffff);
        // Stroke of 1dp in pixels.
        border.setStrokeWidth(context.getResources().getDisplayMetrics().density);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setOval(0, 0, view.getWidth(), view.getHeight());
            }
        });
        // On a non-square view the clip is an oval while the ring is a circle of the shorter side.
        setClipToOutline(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        // Pulling the radius in by half the stroke keeps the whole ring inside: a 60px view at
        // density 3 draws at radius 28.5, so the ring spans 27 to 30.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius - border.getStrokeWidth() / 2, border);
    }
}
