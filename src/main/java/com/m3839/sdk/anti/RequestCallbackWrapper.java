package com.m3839.sdk.anti;

import com.m3839.sdk.common.http.callback.HttpCallback;
import com.m3839.sdk.common.http.callback.ResponseCallback;

import java.util.Map;

/**
 * Turns a raw HttpCallback into ResponseCallback calls that carry the request URL (as token) and
 * its params.
 */
public class RequestCallbackWrapper implements HttpCallback {
    public final ResponseCallback callback;
    public final String token;
    /**
     * The map is held as given, so later changes to it show up in both callbacks.
     */
    public final Map params;

    public RequestCallbackWrapper(ResponseCallback callback,
                           String token, Map params) {
        this.callback = callback;
        this.token = token;
        this.params = params;
    }

    @Override
    public void onSuccess(String response) {
        if (callback != null) {
            callback.onResponseSuccess(token, params, response);
        }
    }

    @Override
    public void onFailure(int code, String errorMsg) {
        if (callback != null) {
            callback.onResponseError(token, params, code, errorMsg);
        }
    }
}
