package com.m3839.sdk.common;

import com.m3839.sdk.common.http.callback.HttpCallback;

public class CallbackTask implements Runnable {

    public final String result;
    public final HttpCallback callback;

    /**
     * The client parameter is not stored.
     */
    public CallbackTask(HttpHelper client, HttpCallback callback, String result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public void run() {
        if (callback != null) {
            try {
                // Exceptions thrown by onSuccess are swallowed, so a failing callback fails
                // silently.
                callback.onSuccess(result);
            } catch (Exception ignored) {
            }
        }
    }

}
