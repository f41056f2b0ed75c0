/*
 * A single callback reports the end of the login flow with a code and a message.
 */
package com.m3839.sdk.single;

/**
 * 登录流程结果：100 为成功，其余为错误码
 */
public interface LoginCallback {
    void onResult(int code, String message);
}
