/*
 * Mutable holder for one base URL string; callers append paths directly to url.
 */
package com.m3839.sdk.common.action;

/**
 * 域名实体类
 */
public class UrlEntry {
    public String url;
}
