/*
 * Checks whether an asset can be opened by name, closing the stream straight away.
 */
package com.m3839.sdk.common.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

public class ConfigFileUtil {
    public static boolean assetExists(Context context, String filename) {
        InputStream inputStream = null;
        boolean exists = false;
        AssetManager assetManager = context.getAssets();
        try {
            inputStream = assetManager.open(filename);
            if (inputStream != null) {
                exists = true;
                // If close throws, exists is already true and the result stays true.
                inputStream.close();
            }
        } catch (IOException ignored) {
        }
        return exists;
    }
}
