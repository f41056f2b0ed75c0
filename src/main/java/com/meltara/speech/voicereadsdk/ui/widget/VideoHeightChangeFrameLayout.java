package com.meltara.speech.voicereadsdk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.meltara.speech.voicereadsdk.ui.activity.interact.VideoInteractActivity;

/**
 * The interactive video's area above its page. It starts at full height in "default" model, where a
 * drag doesn't resize it (a page with the zero-screen model may be dragged from the start);
 * restoreHeight gives the video its own height above the page, a drag changes the height
 * ("change_height_model"), and at minHeight it is "zeroScreen": the page has the screen and the
 * video plays on in the floating window.
 */
public class VideoHeightChangeFrameLayout extends FrameLayout {

    public interface OnVideoHeightChangeListener {
        void onZeroScreen();
    }

    /** False: a drag leaves the height as it is. */
    public boolean heightChangeEnabled = true;
    public String model = "default";
    public int currentHeight;
    public int minHeight;
    public OnVideoHeightChangeListener heightChangeListener;

    public VideoHeightChangeFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Keeps currentHeight at the laid-out height, also after layouts that setHeight didn't
        // start.
        currentHeight = h;
    }

    public void setOnVideoHeightChangeListener(OnVideoHeightChangeListener listener) {
        heightChangeListener = listener;
    }

    public boolean isZeroScreen() {
        return "zeroScreen".equals(model);
    }

    public void setHasZeroModel(boolean hasZeroModel) {
        // Zero screen is kept. Otherwise this only picks between a resizable height and a fixed
        // one.
        if (!isZeroScreen()) model = hasZeroModel ? "change_height_model" : "default";
    }

    /**
     * The screen's width at the video's size (or aspectRatio when its size is unknown), leaving the
     * page at least a third of the screen; the video comes back from the floating window.
     */
    public void restoreHeight(boolean videoMode, int pageType, float aspectRatio, int videoWidth, int videoHeight, int isBlackScreen) {
        // The video's own size wins over aspectRatio. For example, a 1920x1080 video on a
        // 1080x1920 screen gives 1080 / 1.78 = 607, under the cap of 1280. With no usable ratio,
        // the height is the cap.
        float ratio = videoWidth > 0 && videoHeight > 0 ? (float) videoWidth / videoHeight : aspectRatio;
        int full = getRootView().getHeight();
        int height = ratio > 0 ? Math.min((int) (getWidth() / ratio), full * 2 / 3) : full * 2 / 3;
        // The context must be a VideoInteractActivity, or this cast throws.
        VideoInteractActivity activity = (VideoInteractActivity) getContext();
        // This runs only in float mode, before the height changes.
        if (activity.isFloatMode) VideoInteractActivity.applyPlayerMode(activity, false);
        model = "change_height_model";
        setHeight(height);
    }

    public void toZeroScreen() {
        boolean wasZero = isZeroScreen();
        model = "zeroScreen";
        setHeight(minHeight);
        // The listener hears only the first step into zero screen. Repeated calls don't call it
        // again.
        if (!wasZero && heightChangeListener != null) heightChangeListener.onZeroScreen();
    }

    private void setHeight(int height) {
        // Set at once, since onSizeChanged updates it only after the layout pass.
        currentHeight = height;
        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = height;
        setLayoutParams(params);
    }
}
