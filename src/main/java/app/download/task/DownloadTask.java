package app.download.task;

/**
 * One APK download and its state as the notification shows it
 * (status 1 downloading, 2 downloaded, 3 failed, 4 cancelled).
 */
public class DownloadTask {

    public String packageUrl;
    public String packageName;
    public String speed = "";
    public int progress;
    /**
     * Starts at 0, which is none of the four listed statuses, until a download sets it.
     */
    public int status;
    public long downloadedBytes;
    public long totalBytes;

    public static DownloadTask create(String url, String packageName) {
        DownloadTask task = new DownloadTask();
        task.packageUrl = url;
        task.packageName = packageName;
        return task;
    }
}
