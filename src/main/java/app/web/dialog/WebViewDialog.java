/*
 * Full-screen dialog hosting a web page that can request app downloads and launches through a
 * JavaScript bridge. onCreate sizes the window, registers the bridge under the name "dyhelper",
 * sizes the content panel by screen orientation and then loads the task page. The bridge's
 * download and launchApp calls are re-posted to the host activity's UI thread. Download progress
 * goes back to the page by calling its onProgress function through executeJs. The close button,
 * the chrome client and the page client each receive this dialog.
 */
package app.web.dialog;

import app.task.sdk.lib.common.UrlBuilder;
import app.download.task.DownloadCallback;
import app.download.task.DownloadManager;
import app.download.task.DownloadTask;
import app.task.sdk.lib.util.AppUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.melvilia.task.sdk.R;

import java.io.File;

import org.json.JSONObject;

public class WebViewDialog extends LoadingDialog {

    public View closeButton;
    public View contentLayout;
    public ProgressBar progressBar;
    public ImageView iconView;
    public WebView webView;
    /**
     * Activity used for UI-thread posting and WebView setup; it is the same object that is passed
     * to the superclass constructor.
     */
    public Activity hostActivity;

    /**
     * Runs a script in the page. API 19 and later use evaluateJavascript with no result callback;
     * older versions fall back to loading a javascript: URL.
     */
    public void executeJs(String js) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript("javascript:" + js, null);
        } else {
            webView.loadUrl("javascript:" + js);
        }
    }

    public class JsBridge {

        @JavascriptInterface
        public void download(String taskStr) {
            hostActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Expects a JSON string with package_url and package_name. Missing keys become
                    // empty strings through optString; only a parse failure leaves task null and
                    // ends with a toast.
                    DownloadTask task = null;
                    try {
                        JSONObject jsonObject = new JSONObject(taskStr);
                        task = new DownloadTask();
                        task.packageUrl = jsonObject.optString("package_url");
                        task.packageName = jsonObject.optString("package_name");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (null == task) {
                        AppUtils.showToast(getContext(), "JSON格式解析失败");
                        return;
                    }
                    // Copy that the anonymous callback captures.
                    DownloadTask downloadTask = task;
                    // The page's onProgress receives the quoted URL and a percentage, for example
                    // onProgress(<quoted url>, 42). Success reports 100. Failures only show the
                    // message as a toast, and cancellation is not reported to the page.
                    DownloadManager.getInstance().download(getContext(), task, new DownloadCallback() {
                        @Override
                        public void onProgress(int progress, long speed, long current, long total) {
                            String js = String.format("onProgress(%s, %d)", JSONObject.quote(downloadTask.packageUrl), progress);
                            executeJs(js);
                        }

                        @Override
                        public void onSuccess(File result) {
                            String js = String.format("onProgress(%s, %d)", JSONObject.quote(downloadTask.packageUrl), 100);
                            executeJs(js);
                        }

                        @Override
                        public void onFail(String code, String msg) {
                            AppUtils.showToast(getContext(), msg);
                        }
                    });
                }
            });

        }

        @JavascriptInterface
        public void launchApp(String pkgName) {
            hostActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                // An empty argument closes both the dialog and the host activity. A value
                // containing "://" is opened as a URI with ACTION_VIEW; anything else is treated
                // as a package name to launch.
                if (TextUtils.isEmpty(pkgName)) {
                    dismiss();
                    activity.finish();
                    return;
                }
                try {
                    if (pkgName.contains("://")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(pkgName));
                        activity.startActivity(intent);
                    } else {
                        // not a link: start the installed app with this package name
                        Context context = activity;
                        try {
                            // A package that is absent or has no launcher yields no launch intent.
                            // The next call then throws into the catch below, which shows a toast.
                            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(pkgName);
                            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            context.startActivity(launchIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            AppUtils.showToast(context, "该应用不存在！请稍后再试");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                }
            });
        }

        @JavascriptInterface
        public void close() {
            dismiss();
        }
    }

    public WebViewDialog(Activity activity) {
        super(activity);
        this.hostActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.task_web_dialog);
        android.view.WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = AppUtils.getScreenWidth(getContext());
        layoutParams.height = AppUtils.getScreenHeight(getContext());
        getWindow().setAttributes(layoutParams);
        // A default ColorDrawable is transparent, so only the layout's own views are visible.
        getWindow().setBackgroundDrawable(new ColorDrawable());

        webView = findViewById(R.id.web_view);
        closeButton = findViewById(R.id.close_button);
        contentLayout = findViewById(R.id.content_layout);
        progressBar = findViewById(R.id.progress_bar);
        iconView = findViewById(R.id.icon_view);
        AppUtils.setupWebView(hostActivity, webView);
        webView.addJavascriptInterface(new JsBridge(), "dyhelper");

        // Replaces the bar's drawable with a solid fill clipped from the left, so the filled width
        // follows the progress level.
        Drawable progressDrawable = new ClipDrawable(new ColorDrawable(0xffffaa00), Gravity.LEFT, ClipDrawable.HORIZONTAL);
        progressBar.setProgressDrawable(progressDrawable);

        // Landscape: the panel takes 4/7 of the screen width on the left at full height; for
        // example, 2400 px wide gives 1371 px. Portrait: full width, 4/7 of the screen height at
        // the bottom, with the bottom margin raised by the navigation bar height. Other
        // orientations keep the layout's own parameters.
        if (null != contentLayout) {
            try {
                int orientation = activity.getResources().getConfiguration().orientation;
                // The cast requires the panel's parent to be a RelativeLayout. If it is not, the
                // outer catch leaves the panel unchanged.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
                int margin = AppUtils.dp2px(getContext(), 14);
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    params.width = AppUtils.getScreenWidth(getContext()) * 4 / 7;
                    params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                    params.topMargin = margin;
                    params.bottomMargin = margin;
                    params.leftMargin = margin;
                    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    webView.getSettings().setTextZoom(120);
                } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    int height = AppUtils.getScreenHeight(getContext());
                    int navigationBarHeight = 0;
                    try {
                        Context context = getContext();
                        Resources resources = context.getResources();
                        // The platform's navigation_bar_height dimension is looked up by name. If
                        // that lookup throws, a 20 dp value is used instead.
                        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
                        navigationBarHeight = resources.getDimensionPixelSize(resourceId);
                    } catch (Exception e) {
                        e.printStackTrace();
                        navigationBarHeight = AppUtils.dp2px(getContext(), 20);
                    }
                    // For example, a 14 dp margin of 42 px plus a 126 px navigation bar gives a
                    // 168 px bottom margin.
                    int bottom = margin + navigationBarHeight;
                    params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                    params.height = height * 4 / 7;
                    params.leftMargin = margin;
                    params.rightMargin = margin;
                    params.bottomMargin = bottom;
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    webView.getSettings().setTextZoom(120);
                }
                contentLayout.setLayoutParams(params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The task page URL comes from UrlBuilder. The from_source parameter is appended with "&",
        // which joins it to the query string already in the built URL.
        String url = UrlBuilder.build(getContext(), "ball").concat("&from_source=dy_task_sdk");
        webView.loadUrl(url);
        // loadUrl only starts an asynchronous load, so the close handler, the chrome client and
        // the page client set here are in place before the page reports progress.
        closeButton.setOnClickListener(new DismissClickListener(this));
        webView.setWebChromeClient(new WebProgressClient(this));
        webView.setWebViewClient(new TaskWebViewClient(this));
    }

}
