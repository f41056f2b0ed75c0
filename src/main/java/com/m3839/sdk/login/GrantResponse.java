package com.m3839.sdk.login;

import com.m3839.sdk.common.bean.ResponseBean;

/**
 * [POST]用户授权请求的响应
 *
 */
public class GrantResponse extends ResponseBean<GrantData> {
}
