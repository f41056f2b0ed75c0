/*
 * Counts down once per second on the main thread, showing the seconds left with a suffix, then the
 * close mark or nothing. performClick drops clicks made while counting if the caller chose so.
 */
package com.meltara.speech.voicereadsdk.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A page's close button that counts down first: it shows the seconds left (and a suffix), then the
 * close mark. Clicks before the end are dropped unless clickable while counting.
 */
public class CountDownCloseImg extends TextView {
    public boolean countDownFinished;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean clickableWhileCounting = true;

    public CountDownCloseImg(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void startCountDown(int seconds, boolean showCloseWhenDone, boolean clickableWhileCounting, String suffix) {
        this.clickableWhileCounting = clickableWhileCounting;
        countDownFinished = false;
        // Clears pending ticks so a restarted count does not run beside the old one.
        handler.removeCallbacksAndMessages(null);
        tick(seconds, showCloseWhenDone, suffix);
    }

    private void tick(int seconds, boolean showCloseWhenDone, String suffix) {
        if (seconds <= 0) {
            countDownFinished = true;
            setText("✕");
            setVisibility(showCloseWhenDone ? VISIBLE : GONE);
            return;
        }
        setText(seconds + suffix);
        // Example: 3 shows "3", "2", "1" a second apart, then the mark after three seconds; 0 or
        // less finishes at once.
        handler.postDelayed(() -> tick(seconds - 1, showCloseWhenDone, suffix), 1000);
    }

    @Override
    public boolean performClick() {
        // super.performClick is skipped while blocked, so the click listener is not called and
        // false is returned.
        return (countDownFinished || clickableWhileCounting) && super.performClick();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops ticks on a view that has left the window.
        handler.removeCallbacksAndMessages(null);
    }
}
