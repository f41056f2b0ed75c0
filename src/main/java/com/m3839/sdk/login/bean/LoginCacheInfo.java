/*
 * Holds a cached login as plain values. The user id, type, token and nickname are fixed by the
 * constructor, while the access token starts as null and is the only field that can be set later.
 */
package com.m3839.sdk.login.bean;

/**
 * 本地缓存的登录信息：用户id、登录类型、用户token、昵称，以及授权后取得的 access token
 */
public class LoginCacheInfo {
    private String userId;
    private String type;
    private String token;
    private String nick;
    private String accessToken;

    public LoginCacheInfo(String userId, String type, String token, String nick) {
        this.userId = userId;
        this.type = type;
        this.token = token;
        this.nick = nick;
    }

    public String getUserId() {
        return userId;
    }

    public String getType() {
        return type;
    }

    public String getToken() {
        return token;
    }

    public String getNick() {
        return nick;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
