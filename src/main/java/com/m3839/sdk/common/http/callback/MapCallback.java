/*
 * Request outcome callback that echoes back the request URL and parameter map along with the
 * result.
 */
package com.m3839.sdk.common.http.callback;

import java.util.Map;

/**
 * Http请求接口回调
 */
public interface MapCallback {
    void onSuccess(String url, Map<String, Object> parameters, String result);

    void onFailure(String url, Map<String, Object> parameters,int code, String result);
}
