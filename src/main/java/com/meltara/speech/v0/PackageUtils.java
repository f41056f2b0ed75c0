package com.meltara.speech.v0;

import android.content.Context;
import android.content.Intent;

public class PackageUtils {

    /** Opens the installed app of this package at its launcher page; nothing happens when it is not installed. */
    public static void openApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            // Needed to start an activity from a context that may not be an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
