package com.m3839.sdk.common.action;

/**
 * 域名配置
 */
public abstract class UrlConfig {
     /**
      * Each entry gives a base URL that callers extend with a path.
      */
     public abstract UrlEntry getPayAction();
     public abstract UrlEntry getSingleAction();
     public abstract UrlEntry getLoginAction();
     public abstract UrlEntry getRealNameAction();
}
