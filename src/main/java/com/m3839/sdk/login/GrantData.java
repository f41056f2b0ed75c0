package com.m3839.sdk.login;

/**
 * 登录数据对象
 *
 */
public class GrantData {
    // 提示内容
    public String content;
    // 访问令牌
    public String accessToken;
}
