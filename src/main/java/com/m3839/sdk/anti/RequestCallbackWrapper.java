/*
 * AntiApiImpl builds one wrapper per heartbeat from the request URL and form params, so its
 * MapCallback can rebuild the full URL for error reports. With a null callback both results do
 * nothing.
 */
package com.m3839.sdk.anti;

import com.m3839.sdk.common.http.callback.HttpCallback;
import com.m3839.sdk.common.http.callback.MapCallback;

import java.util.Map;

/**
 * Turns a raw HttpCallback into MapCallback calls that carry the request URL (as token) and
 * its params.
 */
public class RequestCallbackWrapper implements HttpCallback {
    public final MapCallback callback;
    public final String token;
    /**
     * This is the same map object AntiApiImpl filled, held by reference.
     */
    public final Map params;

    public RequestCallbackWrapper(MapCallback callback,
                           String token, Map params) {
        this.callback = callback;
        this.token = token;
        this.params = params;
    }

    @Override
    public void onSuccess(String response) {
        if (callback != null) {
            callback.onSuccess(token, params, response);
        }
    }

    @Override
    public void onFailure(int code, String errorMsg) {
        if (callback != null) {
            callback.onFailure(token, params, code, errorMsg);
        }
    }
}
