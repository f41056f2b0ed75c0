package app.task.sdk.lib.common;

import android.content.Context;
import android.net.Uri;

import app.task.sdk.internal.core.SdkCore;

/**
 * Builds the address of a task page. The pages' host is the one setting: system property "task.sdk.host".
 */
public class UrlBuilder {

    public static final String HOST_PROPERTY = "task.sdk.host";

    public static String build(Context context, String page) {
        // Without the property the built-in default host is used; the value is taken as is and
        // must not end in a slash.
        String host = System.getProperty(HOST_PROPERTY, "http://localhost");
        // Only the two values are encoded, not page. For example, page "list" gives
        // host/list.html?media_id=…&app_package=….
        return host + "/" + page + ".html?media_id=" + Uri.encode(String.valueOf(SdkCore.getInstance().getMediaId()))
                + "&app_package=" + Uri.encode(context.getPackageName());
    }
}
