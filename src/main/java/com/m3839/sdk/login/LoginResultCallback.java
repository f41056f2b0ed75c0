/*
 * Adapts LoginManager's result listener to the game's LoginListener. On success it also restarts
 * anti-addiction and checks the privacy terms for the stored activity.
 */
package com.m3839.sdk.login;

import android.app.Activity;

import com.m3839.sdk.anti.AntiManager;
import com.m3839.sdk.common.bean.ErrorInfo;
import com.m3839.sdk.login.callback.LoginListener;

/**
 * 登录响应回调
 */
public class LoginResultCallback implements LoginResultListener {
    public final LoginListener listener;
    public final Activity activity;

    public LoginResultCallback(LoginManager manager, LoginListener listener, Activity activity) {
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public void onFailure(ErrorInfo error) {
        if (listener != null) {
            // Failures pass only the error code, with no login info.
            listener.onResult(false, error.getCode(), null);
        }
    }

    @Override
    public void onSuccess(int errorCode, String errorMsg) {
        if (listener != null) {
            listener.onResult(true, errorCode, SdkLogin.getLastLoginInfo());
        }
        // 停止防沉迷
        AntiManager.getInstance().stopPresenter();

        // 启动防沉迷
        SdkLogin.startAntiAddiction(this.activity);

        // 隐私协议更新检测
        SdkLogin.checkPrivacy(activity);
    }
}
