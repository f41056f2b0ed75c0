/*
 * Turns an authorization result, from the external screen or from a web login, into a server grant
 * request and routes the outcome to the LoginCallback view. Both entry points validate their input
 * and then call doLogin, which asks the UserGrantRequester model for a grant. On code 1000 it
 * rewrites the login cache and stores the access token, while codes 2002 and 2003 show bind and
 * ban prompts instead. Every reply is dropped once the view's activity has finished.
 */
package com.m3839.sdk.login;

import android.content.Intent;
import android.text.TextUtils;

import com.m3839.sdk.common.SdkConfig;
import com.m3839.sdk.common.bean.ErrorInfo;
import com.m3839.sdk.common.bean.ResponseBean;
import com.m3839.sdk.common.listener.ResultCallback;
import com.m3839.sdk.common.presenter.BasePresenter;
import com.m3839.sdk.common.util.LoginCache;
import com.m3839.sdk.common.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Presenter for the authorization result. accessToken holds the access token from the last
 * successful grant.
 */
public class LoginPresenter extends BasePresenter<LoginCallback, LoginService> implements LoginViewContract {
  public String accessToken;

  public LoginPresenter(LoginCallback callback) {
    super(callback);
  }

  @Override
  public LoginService createModel() {
    return new UserGrantRequester(this);
  }

  /**
   * requestCode is only logged, since the caller has already filtered for 1001. resultCode 100
   * means success and 2002 carries a failure message; anything else, or a missing Intent, is
   * reported as an invalid token.
   */
  public void onActivityResultHandle(int requestCode, int resultCode, Intent data) {
    Logger.logInfo(tag, "checkLoginActivityResult requestCode:" + requestCode + ",resultCode:" + resultCode);
    if (resultCode == 100 && data != null) {
      String uid = data.getStringExtra("user_info_sdk_id");
      String token = data.getStringExtra("user_info_sdk_token");
      String type = data.getStringExtra("user_info_sdk_type");
      String nick = data.getStringExtra("user_info_sdk_nick");
      // The token is masked in the log and in the failure report below.
      Logger.logInfo(tag, "uid：" + uid + "，token：" + (TextUtils.isEmpty(token) ? "" : "***")
              + "，type：" + type + ",nick：" + nick);
      // All four values must be non-empty. If any is missing, the result counts as an expired
      // token and a grant failure is reported with the token masked.
      if (!TextUtils.isEmpty(uid)
              && !TextUtils.isEmpty(type)
              && !TextUtils.isEmpty(token)
              && !TextUtils.isEmpty(nick)) {
        Logger.logInfo(tag, "checkLoginActivityResult checkUser");
        doLogin(uid, nick, type, token);
      } else {
        ResponseBean errorResponse = ErrorInfo.tokenExpiredError();
        view.onLoginFailure(errorResponse.getCode(),errorResponse.getMessage());
        Logger.logInfo(tag, "checkLoginActivityResult onLoginFailure");
        String extra = "用户数据异常:" + "uid=" + uid + ",type=" + type + ",token=" + (TextUtils.isEmpty(token) ? "" : "***") + ",nick=" + nick;
        CommonParams.reportGrantFailure(errorResponse.getCode(), extra);
      }
    } else if (resultCode == 2002 && data != null) {
      String errorMsg = data.getStringExtra("user_info_sdk_failmsg");
      ResponseBean errorResponse = new ErrorInfo(resultCode, errorMsg);
      view.onLoginFailure(errorResponse.getCode(), errorResponse.getMessage());
      CommonParams.reportGrantFailure(errorResponse.getCode(), errorResponse.getMessage());
    } else {
      ResponseBean errorResponse = ErrorInfo.tokenInvalidError();
      view.onLoginFailure(errorResponse.getCode(), errorResponse.getMessage());
    }
  }

  public void onWebLoginResult(String data, int code, String msg) {
    Logger.logInfo(tag, "checkLoginWebResult code:" + code + ",msg:" + msg
            + ",json:" + (TextUtils.isEmpty(data) ? "" : "***"));
    // Only code 100 is parsed, and with code 100 and an empty data string no callback is made at
    // all. Any other code goes to the view with an empty message.
    if (code == 100) {
      if (!TextUtils.isEmpty(data)) {
        try {
          JSONObject json = new JSONObject(data);
          // getString throws when a key is missing, so a reply lacking any of the four fields ends
          // in a parse error instead of a login.
          String userId = json.getString("userId");
          String nick = json.getString("nick");
          String token = json.getString("token");
          String loginType = json.getString("loginType");
          doLogin(userId, nick, loginType, token);
        } catch (JSONException e) {
          Logger.logError(tag, "e:" + e.getMessage());
          ResponseBean errorResponse = ErrorInfo.parseError();
          view.onLoginFailure(errorResponse.getCode(), errorResponse.getMessage());
        }
      }
    } else {
      view.onLoginFailure(code, "");
    }
  }

  public void doLogin(final String userId, final String nick, final String loginType, final String token) {

    model.requestLogin(userId, nick, loginType, token, new ResultCallback<GrantResponse>() {
      @Override
      public void onSuccess(GrantResponse grantResponse) {
        GrantData data = grantResponse.getData();
        // Results that arrive after the activity has finished are dropped, so the view is never
        // touched once it is gone.
        if (!view.isActivityFinished()) {
          switch (grantResponse.getCode()) {
            case 1000:
              // The cache is cleared before saving, so no entry from an earlier account survives
              // next to the new one.
              LoginCache.clear();
              // 成功则缓存数据
              LoginCache.saveNick(nick);
              // Set before onLoginSuccess, so code that reads the presenter's token during the
              // success callback sees the new value.
              LoginPresenter.this.accessToken = data.accessToken;
              LoginCache.saveLogin(userId, loginType, token);
              // Stored in seconds: a currentTimeMillis of 5,000 becomes 5.
              LoginCache.saveLoginTime(System.currentTimeMillis() / 1000);

              view.onLoginSuccess(grantResponse);

              break;

            // 2002 takes its prompt text from data.content, so the reply must carry a data object;
            // the buttons use ids 20003 and 20004.
            case 2002:
              // 弹框提示
              ((LoginCallback) view).onShowBindDialog(
                      data.content,
                      SdkConfig.getInstance().getContext().getString(com.m3839.sdk.common.R.string.a),
                      20003,
                      SdkConfig.getInstance().getContext().getString(com.m3839.sdk.common.R.string.d),
                      20004);
              break;

            // 2003 uses the response message as the ban prompt text, with the same button ids
            // 20003 and 20004.
            case 2003:
              // 弹框提示
              ((LoginCallback) view).onShowBanDialog(
                      grantResponse.getMessage(),
                      SdkConfig.getInstance().getContext().getString(com.m3839.sdk.common.R.string.a),
                      20003,
                      SdkConfig.getInstance().getContext().getString(com.m3839.sdk.common.R.string.c),
                      20004);
              break;
            default:
              // Any other server code is a failure that carries the server's own code and message.
              view.onLoginFailure(grantResponse.getCode(), grantResponse.getMessage());
              break;
          }
        }
      }

      @Override
      public void onFailure(int code, String errorMsg) {
        if (view.isActivityFinished()) {
          return;
        }

        view.onLoginFailure(code, errorMsg);
      }
    });
  }
}
