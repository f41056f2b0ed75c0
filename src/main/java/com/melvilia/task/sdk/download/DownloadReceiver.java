package com.melvilia.task.sdk.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.download.task.DownloadCallback;
import app.download.task.DownloadManager;
import app.download.task.DownloadTask;

/**
 * Click on a download notification: unless the download is running, DownloadManager takes it up again
 * (launches the installed app, installs the downloaded APK, or retries / continues the download).
 */
public class DownloadReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A click while the download runs (status 1) does nothing; a missing status counts as 0.
        if (!"com.melvilia.action.NOTIFICATION_CLICK".equals(intent.getAction()) || intent.getIntExtra("downloadStatus", 0) == 1) {
            return;
        }
        DownloadTask task = DownloadTask.create(intent.getStringExtra("downloadUrl"), intent.getStringExtra("packageName"));
        // The callback overrides nothing; this receiver reacts to no result.
        DownloadManager.getInstance().download(context, task, new DownloadCallback() {
        });
    }
}
