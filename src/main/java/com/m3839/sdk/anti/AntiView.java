package com.m3839.sdk.anti;

import com.m3839.sdk.common.listener.ActivityGuard;

/**
 * Screen that shows the popup matching each heartbeat response code.
 */
public interface AntiView extends ActivityGuard {
    void hideLoading();

    void showTipPopup(AntiConfig data);

    void showFirstPopup(AntiConfig data);

    void showOfflinePopup(AntiConfig data);

    void allowPlay();

    void showSwitchPopup(AntiConfig data);

    /**
     * The heartbeat failed: re-check the real-name status or restart the clock.
     */
    void checkIdcardStatus();
}
