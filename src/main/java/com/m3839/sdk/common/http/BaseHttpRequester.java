/*
 * Contract for HTTP transports: form-style GET and POST with parameter and header maps, plus a raw
 * JSON body send, all reporting back through HttpCallback.
 */
package com.m3839.sdk.common.http;

import com.m3839.sdk.common.http.callback.HttpCallback;

import java.util.Map;

import org.json.JSONObject;

/**
 * HTTP 请求器
 */
public abstract class BaseHttpRequester {
    /**
     * Simple name of the runtime subclass, so logs name the concrete requester.
     */
    public final String tag = this.getClass().getSimpleName();

    public abstract void sendGet(String url, Map<String, Object> parameters, Map<String, String> headers, HttpCallback callback);

    public abstract void sendPost(String url, Map<String, Object> parameters, Map<String, String> headers, HttpCallback callback);

    public abstract void sendJson(String url, JSONObject json, HttpCallback callback);

}
