package com.m3839.sdk.anti;

import com.m3839.sdk.common.mvp.ICallback;

/**
 * Callback for toggle changes and errors.
 */
public interface PopStateListener extends ICallback {

    void onToggle(boolean enabled);

    void onError(int code, String message);

}
