/*
 * Immutable login settings, a game id and a login type, built through Builder; LoginManager reads
 * both when it initialises and when it starts login.
 */
package com.m3839.sdk.single;

/**
 * 登录配置类，用于配置SDK登录相关参数
 */
public class LoginConfig {

    private String gameId;
    private int loginType;

    /**
     * Values are copied when build runs, so later setter calls on the same builder leave an
     * already built config unchanged.
     */
    private LoginConfig(Builder builder) {
        this.gameId = builder.gameId;
        this.loginType = builder.loginType;
    }

    public String getGameId() {
        return gameId;
    }

    public int getLoginType() {
        return loginType;
    }

    /**
     * 配置构建器
     */
    public static class Builder {
        /**
         * Unset fields keep the Java defaults, gameId null and loginType 0, which is what
         * SingleSdk.login uses when it is given a null config.
         */
        public String gameId;
        public int loginType;

        /**
         * 设置登录类型
         * @param loginType 登录类型
         * @return Builder实例
         */
        public Builder setLoginType(int loginType) {
            this.loginType = loginType;
            return this;
        }
        
        public Builder setGameId(String gameId) {
            this.gameId = gameId;
            return this;
        }
        /**
         * 构建LoginConfig对象
         * @return LoginConfig实例
         */
        public LoginConfig build() {
            return new LoginConfig(this);
        }
    }
}
