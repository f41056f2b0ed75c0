/*
 * Holds the token that AccessTokenCallback copies from the reply.
 */
package com.m3839.sdk.login;

/**
 * accessToken  数据对象
 */
public class AccessTokenData {
    public String accessToken;
}
