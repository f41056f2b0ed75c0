package com.meltara.speech.e;

import android.webkit.WebView;

/**
 * The settings of the SDK's web pages: their scripts run and keep their storage.
 */
public class WebViewConfigurator {

    /**
     * Call before loadUrl, so the first page already runs with these settings.
     */
    public static void configure(WebView webView) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
    }
}
