package com.m3839.sdk.anti;

import com.m3839.sdk.common.base.ActivityGuard;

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
}
