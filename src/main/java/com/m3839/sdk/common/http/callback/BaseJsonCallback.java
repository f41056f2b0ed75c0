/*
 * Adapts HttpCallback for subclasses. Empty responses, and any exception thrown while handling a
 * response, become failures with code -1. Every failure is logged before handleFailure runs.
 */
package com.m3839.sdk.common.http.callback;

import android.text.TextUtils;

import com.m3839.sdk.common.util.Logger;

import org.json.JSONException;

public abstract class BaseJsonCallback implements HttpCallback {
    private static final String TAG = "HttpRequest";

    public abstract void handleFailure(int code, String message);

    public abstract void handleSuccess(String response) throws JSONException;

    private String buildErrorMessage(int code, String message) {
        // Example: code 500 and message "timeout" give "请求错误：code = 500, message = timeout".
        StringBuilder sb = new StringBuilder();
        sb.append("请求错误：");
        sb.append("code = " + code);
        sb.append(", message = " + message);
        return sb.toString();
    }

    @Override
    public void onSuccess(String response) {
        try {
            if (TextUtils.isEmpty(response)) {
                onFailure(-1, "服务端异常");
                return;
            }
            Logger.logInfo(TAG, "响应数据：" + response);
            handleSuccess(response);
        } catch (Exception e) {
            // e.getMessage() may be null, so handleFailure can receive a null message.
            onFailure(-1, e.getMessage());
        }
    }

    @Override
    public void onFailure(int code, String message) {
        Logger.logError(TAG, buildErrorMessage(code, message));
        handleFailure(code, message);
    }
}
