package com.meltara.speech.util;

/**
 * A TickTimer with its period fixed: counts play time in steps of the period.
 */
public class PlayTimer extends TickTimer {
    public final long period;

    public PlayTimer(long period) {
        this.period = period;
    }

    /**
     * Ticks every period; calling again restarts the wait from now.
     */
    public void start() {
        start(period);
    }
}
