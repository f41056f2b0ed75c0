package com.m3839.sdk.anti;

import android.os.Handler;
import android.os.Looper;

/**
 * Utility class for managing periodic heartbeat ticks at a fixed interval (60 seconds).
 *
 * Provides control over scheduling of a repeating tick event
 * that notifies the registered listener at regular intervals.
 */
public class HeartbeatTimer {

    public final Handler handler;
    public TickListener tickListener;
    public boolean stopped;
    public boolean scheduled;
    public final Runnable tickRunnable;

    /**
     * Holder for the shared timer instance.
     */
    public static class TimerHolder {
        public static final HeartbeatTimer instance = new HeartbeatTimer();
    }

    /**
     * Returns the shared instance of HeartbeatTimer.
     *
     * @return the global {@code HeartbeatTimer} instance
     */
    public static HeartbeatTimer getInstance() {
        return TimerHolder.instance;
    }

    /**
     * Interface definition for receiving timed tick callbacks.
     */
    public interface TickListener {
        /**
         * Called once per tick interval (60 seconds).
         */
        void onTick();
    }

    /**
     * Constructs and initializes the timer with a main-thread Handler and tick logic.
     */
    public HeartbeatTimer() {
        handler = new Handler(Looper.getMainLooper());
        stopped = false;
        scheduled = false;
        tickRunnable = new Runnable() {
            @Override
            public void run() {
                if (tickListener != null) {
                    tickListener.onTick();
                }
                // Reschedule next tick
                if (!stopped) {
                    handler.postDelayed(this, 60000L);
                }
            }
        };
    }

    /**
     * Registers a listener to receive tick notifications.
     * Replaces any previously registered listener.
     *
     * @param listener the {@link TickListener} to be notified on each tick
     */
    public void setTickListener(TickListener listener) {
        tickListener = listener;
    }

    /**
     * Starts the timer if not already scheduled.
     */
    public void start() {
        // The scheduled flag keeps repeated start calls from posting the runnable more than once,
        // which would multiply the tick rate.
        if (scheduled) return;
        handler.post(tickRunnable);
        scheduled = true;
        stopped = false;
    }

}
