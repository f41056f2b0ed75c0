package com.m3839.sdk.anti;

import com.m3839.sdk.common.SdkConfig2;
import com.m3839.sdk.common.SdkCore;
import com.m3839.sdk.common.http.BaseHttpRequester;
import com.m3839.sdk.common.http.callback.HttpCallback;
import com.m3839.sdk.common.listener.ResultCallback;
import com.m3839.sdk.common.util.LoginCache;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks with the auth host whether the cached login is still alive, and reports the result
 * through a ResultCallback.
 */
public class AliveChecker implements AntiDialogView {
    /**
     * Built once, when the class is first loaded, so SdkCore must already hold its URL config by
     * then.
     */
    public static final String aliveUrl = SdkCore.getInstance().getUrlConfig().getWebUrl().url + "kuaibao/android/devsdk.php";

    public void checkAlive(ResultCallback<Boolean> callback) throws JSONException {
        BaseHttpRequester requester = SdkCore.getInstance().getStatsReporter();
        String url = aliveUrl;
        JSONObject params = new JSONObject();
        params.put("c", "authgame");
        params.put("a", "checkAlive");
        params.put("v", "1546");
        params.put("app_id", SdkConfig2.getInstance().getAppId());
        params.put("uid", LoginCache.getUid());
        params.put("type", LoginCache.getType());
        params.put("user_token", LoginCache.getToken());
        // Any code other than 100, 5001, 2002 and 1000 calls neither callback method, so the
        // caller gets no answer for it.
        requester.sendJson(url, params, new HttpCallback() {
            @Override
            public void onSuccess(String response) throws JSONException {
                JSONObject data = new JSONObject(response);
                int error = data.optInt("code");
                String message = data.optString("msg");
                JSONObject result = data.optJSONObject("result");
                // A 100 without a result object falls through every branch and is not reported.
                if (error == 100 && result != null) {
                    boolean online = result.optBoolean("alive");
                    callback.onSuccess(online);
                } else if (error == 5001) {
                    // 5001 counts as a valid answer of "not alive", not as a failure.
                    callback.onSuccess(false);
                } else if (error == 2002 || error == 1000) {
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
