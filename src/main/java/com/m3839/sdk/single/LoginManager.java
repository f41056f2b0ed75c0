package com.m3839.sdk.single;

import android.app.Activity;

import com.m3839.sdk.common.SdkConfig;
import com.m3839.sdk.common.SdkCore;
import com.m3839.sdk.common.dialog.ErrorDialogFragment;
import com.m3839.sdk.common.http.BaseHttpRequester;
import com.m3839.sdk.common.pay.LoginMode;
import com.m3839.sdk.common.util.ConfigFileUtil;
import com.m3839.sdk.common.util.VerifyUtils;
import com.m3839.sdk.common.util.ToastUtil;
import com.m3839.sdk.login.SdkLogin;
import com.m3839.sdk.login.bean.LoginCacheInfo;
import com.m3839.sdk.login.callback.LoginListener;
import com.m3839.sdk.single.dialog.PolicyDialog;

import java.util.HashMap;

/**
 * A simple {@code class} that coordinates the entire login process.
 */
public class LoginManager implements LoginView {
    public final LoginPresenter presenter;
    public Activity activity;
    public LoginConfig config;
    public PolicyInfo policyInfo;
    // Callback to notify the login result
    public LoginCallback callback;
    public PolicyDialog policyDialog;
    // Error dialog with an exit button
    public ErrorDialogFragment errorDialog;

    /**
     * Used for Singleton pattern and lazy loading
     */
    public static class SingletonHolder {
        /**
         * Built lazily by the holder class and shared by all callers, so each init replaces the
         * previous activity, config and callback.
         */
        public static final LoginManager INSTANCE = new LoginManager();
    }

    public LoginManager() {
        this.presenter = new LoginPresenterImpl(this);
    }

    /**
     * Initialize LoginSDK manager class
     * @param activity An activity used for launching login page.
     */
    public void init(Activity activity,LoginConfig config, LoginCallback callback) {
        this.activity = activity;
        this.config = config;
        this.callback = callback;

        // The app id has to be set before SdkConfig is initialised and before the package name is
        // read for the headers below.
        SdkConfig.getInstance().setAppId(config.getGameId());
        SdkConfig.getInstance().init(activity.getApplicationContext());

        // Without the config file init stops after the toast and the callback is never called.
        if (!ConfigFileUtil.assetExists(activity, "hykb_anti.ini")) {
            ToastUtil.show(activity, "找不到该功能的配置文件，请查看SDK的接入文档");
            return;
        }

        // 获取登录行为的开关
        String gameId = config.getGameId();
        LoginPresenterImpl loginPresenter = (LoginPresenterImpl) presenter;
        LoginModelImpl model = (LoginModelImpl) loginPresenter.model;
        PresenterCallback resultCallback = new PresenterCallback(loginPresenter);
        BaseHttpRequester httpManager = SdkCore.getInstance().getHttpRequester();
        String url = LoginModelImpl.LOGIN_SWITCH_URL;
        long currentTimeMillis = System.currentTimeMillis();
        // The signature covers the game id, "0", the request path and the same timestamp that is
        // sent as "time", so both must come from one value.
        String sign = VerifyUtils.getVerifySign(gameId, "0", "game/init/loginSwitch", String.valueOf(currentTimeMillis),
                "<SIGN_KEY>");
        HashMap<String, Object> params = new HashMap<>();
        params.put("gameId", gameId);
        params.put("time", currentTimeMillis);
        params.put("sign", sign);
        HashMap<String, String> headers = new HashMap<>();
        headers.put("packageName", SdkConfig.getInstance().getContext().getPackageName());
        headers.put("sdkVersion", "1.2.0.0");
        SdkCore.getInstance().track(headers);
        // On a good response PresenterCallback either shows the policy dialog or calls startLogin
        // directly.
        httpManager.sendPost(url, params, headers, new PolicyResponseHandler(model, resultCallback));
    }


    @Override
    public boolean isActivityFinished() {
        // Always returns false.
        return false;
    }
    public void onDestroy() {
    }
    /**
     * Used to allow {@code LoginManager} to initiate a login request.
     */
    public void startLogin() {
        SdkConfig.getInstance().setMode(LoginMode.SINGLE);
        // Switches the SDK to single mode first so the session started below uses it.
        SdkLogin.initSdk(activity,config.getGameId(),config.getLoginType(),new LoginListener() {
            @Override
            public void onResult(boolean isSuccessful, int errorCode, LoginCacheInfo info) {
                // A failed login passes its error code on.
                notifyCallback(isSuccessful ? 100 : errorCode, isSuccessful ? "Login Success" : "Login Failed");
            }

            @Override
            public void onLoginComplete(LoginCacheInfo loginCacheInfo) {
                if(loginCacheInfo == null){
                    // No cached login, so the login panel is opened and its result is handled by
                    // LoginResultHandler.
                    SdkLogin.login(activity,new LoginResultHandler(LoginManager.this));
                }else{
                    notifyCallback(100, "Login Success");

                    if(policyDialog != null) {
                        policyDialog.dismiss();
                    }
                }
            }

            @Override
            public void onLoginError(int code, String message) {
                // 1102 and 2005 are both reported to the caller as 2005, "Exit Game".
                if (1102 == code
                        || 2005 == code) {
                    notifyCallback(2005,"Exit Game");
                } else if(2006 == code){
                    // 进入登录面板
                    SdkLogin.login(activity,new LoginResultHandler(LoginManager.this));
                } else{
                    if (callback != null) {
                        // Any other error code is passed on unchanged, together with its message.
                        callback.onResult(code, message);
                    }
                }
            }
        });
    }

    /**
     * Used to notify the callback of the result
     * @param code Status result code
     * @param message Status Information
     */
    public void notifyCallback(int code, String message) {
        if (callback != null) {
            callback.onResult(code, message);
        }
    }



}
