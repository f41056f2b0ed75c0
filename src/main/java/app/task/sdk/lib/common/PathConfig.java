package app.task.sdk.lib.common;

/**
 * Where downloads are kept; DownloadManager fills it on first use when it is empty.
 */
public class PathConfig {

    /**
     * Null until set, and shared by every caller in the process.
     */
    public static String downloadDir;
}
