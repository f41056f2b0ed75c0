/*
 * Public entry point. login attaches a SingleLoginCallback to the shared LoginManager, and
 * getCurrentUser turns the SDK's last cached login into a UserInfo.
 */
package com.m3839.sdk.single;

import android.app.Activity;

import com.m3839.sdk.login.SdkLogin;
import com.m3839.sdk.login.bean.LoginCacheInfo;

/**
 * 登录SDK入口类，提供登录相关API
 */
public class SingleSdk {
    /**
     * 获取当前登录用户，未登录时返回 null
     */
    public static UserInfo getCurrentUser(){
        LoginCacheInfo loginCacheInfo =  SdkLogin.getLastLoginInfo();

        // Returns null when no login is cached, so callers must handle a missing user.
        if(loginCacheInfo == null){
            return null;
        }

        UserInfo user = new UserInfo(loginCacheInfo.getUserId(), loginCacheInfo.getNick(),
                loginCacheInfo.getType(), loginCacheInfo.getAccessToken());
        return user;
    }

    /**
     * 显示登录界面
     * @param activity 启动登录界面的Activity
     * @param config 登录配置
     * @param callback 登录结果回调
     */
    public static void login(Activity activity, LoginConfig config, SingleLoginCallback callback) {

        if(config ==  null){
            // A null config is replaced by a default one with a null game id and login type 0.
            config = new LoginConfig.Builder().build();
        }

        LoginManager.SingletonHolder.INSTANCE.init(activity, config, new LoginCallback(){
            @Override
            public void onResult(int code, String message) {
                // Only code 100 counts as success, and the user is then read back from the login
                // cache, so onSuccess can receive null when nothing is cached. Every other code,
                // such as 2005 on exit, goes to onFailed.
                if(code == 100){
                    UserInfo user = getCurrentUser();

                    if(callback != null) {
                        callback.onSuccess(user);
                    }
                }else{
                    if(callback != null) {
                        callback.onFailed(code, message);
                    }
                }
            }

        });
    }
}
