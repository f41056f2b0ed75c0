/*
 * Tells the web page that an app was uninstalled by calling onAppUninstalled() in the activity's
 * WebView; the package URI is not passed to the page.
 */
package app.bridge;

import com.melvilia.task.sdk.WebViewActivity;

import app.jump.AppUninstallCallback;
import app.task.sdk.lib.util.AppUtils;

/**
 * 应用卸载时通知网页
 */
public class WebAppUninstallListener implements AppUninstallCallback {

    private final WebViewActivity activity;

    public WebAppUninstallListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAppUninstalled(String packageUri) {
        AppUtils.evaluateJs(activity.webView,String.format("onAppUninstalled()"));
    }
}
