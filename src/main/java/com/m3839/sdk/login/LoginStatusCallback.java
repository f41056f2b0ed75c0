package com.m3839.sdk.login;

import com.m3839.sdk.common.listener.ActivityGuard;

/**
 * 登录状态（异常、正常、去验证）
 *
 */
public interface LoginStatusCallback extends ActivityGuard {
    /**
     * 请求异常
     */
    void onRequestError(int errorCode, String errorMsg);

    /**
     * 正常    1000：有效
     */
    void onInitSuccess(GameInfo gameInfo);

    /**
     * 去验证  1102
     */
    void onAccountVerify(GameInfo gameInfo);

    /**
     * 退出弹窗
     */
    void showExitDialog();
}
