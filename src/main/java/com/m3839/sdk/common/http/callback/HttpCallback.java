/*
 * Raw string response callback; onSuccess may throw JSONException while parsing the body.
 */
package com.m3839.sdk.common.http.callback;

import org.json.JSONException;

/**
 * http 请求回调
 */
public interface HttpCallback {
    public  void onSuccess(String responseText) throws JSONException;
    public  void onFailure(int code, String responseText);
}
