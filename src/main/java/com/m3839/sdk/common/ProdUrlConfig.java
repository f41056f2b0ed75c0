/*
 * Production endpoints for UrlConfig. Each getter returns a new UrlEntry whose url is a fixed
 * https base. When SERVER_PROPERTY is set, all four getters return that same value instead.
 */
package com.m3839.sdk.common;

import android.util.Pair;

import com.m3839.sdk.common.action.UrlConfig;
import com.m3839.sdk.common.action.UrlEntry;

public class ProdUrlConfig extends UrlConfig {
    /**
     * System property that, when set (e.g. "http://127.0.0.1:8080/"), replaces every host below;
     * runs and tests point it at the local stand-in server.
     */
    public static final String SERVER_PROPERTY = "m3839.server";

    private static String host(String prodUrl) {
        String server = System.getProperty(SERVER_PROPERTY);
        // Read on every call, so changing the property affects later lookups; an empty value
        // counts as unset.
        return server == null || server.isEmpty() ? prodUrl : server;
    }

    public ProdUrlConfig() {
    }

    @Override
    public
    UrlEntry getFcmUrl() {
        UrlEntry urlEntry = new UrlEntry();
        urlEntry.url = host("https://fcm.gamehub.example/");
        new Pair<>("ptid", "1020");
        return urlEntry;
    }

    @Override
    public
    UrlEntry getWebUrl() {
        UrlEntry urlEntry = new UrlEntry();
        urlEntry.url = host("https://www.gamehub.example/");
        return  urlEntry;
    }

    @Override
    public
    UrlEntry getApiUrl() {
        UrlEntry urlEntry = new UrlEntry();
        urlEntry.url = host("https://api.gamehub-app.example/");
        return  urlEntry;
    }

    @Override
    public
    UrlEntry getSdkUrl() {
        UrlEntry urlEntry = new UrlEntry();
        urlEntry.url = host("https://sdk.gamehub-app.example/");
        return  urlEntry;
    }
}
