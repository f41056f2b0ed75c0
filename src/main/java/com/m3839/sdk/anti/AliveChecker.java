/*
 * Asks the server whether the logged-in session is still alive and answers through a Boolean
 * ResultCallback. checkAlive sends one JSON body made of fixed controller, action and version
 * values plus the app id and the uid, type and token held by LoginCache. It then maps the reply
 * code to a success or a failure. The endpoint is fixed when the class initializes, so SdkCore's
 * URL config must be ready before first use.
 */
package com.m3839.sdk.anti;

import com.m3839.sdk.common.SdkConfig;
import com.m3839.sdk.common.SdkCore;
import com.m3839.sdk.common.http.BaseHttpRequester;
import com.m3839.sdk.common.http.callback.HttpCallback;
import com.m3839.sdk.common.listener.ResultCallback;
import com.m3839.sdk.common.util.LoginCache;

import org.json.JSONException;
import org.json.JSONObject;

public class AliveChecker implements AntiDialogView {
    /**
     * Built once from the web base URL during static initialization; later changes to the URL
     * config are not seen here.
     */
    public static final String aliveUrl = SdkCore.getInstance().getUrlConfig().getWebUrl().url + "kuaibao/android/devsdk.php";

    public void checkAlive(ResultCallback<Boolean> callback) throws JSONException {
        BaseHttpRequester requester = SdkCore.getInstance().getHttpRequester();
        JSONObject params = new JSONObject();
        params.put("c", "authgame");
        params.put("a", "checkAlive");
        params.put("v", "1546");
        params.put("app_id", SdkConfig.getInstance().getAppId());
        params.put("uid", LoginCache.getUid());
        params.put("type", LoginCache.getType());
        params.put("user_token", LoginCache.getToken());
        // 100 with a result and 5001 are answers; any other code goes to onFailure.
        requester.sendJson(aliveUrl, params, new HttpCallback() {
            @Override
            public void onSuccess(String response) throws JSONException {
                JSONObject data = new JSONObject(response);
                int error = data.optInt("code");
                String message = data.optString("msg");
                JSONObject result = data.optJSONObject("result");
                // Example: {"code":100,"result":{"alive":true}} gives onSuccess(true). A missing
                // alive key gives false, and code 100 without a result object falls through to
                // onFailure(100, msg).
                if (error == 100 && result != null) {
                    boolean online = result.optBoolean("alive");
                    callback.onSuccess(online);
                } else if (error == 5001) {
                    callback.onSuccess(false);
                } else {
                    // A reply with no code key reads as 0 and lands here, as does any code other
                    // than 100 and 5001.
                    callback.onFailure(error, message);
                }
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                callback.onFailure(code, errorMsg);
            }
        });
    }

}
