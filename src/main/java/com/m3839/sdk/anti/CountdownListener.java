package com.m3839.sdk.anti;

import com.m3839.sdk.common.base.TimerListener;

/**
 * Gets heartbeat ticks with the elapsed seconds and can clear the stored token.
 */
public interface CountdownListener extends TimerListener {
    void onTick(long currentSecond);
    void reset();
}
