/*
 * Fetches the game's init configuration. requestGameInfo signs the app id with a millisecond
 * timestamp, posts both with the shared common parameters to the API base URL plus "game/init",
 * and turns the JSON reply into a GameInfoResponse for the callback. Transport failures pass
 * through with their own code and message, while an empty body or any parse exception becomes code
 * -1. The callback may be null, in which case every result is dropped.
 */
package com.m3839.sdk.login;

import android.text.TextUtils;

import com.m3839.sdk.common.SdkConfig;
import com.m3839.sdk.common.SdkCore;
import com.m3839.sdk.common.listener.ResultCallback;
import com.m3839.sdk.common.holder.ControllerHolder;
import com.m3839.sdk.common.http.callback.HttpCallback;
import com.m3839.sdk.common.util.Logger;
import com.m3839.sdk.common.util.VerifyUtils;

import org.json.JSONObject;

import java.util.HashMap;

public class InitRequester extends ControllerHolder<LoginStatusContract> implements GameInfoRequester {

  public InitRequester(LoginStatusContract model) {
    super(model);
  }

  @Override
  public void requestGameInfo(final ResultCallback<GameInfoResponse> callback) {
    HttpCallback httpCallback = new HttpCallback() {
      @Override
      public void onSuccess(String response) {
        Logger.logInfo(tag, "init onResponseSuccess response:" + response);
        // An empty body is not parsed; it is reported as failure -1 with a localized message.
        if (TextUtils.isEmpty(response)) {
          if (callback != null) {
            String errorMsg = SdkConfig.getInstance().getContext().getString(com.m3839.sdk.common.R.string.i);
            callback.onFailure(-1, errorMsg);
          }
          return;
        }
        try {
          JSONObject json = new JSONObject(response);
          GameInfoResponse bean = new GameInfoResponse();
          bean.setCode(json.optInt("code"));
          bean.setMessage(json.optString("msg"));
          GameInfo loginInfo = new GameInfo();
          bean.setData(loginInfo);

          JSONObject data = json.optJSONObject("data");
          // Only code 1000 fills GameInfo from data, and code 1102 keeps just the maintenance text
          // in extra, which the maintenance dialog later shows. Any other code still goes to
          // onSuccess with an empty GameInfo, so the caller must check the code.
          switch (bean.getCode()) {
            case 1000:
              loginInfo.parseFromJson(data);
              break;
            case 1102:

              data.optString("maintenanceStartTime");
              data.optString("maintenanceEndTime");
              loginInfo.extra = data.optString("maintenanceContent");
              break;
            default:
              break;
          }

          if (callback != null) {
            callback.onSuccess(bean);
          }
        } catch (Exception e) {
          // Any exception while parsing, such as malformed JSON or a 1102 reply with no data
          // object, is reported as -1 with the exception message.
          if (callback != null) {
            callback.onFailure(-1, e.getMessage());
          }
        }
      }

      @Override
      public void onFailure(int code, String msg) {
        Logger.logInfo(tag, "init onResponseError code:" + code + ",msg:" + msg);
        if (callback != null) {
          callback.onFailure(code, msg);
        }
      }

    };

    String gameId = SdkConfig.getInstance().getAppId();
    long timestamp = System.currentTimeMillis();
    String path = "game/init";
    // The sign covers the same app id and timestamp that go into params, so both must come from
    // these locals.
    String sign = VerifyUtils.getVerifySign(gameId, "0", path, String.valueOf(timestamp), "YOUR_SIGN_KEY");

    HashMap<String, Object> params = new HashMap<>();
    params.put("gameId", gameId);
    params.put("time", timestamp);
    params.put("sign", sign);

    SdkCore core = SdkCore.getInstance();
    String initUrl = core.getUrlConfig().getApiUrl().url + path;
    core.getHttpRequester().sendPost(initUrl, params, CommonParams.getCommonParams(), httpCallback);
  }
}
