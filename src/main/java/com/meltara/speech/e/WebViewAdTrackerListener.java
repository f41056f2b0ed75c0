/*
 * Forwards an AdTracker's download events to a WebView as calls to the page's onDownloadStatus
 * function. Each call carries the ad name and package this listener was built with. All three
 * events go through tell, which builds the JSON object and runs it as script.
 */
package com.meltara.speech.e;

import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.meltara.speech.v0.AdTracker;

/**
 * Tells a web page how the ad's app downloads: the page's script function onDownloadStatus gets
 * {adName, packageName, status ("downloading", "paused", "complete"), progress}.
 */
public class WebViewAdTrackerListener implements AdTracker.AdTrackerListener {
    private final WebView webView;
    private final String adName;
    private final String packageName;

    public WebViewAdTrackerListener(WebView webView, String adName, String packageName) {
        this.webView = webView;
        this.adName = adName;
        this.packageName = packageName;
    }

    @Override
    public void onDownloadProgress(int percent) {
        tell("downloading", percent);
    }

    @Override
    public void onDownloadPaused() {
        // A pause reports progress 0, not the last percent.
        tell("paused", 0);
    }

    @Override
    public void onDownloadComplete() {
        tell("complete", 100);
    }

    private void tell(String status, int progress) {
        JsonObject state = new JsonObject();
        state.addProperty("adName", adName);
        state.addProperty("packageName", packageName);
        state.addProperty("status", status);
        state.addProperty("progress", progress);
        // JsonObject.toString gives a JSON literal, so the page runs onDownloadStatus({...}). The
        // script's result is ignored (null callback).
        webView.evaluateJavascript("onDownloadStatus(" + state + ")", null);
    }
}
