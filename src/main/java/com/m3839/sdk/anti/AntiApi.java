/*
 * Declares the heartbeat check: send the current anti token and play duration, and receive an
 * AntiResponse.
 */
package com.m3839.sdk.anti;

import com.m3839.sdk.common.listener.Controller;
import com.m3839.sdk.common.listener.ResultCallback;

public interface AntiApi extends Controller {

    void checkAnti(String anti_token, long duration,
                   ResultCallback<AntiResponse> callback);
}
