/*
 * Static helpers for the task SDK. They show toasts, query installed packages, run JavaScript in a
 * WebView on its own thread, format sizes and errors, start the APK installer through a
 * FileProvider and configure WebViews. No method keeps state between calls.
 */
package app.task.sdk.lib.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.Locale;

/**
 * App, package, screen and WebView helpers of the task SDK.
 */
public class AppUtils {

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static boolean isInstalled(Context context, String packageName) {
        // A null or empty package name counts as not installed, and the package manager is not
        // asked.
        return !TextUtils.isEmpty(packageName) && getPackageInfo(context, packageName) != null;
    }

    public static PackageInfo getPackageInfo(Context context, String packageName) {
        try {
            // Flags 0 asks only for the basic package info. A missing package throws
            // NameNotFoundException, which becomes null below.
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static void evaluateJs(final WebView webView, final String js) {
        // evaluateJavascript must run on the WebView's thread, so the call is posted. The result
        // callback is null, so the script's return value is dropped.
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(js, null);
            }
        });
    }

    public static String getErrorMessage(Throwable ex) {
        if (ex == null) {
            return "下载失败";
        }
        // Falls back to the simple class name, such as "SocketTimeoutException", when the message
        // is null or empty.
        return TextUtils.isEmpty(ex.getMessage()) ? ex.getClass().getSimpleName() : ex.getMessage();
    }

    public static String formatSize(long bytes) {
        // Counts below 1024 are printed as is, so 512 gives "512B".
        if (bytes < 1024) {
            return bytes + "B";
        }
        String[] units = {"KB", "MB", "GB"};
        double size = bytes / 1024.0;
        int unit = 0;
        // Divides by 1024 until the size is below 1024 or the units stop at GB. For example,
        // 5,242,880 bytes is 5120.0 KB, then 5.0 MB, printed "5.0MB". Sizes beyond GB stay in GB
        // with a larger number.
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        // Locale.US keeps the decimal separator a dot on every device locale.
        return String.format(Locale.US, "%.1f%s", size, units[unit]);
    }

    /**
     * True when the file exists and the package manager reads it as an APK.
     */
    public static boolean isApkFile(Context context, String path) {
        // getPackageArchiveInfo returns null for a file it cannot parse as a package, so a partial
        // or corrupt download fails this check.
        return path != null && new File(path).isFile()
                && context.getPackageManager().getPackageArchiveInfo(path, 0) != null;
    }

    /**
     * Opens the system installer on the APK; false when it could not be started.
     */
    public static boolean installApk(Context context, String path, String packageName) {
        try {
            // The authority is the app's package name plus ".taskprovider". getUriForFile throws
            // when no such provider covers the path, and the catch below then returns false.
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".taskprovider", new File(path));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            // NEW_TASK allows starting from a non-Activity context. The read grant lets the
            // installer open the content URI.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel; 10dp at density 2.75 is 27.5 +
        // 0.5, which gives 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public static void setupWebView(Activity activity, WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Lets an https page load http resources.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        // A plain WebViewClient keeps link navigation inside this WebView instead of passing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
    }
}
