package com.m3839.sdk.common;

import android.util.Pair;

import com.m3839.sdk.common.config.UrlConfig;
import com.m3839.sdk.common.config.UrlEntry;

public class ProdUrlConfig extends UrlConfig {

    public ProdUrlConfig() {
    }

    @Override
    public
    UrlEntry getFcmUrl() {
        UrlEntry urlEntry = new UrlEntry();
        urlEntry.url = "https://fcm.gamehub.example/";
        // The pair is built and then thrown away; the returned entry has only the URL.
        new Pair<>("ptid", "1020");
        return urlEntry;
    }

    @Override
    public
    UrlEntry getWebUrl() {
        UrlEntry urlEntry = new UrlEntry();
        urlEntry.url = "https://www.gamehub.example/";
        return  urlEntry;
    }

    @Override
    public
    UrlEntry getApiUrl() {
        UrlEntry urlEntry = new UrlEntry();
        urlEntry.url = "https://api.gamehub-app.example/";
        return  urlEntry;
    }

    @Override
    public
    UrlEntry getSdkUrl() {
        UrlEntry urlEntry = new UrlEntry();
        urlEntry.url = "https://sdk.gamehub-app.example/";
        return  urlEntry;
    }
}
