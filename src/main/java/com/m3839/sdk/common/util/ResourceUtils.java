package com.m3839.sdk.common.util;

import android.content.Context;

/**
 * Looks resources of the host app up by name; 0 when there is none.
 */
public class ResourceUtils {
    private static int get(Context context, String name, String type) {
        // Names resolve in the host app's package. getIdentifier returns 0 for no match, and 0 is
        // not a valid resource id.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getId(Context context, String name) {
        return get(context, name, "id");
    }

    public static int getLayoutId(Context context, String name) {
        return get(context, name, "layout");
    }

    public static int getStyleId(Context context, String name) {
        return get(context, name, "style");
    }
}
