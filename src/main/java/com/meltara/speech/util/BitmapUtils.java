package com.meltara.speech.util;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class BitmapUtils {

    /** Writes the bitmap to file as a JPEG and returns the file's path. */
    public static String saveToFile(Bitmap bitmap, File file) {
        // Quality 90 of 100. The path is returned even when writing failed, so the file may be
        // missing or partial.
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Log.w("VoiceAd", "save " + file + ": " + e);
        }
        return file.getAbsolutePath();
    }
}
