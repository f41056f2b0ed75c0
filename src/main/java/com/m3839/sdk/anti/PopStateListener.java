/*
 * Refreshable callback that also receives a toggle's enabled state and errors as a code and a
 * message.
 */
package com.m3839.sdk.anti;

import com.m3839.sdk.common.listener.Refreshable;

public interface PopStateListener extends Refreshable {

    void onToggle(boolean enabled);

    void onError(int code, String message);

}
