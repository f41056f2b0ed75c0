/*
 * Adapts a plain HttpCallback to a MapCallback by attaching the request URL and parameters
 * captured at construction. This lets UserGrantRequester's listener see which request it is
 * answering.
 */
package com.m3839.sdk.login;

import com.m3839.sdk.common.http.callback.HttpCallback;
import com.m3839.sdk.common.http.callback.MapCallback;

import java.util.Map;

/**
 * 将响应连同请求地址与请求参数转发给监听器
 */
public class GrantResponseForwarder implements HttpCallback {
    public final String url;
    public final Map params;
    public final MapCallback listener;

    public GrantResponseForwarder(MapCallback listener,
                                  String url, Map params) {
        this.listener = listener;
        this.url = url;
        this.params = params;
    }

    @Override
    public void onSuccess(String response) {
        // A null listener turns both outcomes into no-ops.
        if (listener != null) {
            listener.onSuccess(url, params, response);
        }
    }

    @Override
    public void onFailure(int errorCode, String errorMsg) {
        if (listener != null) {
            listener.onFailure(url, params, errorCode, errorMsg);
        }
    }
}
