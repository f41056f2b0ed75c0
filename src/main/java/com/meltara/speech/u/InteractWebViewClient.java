package com.meltara.speech.u;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The web landing's page: its web links stay in the page; a link of another scheme (an app, a
 * store) opens with the app that takes it.
 */
public class InteractWebViewClient extends WebViewClient {
    private final Activity activity;

    public InteractWebViewClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Uri url = request.getUrl();
        // http, https and any other scheme starting with "http" load inside the WebView.
        if (url.getScheme().startsWith("http")) return false;
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, url));
        } catch (ActivityNotFoundException e) {
            // no app takes it: the page stays as it is
        }
        // True even when no app takes the link, so the WebView never tries to load it itself.
        return true;
    }
}
