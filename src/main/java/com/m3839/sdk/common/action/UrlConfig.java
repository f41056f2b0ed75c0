/*
 * Abstract source of four base URLs, each returned as a UrlEntry that subclasses supply.
 */
package com.m3839.sdk.common.action;

/**
 * 域名配置
 */
public abstract class UrlConfig {
     public abstract UrlEntry getFcmUrl();
     public abstract UrlEntry getWebUrl();
     public abstract UrlEntry getApiUrl();
     public abstract UrlEntry getSdkUrl();
}
