/*
 * Coordinates APK downloads for the whole process: it fetches a file by URL, installs or launches
 * the package, and shows progress in a system notification. download() picks a save path and
 * returns early when the package is installed or a valid APK is already saved. Otherwise it
 * registers the caller's callback under the URL and sends a request to NetClient with a
 * TaskListener. TaskListener turns loading events into progress, writes status into the
 * DownloadTask, redraws the notification and forwards each event to the callback currently
 * registered for that URL. Success, failure and cancellation clear that URL's entries in callbacks
 * and tasks.
 */
package app.download.task;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.melvilia.task.sdk.R;
import com.melvilia.task.sdk.download.DownloadReceiver;
import com.melvilia.task.sdk.net.NetClient;
import com.melvilia.task.sdk.net.callback.Cancelable;
import com.melvilia.task.sdk.net.callback.CancelledException;
import com.melvilia.task.sdk.net.request.RequestOptions;

import app.task.sdk.lib.common.FileNameUtils;
import app.task.sdk.lib.common.PathConfig;
import app.task.sdk.lib.util.AppUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class DownloadManager {

    /**
     * Created lazily by getInstance.
     */
    public static DownloadManager instance;
    /**
     * Thread pool shared by all download requests. It is created with 20 threads on the first
     * request that starts a network download and reused afterwards.
     */
    public Executor executor;
    /**
     * Callback from the latest download() call for each URL. TaskListener looks it up when each
     * event arrives, so replacing an entry sends later events to the new caller.
     */
    public Map<String, DownloadCallback> callbacks = new HashMap<>();
    /**
     * Cancelable handle of each running request, keyed by package URL. It is removed together with
     * the callback when the download ends.
     */
    public Map<String, Cancelable> tasks = new HashMap<>();
    /**
     * Notification id per package name, so repeated updates for one package replace the same
     * notification instead of adding new ones.
     */
    public Map<String, Integer> notificationIds = new HashMap<>();
    /**
     * Save path recorded per package name by download(). deleteInstallFile uses it to remove the
     * APK once the package is installed.
     */
    public Map<String,String> installPaths = new HashMap<>();

    /**
     * Double-checked lock: the outer check skips locking once the instance exists, and the inner
     * check stops two threads that both passed the outer check from each creating one.
     */
    public static DownloadManager getInstance() {
        if (null == instance) {
            synchronized (DownloadManager.class) {
                if (null == instance) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    /**
     * Listener handed to NetClient for one task. It holds the speed-sampling state for that
     * download and the context used for installing and for notifications.
     */
    public class TaskListener extends DownloadCallback {

        public Context context;
        public DownloadTask task;
        /**
         * Time and byte count of the previous speed sample. A startTime of zero means no sample
         * has been taken yet.
         */
        public long startTime;
        public long lastLoaded;

        public TaskListener(Context context, DownloadTask task) {
            this.context = context;
            this.task = task;
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            Log.i("json", "download onLoading = " + current);
            long speed = 0L;
            // The first event only seeds the sample, so its reported speed stays 0.
            if (startTime == 0) {
                startTime = System.currentTimeMillis();
                lastLoaded = current;
            }
            long currentTime = System.currentTimeMillis();
            long timeSpan = currentTime - startTime;
            if (timeSpan > 0) {
                // Bytes per second since the last sample. For example, 512000 bytes in 250 ms
                // gives 512000 * 1000 / 250 = 2048000. The sample moves forward only when time has
                // passed, which avoids dividing by zero when events fall in the same millisecond.
                speed = (current - lastLoaded) * 1000 / timeSpan;
                startTime = currentTime;
                lastLoaded = current;
            }
            int progress = 0;
            // An unknown total (0 or negative) leaves progress at 0. Otherwise, for example, 3000
            // of 12000 bytes gives (int) 25.0 = 25.
            if (total > 0) {
                progress = (int) (current * 100.0 / total);
            }
            onProgress(progress, speed, current, total);
        }

        @Override
        public void onProgress(int progress, long speed, long current, long total) {
            // The sample is written into the shared task before redrawing, so the notification's
            // default branch can show speed and sizes. The notification is refreshed on every
            // loading event.
            task.progress = progress;
            task.speed = AppUtils.formatSize(speed);
            task.downloadedBytes = current;
            task.totalBytes = total;
            // downloading
            task.status = 1;
            // The callback is looked up at event time rather than captured, so a caller that
            // re-registered for the same URL gets this update.
            DownloadCallback callback = getCallback(task);
            DownloadManager.showNotification(DownloadManager.this, context, task);
            if (null != callback) {
                callback.onProgress(progress, speed, current, total);
            }
        }

        @Override
        public void onSuccess(File result) {
            // A saved file that is not a valid APK, or whose install cannot be started, is deleted
            // and reported through onFail, which also clears the URL's entries. Success is
            // forwarded only after an install was started.
            if (AppUtils.isApkFile(context, result.getAbsolutePath())) {
                boolean isIntent = AppUtils.installApk(context, result.getAbsolutePath(), task.packageName);
                if (!isIntent) {
                    result.delete();
                    AppUtils.showToast(context, "安装失败，请重试");
                    onFail("-100", "安装失败，请重试");
                    return;
                }
            } else {
                result.delete();
                onFail("-100", "下载失败");
                return;
            }
            DownloadCallback callback = getCallback(task);
            if (null != callback) {
                callback.onSuccess(result);
            }
            // downloaded
            task.status = 2;
            DownloadManager.showNotification(DownloadManager.this, context, task);
            // Removing both entries lets a later download() for the same URL start a new request
            // instead of being treated as already running.
            callbacks.remove(task.packageUrl);
            tasks.remove(task.packageUrl);
        }

        @Override
        public void onCancelled(CancelledException cex) {
            Log.i("json", "download onCancelled = ");
            DownloadCallback callback = getCallback(task);
            if (null != callback) {
                callback.onCancelled(cex);
            }
            // cancelled
            task.status = 4;
            DownloadManager.showNotification(DownloadManager.this, context, task);
            callbacks.remove(task.packageUrl);
            tasks.remove(task.packageUrl);
        }

        @Override
        public void onFail(String code, String msg) {
            Log.i("json", "download onLoading = " + msg + code);
            DownloadCallback callback = getCallback(task);
            if (null != callback) {
                callback.onFail(code, msg);
            }
            // failed
            task.status = 3;
            DownloadManager.showNotification(DownloadManager.this, context, task);
            callbacks.remove(task.packageUrl);
            tasks.remove(task.packageUrl);
        }
    }

    /**
     * Returns the callback registered for the task's URL, or null when there is none, for example
     * after the download has ended.
     */
    public DownloadCallback getCallback(DownloadTask task) {
        DownloadCallback callback = null;
        if (callbacks.containsKey(task.packageUrl)) {
            callback = callbacks.get(task.packageUrl);
        }
        return callback;
    }

    /**
     * Builds the local save path: the shared download directory, resolved once into
     * PathConfig.downloadDir, plus a file name derived from the package URL and an ".apk" suffix.
     * The same URL therefore always maps to the same file.
     */
    public String getFilePath(Context context, DownloadTask task) {
        if (android.text.TextUtils.isEmpty(PathConfig.downloadDir)) {
            try {
                // The app's external Downloads directory is preferred. If that lookup throws,
                // internal file storage is used instead.
                PathConfig.downloadDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + File.separator;
            } catch (Exception e) {
                e.printStackTrace();
                PathConfig.downloadDir = context.getFilesDir().getAbsolutePath() + File.separator;
            }
        }
        Log.i("json", "download_file_path = " + PathConfig.downloadDir);
        String appDownloadDirPath = PathConfig.downloadDir;
        try {
            File appDownloadDir = new File(appDownloadDirPath);
            // A failure to create the directory is only logged, and the path is returned either
            // way.
            if (!appDownloadDir.exists()) {
                appDownloadDir.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return PathConfig.downloadDir + FileNameUtils.toFileName(task.packageUrl) + ".apk";
    }

    /**
     * Order matters. An installed package is launched; an existing valid APK at the save path is
     * installed; a URL already in progress only takes the new callback. Only otherwise is a new
     * request started. In the first two cases onSuccess is called at once with the save path.
     */
    public void download(Context context, DownloadTask task, DownloadCallback callback) {
        String url = task.packageUrl;
        String savePath = getFilePath(context, task);
        try {
            // Recorded before the early returns, so deleteInstallFile can find the APK even when
            // no download is started.
            installPaths.put(task.packageName, savePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (AppUtils.isInstalled(context, task.packageName)) {
            launchApp(context, task.packageName);
            callback.onSuccess(new File(savePath));
            return;
        }
        if (AppUtils.isApkFile(context, savePath)) {
            AppUtils.installApk(context, savePath, task.packageName);
            callback.onSuccess(new File(savePath));
            return;
        }
        // The running download for this URL is kept and only its callback is swapped. Progress
        // from the existing request then goes to the newest caller.
        if (callbacks.containsKey(url)) {
            callbacks.remove(url);
            callbacks.put(url, callback);
            AppUtils.showToast(context, "当前任务正在下载");
            return;
        }
        callbacks.put(url, callback);
        RequestOptions request = new RequestOptions(url);
        // With renaming off and a fixed save path, the file lands exactly where getFilePath and
        // the isApkFile check in later download() calls look for it.
        request.setAutoRename(false);
        request.setSaveFilePath(savePath);
        if (executor == null) {
            executor = Executors.newFixedThreadPool(20);
        }
        request.setExecutor(executor);
        request.setAutoResume(true);
        request.setRedirectHandler(new DownloadRedirectHandler());
        Cancelable cancelable = NetClient.http().request(request, new TaskListener(context, task));
        // The handle is stored only when the client returns one.
        if (null != cancelable) {
            tasks.put(task.packageUrl, cancelable);
        }
    }

    /**
     * Removes the saved APK for a package only once the package reports as installed. The record
     * is dropped at the same time, so a later call returns early. Exceptions are logged, not
     * thrown.
     */
    public void deleteInstallFile(Context context, String packageName) {
        try {
            String path = getInstance().installPaths.get(packageName);
            if (TextUtils.isEmpty(path)) {
                return;
            }
            boolean isInstalled = AppUtils.isInstalled(context, packageName);
            if (isInstalled) {
                getInstance().installPaths.remove(packageName);
                File file = new File(path);
                if (file.exists()) {
                    file.delete();
                    AppUtils.showToast(context, "安装包已删除");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 启动应用
     */
    public boolean launchApp(Context context, String packageName) {
        // Clears the stored install file first, then starts the package's launcher activity. It
        // returns false if any step throws, including when the package has no launch intent.
        // FLAG_ACTIVITY_NEW_TASK allows starting from a non-Activity context.
        getInstance().deleteInstallFile(context, packageName);
        try {
            PackageManager packageManager = context.getPackageManager();
            Intent intent = packageManager.getLaunchIntentForPackage(packageName);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Builds and posts a custom notification for the task's current status. It is static but reads
     * and updates the given manager's notificationIds. The whole body is wrapped so that
     * notification errors do not propagate into the download callbacks.
     */
    public static void showNotification(DownloadManager manager, Context context, DownloadTask task) {
        try {
            Intent intent = new Intent(context, DownloadReceiver.class);
            intent.setAction("com.melvilia.action.NOTIFICATION_CLICK");
            intent.putExtra("downloadUrl", task.packageUrl);
            intent.putExtra("packageName", task.packageName);
            intent.putExtra("downloadStatus", task.status);
            // Using the URL's hash as the request code gives each download its own PendingIntent.
            // FLAG_UPDATE_CURRENT refreshes the extras, including status, on every redraw.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, task.packageUrl.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.download_notification);

            Bitmap icon = null;
            // Loads the host application's launcher icon as a bitmap. An icon that is not a
            // BitmapDrawable makes the cast throw, leaving icon null.
            synchronized (AppUtils.class) {
                try {
                    PackageManager pm = context.getApplicationContext().getPackageManager();
                    icon = ((BitmapDrawable) context.getApplicationContext().getPackageManager().getApplicationIcon(pm.getApplicationInfo(context.getPackageName(), 0))).getBitmap();
                } catch (Exception e) {
                    // the notification is shown without an icon
                }
            }
            views.setTextViewText(R.id.notification_title, task.packageName);
            views.setImageViewBitmap(R.id.notification_icon, icon);
            // Statuses 2, 3 and 4 replace the progress row with a status text. Every other value,
            // including 1, shows speed and downloaded/total sizes.
            switch (task.status) {
                case 2:
                    views.setViewVisibility(R.id.progress_layout, View.GONE);
                    views.setViewVisibility(R.id.status_text, View.VISIBLE);
                    views.setTextViewText(R.id.status_text, "点击安装");
                    break;
                case 3:
                    views.setViewVisibility(R.id.progress_layout, View.GONE);
                    views.setViewVisibility(R.id.status_text, View.VISIBLE);
                    views.setTextViewText(R.id.status_text, "下载失败，点击重试");
                    break;
                case 4:
                    views.setViewVisibility(R.id.progress_layout, View.GONE);
                    views.setViewVisibility(R.id.status_text, View.VISIBLE);
                    views.setTextViewText(R.id.status_text, "继续下载");
                    break;
                default:
                    views.setViewVisibility(R.id.status_text, View.GONE);
                    views.setViewVisibility(R.id.progress_layout, View.VISIBLE);
                    views.setTextViewText(R.id.speed_text, task.speed);
                    String desc = String.format("%s/%s", AppUtils.formatSize(task.downloadedBytes), AppUtils.formatSize(task.totalBytes));
                    views.setTextViewText(R.id.size_text, desc);
                    break;
            }
            // The progress bar is set in every state, so an ended download keeps its last
            // percentage in the hidden row.
            views.setProgressBar(R.id.progress_bar, 100, task.progress, false);
            String CHANNEL_ID = "douyou";
            Notification notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setSmallIcon(R.drawable.download_small_icon)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true)
                    .setTicker(task.packageName)
                    .setDefaults(8)
                    .setContentIntent(pendingIntent)
                    .setContent(views).build();

            // Android O and later require a channel. It is named after the task's package and
            // created again on each update, which the platform accepts for an existing id.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID, task.packageName, NotificationManager.IMPORTANCE_LOW);
                notificationManager.createNotificationChannel(channel);
            }
            // A new package gets size + 1; for example, the third distinct package gets id 3.
            // Later updates reuse that id so the notification is replaced.
            int notificationId;
            if (manager.notificationIds.containsKey(task.packageName)) {
                notificationId = manager.notificationIds.get(task.packageName);
            } else {
                notificationId = manager.notificationIds.size() + 1;
                manager.notificationIds.put(task.packageName, notificationId);
            }
            notificationManager.notify(notificationId, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
