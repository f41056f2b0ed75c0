/*
 * Only the title callback is handled: each title the WebView reports replaces the title of the
 * Activity given at construction.
 */
package com.meltara.speech.u;

import android.app.Activity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * The web landing's page gives the screen its title.
 */
public class InteractWebChromeClient extends WebChromeClient {
    private final Activity activity;

    public InteractWebChromeClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        activity.setTitle(title);
    }
}
