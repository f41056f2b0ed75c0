package com.m3839.sdk.login;

import com.m3839.sdk.common.listener.BaseContract;

/**
 * 登录约定（状态控制、登录结果）
 *
 */
public interface LoginStatusContract extends BaseContract {
}
