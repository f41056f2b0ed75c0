/*
 * Writes tagged log lines to a daily file in the app's external logs directory, and to Logcat in
 * debug mode. Both public log methods go through writeLog, which is synchronized and takes its
 * context from SdkConfig. File output stops when saveToFile is false or when no context or
 * directory is available. deleteExpiredLogs removes this package's files older than twenty days on
 * a background executor.
 */
package com.m3839.sdk.common.util;

import android.content.Context;
import android.util.Log;

import com.m3839.sdk.common.SdkConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日志工具类
 */
public class Logger {
    public static boolean debugMode; // 是否输出到 Logcat
    public static boolean saveToFile = true; // 是否开启日志写入磁盘
    public static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
    /**
     * Together with logFileName, caches the day's file name so it is rebuilt only when the date
     * string changes.
     */
    public static String lastLogDate;
    public static String logFileName;

    public static File getLogDir(Context context) {
        if (context == null) return null;
        File logDir = context.getExternalFilesDir("logs");
        if (logDir == null) return null;
        if (!logDir.exists()) {
            logDir.mkdirs();
        }
        return logDir;
    }

    public static String getLogFileName(Context context, Date now) {
        String date = dateFormat.format(now);
        // 日志文件名相同时直接获取缓存
        if (date.equals(lastLogDate)) {
            // Example: repeated calls on the same day return the cached name, and the first call
            // on a new day builds a fresh one.
            return logFileName;
        }
        lastLogDate = date;
        // The format is the package name, "_anti_", yyyyMMdd, then ".txt".
        logFileName = context.getPackageName() + "_anti_" + date + ".txt";
        return logFileName;
    }


    public static synchronized void writeLog(String loglevel, String tag, String info) {
        if (!saveToFile) return;
        Date now = new Date();
        Context context = SdkConfig.getInstance().getContext();
        FileOutputStream fos = null;
        try {
            File logDir = getLogDir(context);
            if (logDir == null) {
                return;
            }
            String logFileName = getLogFileName(context, now);
            // Opened in append mode, so each line is added to the end of the day's file.
            fos = new FileOutputStream(logDir + "/" + logFileName, true);
            // Line format is level, HH:mm:ss, tag, message and a newline; the bytes use the
            // platform default charset.
            String sb = loglevel + " " + timeFormat.format(now) + " " + tag + " " + info + "\n";
            fos.write(sb.getBytes());
            fos.flush();
        } catch (Exception ignored) {
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * 删除当前应用过期的日志文件（异步）
     */
    public static void deleteExpiredLogs() {
        if (!saveToFile) return;
        ExecutorHelper.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Context context = SdkConfig.getInstance().getContext();
                    if (context == null) return;
                    File logDir = getLogDir(context);
                    // A null directory throws here; the catch below swallows it and ends the task
                    // quietly.
                    File[] logFiles = logDir.listFiles();
                    if (logFiles == null) return;
                    // 有效期为20天
                    final long period = 20 * 24 * 60 * 60 * 1000L;
                    long expiredTime = System.currentTimeMillis() - period;
                    for (File file : logFiles) {
                        // The prefix test limits deletion to this package's files, judged by
                        // last-modified time rather than the date in the name.
                        if (file.getName().startsWith(context.getPackageName())) {
                            if (file.lastModified() < expiredTime) {
                                file.delete();
                            }
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        });
    }

    public static void logError(String tag, String msg) {
        writeLog("ERROR", tag, msg);
        if (debugMode) {
            // The Logcat tag gets a fixed prefix, while file lines keep the plain tag.
            Log.e("Hykb_" + tag, msg);
        }
    }

    public static void logInfo(String tag, String msg) {
        writeLog("INFO", tag, msg);
        if (debugMode) {
            Log.i("Hykb_" + tag, msg);
        }
    }
}
