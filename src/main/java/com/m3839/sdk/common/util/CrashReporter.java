/*
 * Writes a crash report holding a process and thread summary, followed by the stack traces of the
 * throwable and its causes. Files go in the crashLogs folder of the external files directory, and
 * nothing is written when that directory is unavailable.
 */
package com.m3839.sdk.common.util;

import android.content.Context;
import android.os.Process;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 将异常信息写入崩溃日志文件
 */
public class CrashReporter {
    /**
     * Rebuilt on every call, so it holds the summary from the latest report.
     */
    public static String crashInfo;
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    public static void saveCrashLog(Context context, Throwable throwable) {
        crashInfo = "该App信息:" + "\n进程号:" + Process.myPid() + "\n当前线程号:" + Process.myTid() + "\n当前调用该进程的用户号:" + Process.myUid() + "\n当前线程ID:" + Thread.currentThread().getId() + "\n当前线程名称:" + Thread.currentThread().getName() + "\n主线程ID:" + context.getMainLooper().getThread().getId() + "\n主线程名称:" + context.getMainLooper().getThread().getName() + "\n主线程优先级:" + context.getMainLooper().getThread().getPriority() + "\n\n";

        PrintWriter writer = null;
        try {
            File logDir = context.getExternalFilesDir("crashLogs");
            if (logDir != null && !logDir.exists()) {
                logDir.mkdirs();
            }
            // Null when external storage is unavailable, in which case the report is dropped.
            if (logDir == null) {
                return;
            }
            long timestamp = System.currentTimeMillis();
            String time = dateFormat.format(new Date(timestamp));
            // The name is the package, an underscore, the time with a space and colons, then .txt.
            // Two crashes in the same second share a name, and FileWriter, opened without append,
            // keeps only the last.
            String fileName = context.getPackageName() + "_" + time + ".txt";
            File crashLog = new File(logDir, fileName);
            if (!crashLog.exists()) {
                boolean created = crashLog.createNewFile();
                if (!created) return;
            }
            writer = new PrintWriter(new BufferedWriter(new FileWriter(crashLog)));
            writer.println(crashInfo);
            throwable.printStackTrace(writer);
            Throwable cause = throwable.getCause();
            // Walks the cause chain and writes each nested cause's trace in turn.
            while (cause != null) {
                cause.printStackTrace(writer);
                cause = cause.getCause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                writer.close();
            }
        }

    }
}
