/*
 * Parses the raw reply of the access-token request into an AccessTokenResponse and passes it on to
 * a ResultCallback. UserGrantRequester.requestAccessToken creates one of these for each request
 * and passes itself as requester, whose tag is used only for logging.
 */
package com.m3839.sdk.login;

import com.m3839.sdk.common.http.callback.HttpCallback;
import com.m3839.sdk.common.listener.ResultCallback;
import com.m3839.sdk.common.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * accessToken  响应回调
 */
public class AccessTokenCallback implements HttpCallback {
    public final UserGrantRequester requester;
    public final ResultCallback callback;

    public AccessTokenCallback(UserGrantRequester requester, ResultCallback callback) {
        this.requester = requester;
        this.callback = callback;
    }

    @Override
    public void onSuccess(String response) throws JSONException {
        Logger.logInfo(UserGrantRequester.getTag(requester), "accessToken onResponseSuccess");
        // Malformed JSON throws a JSONException out of this method before the callback runs.
        JSONObject jsonObject = new JSONObject(response);
        AccessTokenResponse loginResponse = new AccessTokenResponse();
        loginResponse.setCode(jsonObject.optInt("code"));
        AccessTokenData data = new AccessTokenData();
        loginResponse.setData(data);
        // Only a code of exactly 100 with a result object fills accessToken. Any other code still
        // reaches callback.onSuccess with an empty data object, so the caller must check the code
        // itself.
        if (loginResponse.getCode() == 100) {
            JSONObject resultObj = jsonObject.optJSONObject("result");
            if (resultObj != null) {
                data.accessToken = resultObj.optString("access_token");
            }
        }

        if (callback != null) {
            callback.onSuccess(loginResponse);
        }
    }

    @Override
    public void onFailure(int errorCode, String errorMsg) {
        Logger.logInfo(UserGrantRequester.getTag(requester), "accessToken onResponseError code:" + errorCode + ",msg:" + errorMsg);

        if (callback != null) {
            callback.onFailure(errorCode, errorMsg);
        }
    }
}
