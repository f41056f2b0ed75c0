package com.m3839.sdk.login;

import com.m3839.sdk.common.bean.ResponseBean;

/**
 * accessToken  响应信息
 */
public class AccessTokenResponse extends ResponseBean<AccessTokenData> {
}
