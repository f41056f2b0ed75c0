/*
 * Process-wide settings holder, created lazily through a holder class so creation is thread-safe.
 * It stores game and app identity, network retry and timeout values, the login mode (PAY unless
 * set) and an atomic initialized flag. init captures the application context and installs
 * CrashHandler as the default uncaught-exception handler.
 */
package com.m3839.sdk.common;

import android.content.Context;
import android.text.TextUtils;

import com.m3839.sdk.common.pay.LoginMode;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 全局配置管理类
 */
public class SdkConfig {
    private String appId;
    private String gameIcon;
    private String gameName;
    private String channel;
    private Context context;
    private String appName;
    private String serverKey;
    /**
     * Atomic so the flag can be read and cleared from different threads, for example by the
     * exit_game action before the app exits.
     */
    private AtomicBoolean initialized = new AtomicBoolean(false);
    private int retryCount;
    private int timeout;
    /**
     * 1 when the game requires real-name verification to play (set from the game's settings).
     */
    private int authStatus;
    /**
     * Static although the setter is an instance method, so the value is shared process-wide.
     */
    private static int sdkVersion;

    // 私有化构造，防止外部实例化
    private SdkConfig() {
    }

    // 单例实例获取（线程安全）
    public static SdkConfig getInstance() {
        return SdkConfigHolder.instance;
    }

    // 内部静态类实现单例
    public static class SdkConfigHolder {
        public static final SdkConfig instance = new SdkConfig();
    }

    private LoginMode mode = LoginMode.PAY;

    public LoginMode getMode() {
        return mode;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public int getTimeout() {
        return timeout;
    }

    public String getGameIcon() {
        return gameIcon;
    }

    public String getAppId() {
        return appId;
    }

    public String getGameName() {
        return gameName;
    }

    public String getChannel() {
        return channel;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Falls back to a string resource only after init has stored a context; before that it returns
     * whatever appName holds. The resource value is cached in appName.
     */
    public String getAppName() {
        if (TextUtils.isEmpty(appName)) {
            if (context != null) {
                this.appName = context.getResources().getString(R.string.f);
            }
        }
        return appName;
    }

    public String getServerKey() {
        return serverKey;
    }

    public int getSdkVersion() {
        return sdkVersion;
    }

    public int getAuthStatus() {
        return authStatus;
    }

    public void setAuthStatus(int authStatus) {
        this.authStatus = authStatus;
    }

    public boolean isInitialized() {
        return initialized.get();
    }

    public void setMode(LoginMode mode) {
        this.mode = mode;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }


    /**
     * 初始化配置
     */
    public void init(Context context) {
        if (context == null) {
            // A null context leaves everything unchanged, including the crash handler, which is
            // then not installed.
            return;
        }
        this.context = context.getApplicationContext();
        // CrashHandler.init runs before the handler is installed so that it records the previously
        // installed handler as the one to chain to.
        CrashHandler.getInstance().init(context);
        Thread.setDefaultUncaughtExceptionHandler(CrashHandler.getInstance());
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setGameIcon(String gameIcon) {
        this.gameIcon = gameIcon;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public void setInitialized(boolean initialized) {
        this.initialized.set(initialized);
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setServerKey(String serverKey) {
        this.serverKey = serverKey;
    }

    public void setSdkVersion(int sdkVersion) {
        SdkConfig.sdkVersion = sdkVersion;
    }
}
