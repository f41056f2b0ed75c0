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
                // An exception thrown by onSuccess, e.g. while parsing, goes to onFailure with -1,
                // as in BaseJsonCallback.
                callback.onSuccess(result);
            } catch (Exception e) {
                callback.onFailure(-1, e.getMessage());
            }
        }
    }

}
