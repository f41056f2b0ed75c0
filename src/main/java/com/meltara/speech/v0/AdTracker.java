package com.meltara.speech.v0;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;

import com.meltara.speech.util.DownloadProgressConfig;
import com.melvilia.task.sdk.net.callback.Cancelable;
import com.melvilia.task.sdk.net.callback.CancelledException;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.download.task.DownloadCallback;
import app.download.task.DownloadManager;
import app.download.task.DownloadTask;
import app.task.sdk.lib.util.AppUtils;

/**
 * The way of an ad's app to the user: its download (by the app's DownloadManager, which opens the
 * installer when it is done), its install and its experience (the installed app opened). One per
 * ad shown (logId), shared by the pages that show the ad; they hear the download and the install
 * (onDownloadComplete again) through an AdTrackerListener. The install is told to the SDK by the
 * broadcast DOWNLOAD_COMPLETE with the extra "packageName".
 */
public class AdTracker {
    public static final String DOWNLOAD_COMPLETE = "com.meltara.speech.download_complete";
    /** The trackers by logId. */
    public static final Map<String, AdTracker> TRACKERS = new HashMap<>();

    public final String packageName;
    public final DownloadProgressConfig progressConfig = new DownloadProgressConfig();
    /** Runs when the download is done and the installer opens. */
    public Runnable installStepListener;
    /** 0 not started, 1 downloading, 2 download paused (or failed), 3 installing, 4 installed. */
    public int status;
    private final Context context;
    private final List<AdTrackerListener> listeners = new ArrayList<>();
    private long downloadStart;

    public interface AdTrackerListener {
        void onDownloadProgress(int percent);

        void onDownloadPaused();

        void onDownloadComplete();
    }

    /**
     * The first call for a logId makes the tracker. Later calls return it, ignoring their context,
     * adId and packageName.
     */
    public static AdTracker obtain(Context context, String adId, String logId, String packageName) {
        AdTracker tracker = TRACKERS.get(logId);
        if (tracker == null) {
            // The application context, since the receiver stays registered past any page that
            // asked.
            tracker = new AdTracker(context.getApplicationContext(), packageName);
            TRACKERS.put(logId, tracker);
        }
        return tracker;
    }

    private AdTracker(Context context, String packageName) {
        this.context = context;
        this.packageName = packageName;
        // An app already installed starts at 4, so next opens it at once.
        status = AppUtils.isInstalled(context, packageName) ? 4 : 0;
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        // PACKAGE_ADDED carries the package as "package:name"; without this scheme the filter
        // matches nothing.
        filter.addDataScheme("package");
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Any install of this package moves to 4, whether or not this SDK downloaded it,
                // and so does an update.
                if (!packageName.equals(intent.getData().getSchemeSpecificPart())) return;
                status = 4;
                for (AdTrackerListener listener : listeners) listener.onDownloadComplete();
                // Limited to this app by setPackage; it tells the install to the rest of the SDK.
                context.sendBroadcast(new Intent(DOWNLOAD_COMPLETE).setPackage(context.getPackageName())
                        .putExtra("packageName", packageName));
            }
        }, filter);
    }

    public void addListener(AdTrackerListener listener) {
        listeners.add(listener);
    }

    public void removeListener(AdTrackerListener listener) {
        listeners.remove(listener);
    }

    public boolean isDownloading() {
        return status == 1 || status == 2;
    }

    public boolean isInstalling() {
        return status == 3;
    }

    public boolean isExperience() {
        return status == 4;
    }

    /** The user's next step: opens the installed app, pauses the running download, or downloads (resumes, installs) the app from url. */
    public void next(String url) {
        DownloadManager manager = DownloadManager.getInstance();
        if (status == 4) {
            manager.launchApp(context, packageName);
        } else if (status == 1) {
            // Running downloads are found by url, so a pause needs the url the download began
            // with.
            Cancelable task = manager.tasks.remove(url);
            if (task != null) task.cancel();
        } else {
            // Covers 0, 2 and 3: a paused or failed download starts again, and so does one that
            // waits for its install.
            status = 1;
            // The progress floor counts from each start, resumes included.
            downloadStart = SystemClock.elapsedRealtime();
            manager.download(context, DownloadTask.create(url, packageName), new DownloadCallback() {
                @Override
                public void onProgress(int progress, long speed, long current, long total) {
                    int shown = progressConfig.shown(progress, SystemClock.elapsedRealtime() - downloadStart);
                    for (AdTrackerListener listener : listeners) listener.onDownloadProgress(shown);
                }

                @Override
                public void onSuccess(File result) {
                    // Stays 3 until the package broadcast sets 4; listeners hear
                    // onDownloadComplete at both steps.
                    status = 3;
                    for (AdTrackerListener listener : listeners) listener.onDownloadComplete();
                    if (installStepListener != null) installStepListener.run();
                }

                @Override
                public void onCancelled(CancelledException cex) {
                    paused();
                }

                @Override
                public void onFail(String code, String msg) {
                    paused();
                }
            });
        }
    }

    /**
     * Cancel and failure both end here, so listeners cannot tell them apart.
     */
    private void paused() {
        status = 2;
        for (AdTrackerListener listener : listeners) listener.onDownloadPaused();
    }
}
