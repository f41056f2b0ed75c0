package com.m3839.sdk.single;

/**
 * 登录结果回调接口
 */
public interface SingleLoginCallback {

    /**
     * 登录成功回调
     * @param user 用户信息
     */
    void onSuccess(UserInfo user);

    /**
     * 登录失败回调
     */
    void onFailed(int errorCode, String message);

}
