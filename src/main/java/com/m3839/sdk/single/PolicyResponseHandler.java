/*
 * Parses the login-switch JSON reply into a PolicyInfo and hands it to a ResultCallback. Code 1000
 * means success. Transport failures are forwarded through handleFailure. Other codes go through
 * the inherited onFailure path.
 */
package com.m3839.sdk.single;

import com.m3839.sdk.common.http.callback.BaseJsonCallback;
import com.m3839.sdk.common.listener.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class PolicyResponseHandler extends BaseJsonCallback {
    public final ResultCallback callback;

    public PolicyResponseHandler(LoginModelImpl model, ResultCallback callback) {
        super();
        this.callback = callback;
    }

    @Override
    public void handleFailure(int stateCode, String error) {
        if (null != callback) {
            callback.onFailure(stateCode, error);
        }
    }

    @Override
    public void handleSuccess(String response) throws JSONException {
        JSONObject rootObject = new JSONObject(response);
        int code = rootObject.optInt("code");
        String msg = rootObject.optString("msg");
        PolicyInfo info;
        JSONObject dataObject = rootObject.optJSONObject("data");
        // A reply without a data object still yields an empty PolicyInfo (content null, validity
        // 0), so a success then skips the time check and shows the dialog.
        if (null == dataObject) {
            info = new PolicyInfo();
        } else {
            int status = dataObject.optInt("status");
            String content = dataObject.optString("content");
            int validity = dataObject.optInt("validity");
            String contentNet = dataObject.optString("contentNet");
            info = new PolicyInfo(status, content,contentNet,validity);
        }

        // handleSuccess calls callback.onSuccess directly, while handleFailure guards against a
        // null callback.
        if (1000 == code) {
            callback.onSuccess(info);
        } else {
            // The server's code and msg go to the inherited onFailure rather than straight to
            // callback.
            onFailure(code, msg);
        }
    }
}
