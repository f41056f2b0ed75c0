package com.meltara.speech.util;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that drops the clicks that follow one within half a second.
 */
public abstract class SafeClickListener implements View.OnClickListener {
    private static final long INTERVAL = 500;
    private long nextClickTime;

    public abstract void onSafeClick(View view);

    @Override
    public void onClick(View view) {
        long now = SystemClock.elapsedRealtime();
        // Elapsed time since boot, so clock changes cannot block clicks. Dropped clicks do not
        // extend the wait.
        if (now < nextClickTime) return;
        nextClickTime = now + INTERVAL;
        onSafeClick(view);
    }
}
