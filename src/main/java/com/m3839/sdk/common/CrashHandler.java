/*
 * Process-wide uncaught-exception handler. init stores the application context and remembers
 * whichever handler was installed before, and SdkConfig.init then installs this singleton.
 * uncaughtException saves a crash log and passes the exception on to that earlier handler.
 */
package com.m3839.sdk.common;

import android.content.Context;

import com.m3839.sdk.common.util.CrashReporter;

/**
 * 异常捕获
 *
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler{
    public static CrashHandler instance;
    public Thread.UncaughtExceptionHandler defaultHandler;
    public Context context;

    public static CrashHandler getInstance() {
        if (null == instance) {
            synchronized (CrashHandler.class) {
                if (null == instance) {
                    instance = new CrashHandler();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        // The application context is kept so that the long-lived singleton does not hold an
        // Activity.
        this.context = context.getApplicationContext();
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // A second init (the login flow inits the SDK more than once) must not chain to itself.
        if (current != this) {
            defaultHandler = current;
        }
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // A throwable with a null localized message is neither printed nor saved, but it still
        // reaches the earlier handler.
        if (e != null && e.getLocalizedMessage() != null) {
            e.printStackTrace();
            CrashReporter.saveCrashLog(context, e);
        }

        if (defaultHandler != null) {
            // 将异常交给系统默认的异常处理器进行处理
            defaultHandler.uncaughtException(t, e);
        }

    }
}
