package com.m3839.sdk.login.callback;

import com.m3839.sdk.login.bean.LoginCacheInfo;

/**
 * 登录回调接口
 */
@Deprecated
public interface LoginListener {

    /**
     * 登录结果回调
     *
     * @param isSuccess       是否登录成功
     * @param errorCode       错误码
     * @param loginCacheInfo  用户信息
     */
    void onResult(boolean isSuccess, int errorCode, LoginCacheInfo loginCacheInfo);

    /**
     * 登录完成回调
     * @param loginCacheInfo  用户信息
     */
    void onLoginComplete(LoginCacheInfo loginCacheInfo);

    /**
     * 登录失败回调
     * @param errorCode  错误码
     * @param message    错误信息
     */
    void onLoginError(int errorCode, String message);
}
