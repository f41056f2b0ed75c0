/*
 * Lazily created singleton that builds page addresses: a fixed pay page, plus login and ID-card
 * pages appended to SdkCore's web base URL.
 */
package com.m3839.sdk.common.report;

import com.m3839.sdk.common.SdkCore;

/**
 * 域名配置
 */
public class UrlConfig {
    private static volatile UrlConfig instance;

    private UrlConfig() {
    }

    public static UrlConfig getInstance() {
        // Double-checked locking; volatile makes the constructed instance visible to other
        // threads.
        if (instance == null) {
            synchronized (UrlConfig.class) {
                if (instance == null) {
                    instance = new UrlConfig();
                }
            }
        }
        return instance;
    }

    public String getQdPayUrl() {
        return "https://m.appstore.example/qd-pay.html";
    }

    public String getLoginUrl() {
        return SdkCore.getInstance().getUrlConfig().getWebUrl().url + "sdk/login.php";
    }

    public String getIdCardUrl() {
        return SdkCore.getInstance().getUrlConfig().getWebUrl().url + "sdk/idcard.php";
    }
}
