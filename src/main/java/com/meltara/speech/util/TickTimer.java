/*
 * A main-looper Handler re-posts one Runnable each period; after cancel, a new start ticks with no
 * callback.
 */
package com.meltara.speech.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs tickCallback on the main thread once a period, from start until pause or cancel.
 */
public class TickTimer {
    public Runnable tickCallback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long period;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Re-posting first lets the callback stop the loop by calling pause or cancel.
            handler.postDelayed(this, period);
            if (tickCallback != null) tickCallback.run();
        }
    };

    public void start(long periodMs) {
        period = periodMs;
        // Removing a pending tick keeps a repeated start from running two loops.
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, periodMs);
    }

    public void pause() {
        handler.removeCallbacks(tick);
    }

    public void cancel() {
        pause();
        tickCallback = null;
    }
}
