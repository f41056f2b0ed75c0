package com.m3839.sdk.common.util;

import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebViewUtils {
    /**
     * Settings the SDK's pages need: JavaScript (for the JS bridge) and DOM storage.
     */
    public static void initSettings(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Pages are laid out at their own viewport width and zoomed out to fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }

    /**
     * Detaches and destroys the view; null is ignored.
     */
    public static void destroy(WebView webView) {
        if (webView == null) return;
        // The view is taken out of the hierarchy before it is destroyed.
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        // Loading stops and children are removed before destroy(). Nothing may use the view after
        // this call.
        webView.stopLoading();
        webView.removeAllViews();
        webView.destroy();
    }
}
