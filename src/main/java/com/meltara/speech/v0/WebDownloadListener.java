package com.meltara.speech.v0;

import android.content.Context;
import android.webkit.DownloadListener;

/**
 * A web page's download, handed to the ad's AdTracker (which downloads, installs and opens the
 * app). While the app downloads, a further download pauses it only when pauseIfDownloading.
 */
public class WebDownloadListener implements DownloadListener {
    private final AdTracker adTracker;
    private final boolean pauseIfDownloading;

    /** tagId: the ad's slot, which the tracker does not need. */
    public WebDownloadListener(Context context, String logId, String tagId, String adId, String packageName, boolean pauseIfDownloading) {
        adTracker = AdTracker.obtain(context, adId, logId, packageName);
        this.pauseIfDownloading = pauseIfDownloading;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        // At status 1 the call would pause, since next cancels a running download. Any other
        // status starts, resumes or opens the app.
        if (adTracker.status == 1 && !pauseIfDownloading) return;
        adTracker.next(url);
    }
}
