/*
 * Lazily created singleton that, in its constructor, builds a ProdUrlConfig and takes
 * HttpHelper.INSTANCE as the HTTP requester, then exposes both through getters.
 */
package com.m3839.sdk.common;

import com.m3839.sdk.common.action.UrlConfig;
import com.m3839.sdk.common.http.BaseHttpRequester;

import java.util.Map;

public class SdkCore {
    private BaseHttpRequester httpRequester;
    private UrlConfig urlConfig;

    // 私有构造函数 - 禁止外部实例化
    private SdkCore() {
        // 初始化所有依赖项
        initUrlConfig();
        // Each dependency is set once here; the public init methods would replace it if called
        // again.
        initHttpRequester();
    }

    // 单例实例获取
    public static SdkCore getInstance() {
        return SdkCoreHolder.INSTANCE;
    }

    // 内部静态类 - 保证线程安全
    public static class SdkCoreHolder {
        public static final SdkCore INSTANCE = new SdkCore();
    }

    public UrlConfig getUrlConfig() {
        return urlConfig;
    }

    public BaseHttpRequester getHttpRequester() {
        return httpRequester;
    }


    public void track(Map<String, String> map) {
        // A null map returns at once.
        if (map == null) {
            return;
        }
        SdkCore.getInstance().getUrlConfig();
    }

    public void initHttpRequester() {
        httpRequester = HttpHelper.INSTANCE;
    }

    public void initUrlConfig() {
        urlConfig = new ProdUrlConfig();
    }
}
