package com.m3839.sdk.login.callback;

/**
 * A simple {@code class} used to deal with the error callback for the sdk login.
 */
public interface LoginErrorListener {

    /**
     * Callback for the error.
     *
     * @param error   error code
     * @param message error message
     */
    void onError(int error, String message);
}
