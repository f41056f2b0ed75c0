package com.meltara.speech.b;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.meltara.speech.v0.AdTracker;
import com.meltara.speech.voicereadsdk.bean.resp.SingleAdDetailResult;

/**
 * The web landing page's "android" interface: the page reads its data (getData) and asks for the
 * ad's app (download: downloads, pauses, installs or opens it, as the ad's AdTracker stands).
 */
public class AndroidJsBridge {
    private final Activity activity;
    private final SingleAdDetailResult adDetail;
    private final String rawData;
    private final AdTracker adTracker;

    /** webView: the page's view (the page hears of the download through a WebViewAdTrackerListener). */
    public AndroidJsBridge(Activity activity, SingleAdDetailResult adDetail, String rawData, AdTracker adTracker, WebView webView) {
        this.activity = activity;
        this.adDetail = adDetail;
        this.rawData = rawData;
        this.adTracker = adTracker;
    }

    @JavascriptInterface
    public String getData() {
        return rawData;
    }

    /**
     * JavascriptInterface methods run on a background thread, not the main one. The tracker is
     * therefore driven on the UI thread.
     */
    @JavascriptInterface
    public void download() {
        activity.runOnUiThread(() -> adTracker.next(adDetail.downloadUrl));
    }
}
