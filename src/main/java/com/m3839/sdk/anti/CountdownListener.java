/*
 * Receives the play clock's callbacks: onTick with elapsed seconds to send a heartbeat, and reset,
 * which AntiCheckPresenter uses to clear its token.
 */
package com.m3839.sdk.anti;

import com.m3839.sdk.common.listener.BaseContract;

public interface CountdownListener extends BaseContract {
    void onTick(long currentSecond);
    void reset();
}
