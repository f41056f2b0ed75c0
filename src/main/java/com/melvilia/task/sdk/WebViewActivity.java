/*
 * Builds a screen from a title bar (back, page title, tag button) over a pull-to-refresh WebView.
 * The page is loaded from the "url" extra with the JsBridge exposed to it. Bridge messages on the
 * main handler become onProgress calls in the page. Each page load ends the refresh spinner and
 * copies the page title into the bar. A receiver for package removals, registered in onCreate and
 * unregistered in onDestroy, forwards the removed package's data string to
 * WebAppUninstallListener.
 */
package com.melvilia.task.sdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.json.JSONObject;

import app.bridge.JsBridge;
import app.bridge.WebAppUninstallListener;
import app.bridge.WebViewCopyClickListener;
import app.bridge.WebViewRefreshListener;
import app.bridge.WebViewTagClickListener;
import app.task.sdk.lib.util.AppUtils;

/**
 * A task page with the JsBridge ("JsBridge" in the page), pull-to-refresh and a title bar. Download progress
 * from the bridge reaches the page as onProgress(url, percent, state) with state 1 loading, 2 done, 3 failed.
 */
public class WebViewActivity extends Activity {

    public WebView webView;
    public int clickCount;
    public String url;
    public SwipeRefreshLayout refreshLayout;
    public TextView titleView;
    public TextView tagView;
    private BroadcastReceiver uninstallReceiver;

    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Messages with any other code, and messages arriving with no WebView, are dropped.
            if (msg.what == 1 && webView != null) {
                // JSONObject.quote wraps the address in double quotes and escapes it, so it
                // reaches the script as a valid string literal.
                AppUtils.evaluateJs(webView, String.format("onProgress(%s, %d, %d)", JSONObject.quote(String.valueOf(msg.obj)), msg.arg2, msg.arg1));
            }
        }
    };

    public static void start(Activity activity, String url) {
        activity.startActivity(new Intent(activity, WebViewActivity.class).putExtra("url", url));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url = getIntent().getStringExtra("url");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setBackgroundColor(0xff2b6cb0);
        // Back closes only this activity.
        TextView back = barButton("返回");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Starts empty and receives the page title in onPageFinished.
        titleView = barButton("");
        titleView.setOnClickListener(new WebViewCopyClickListener(this));
        tagView = barButton("更多");
        tagView.setOnClickListener(new WebViewTagClickListener(this));
        bar.addView(back);
        // A width of 0 with weight 1 lets the title fill the space between the back and tag
        // buttons.
        bar.addView(titleView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(tagView);
        root.addView(bar);
        refreshLayout = new SwipeRefreshLayout(this);
        webView = new WebView(this);
        refreshLayout.addView(webView);
        refreshLayout.setOnRefreshListener(new WebViewRefreshListener(this));
        // A height of 0 with weight 1 makes the refresh layout and its WebView fill everything
        // below the bar.
        root.addView(refreshLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        AppUtils.setupWebView(this, webView);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String page) {
                // Clears the spinner after every load, whether it was started by a pull or by
                // navigation.
                refreshLayout.setRefreshing(false);
                titleView.setText(view.getTitle());
            }
        });
        // Added before loadUrl because a JavaScript interface only becomes visible to pages loaded
        // after it is added.
        webView.addJavascriptInterface(new JsBridge(this, handler), "JsBridge");
        webView.loadUrl(url);
        final WebAppUninstallListener uninstallListener = new WebAppUninstallListener(this);
        uninstallReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // For a removal the data string has the form "package:<name>".
                uninstallListener.onAppUninstalled(intent.getDataString());
            }
        };
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_REMOVED);
        // Package-removed broadcasts carry a "package:" data URI, so without this scheme the
        // filter would match none of them.
        filter.addDataScheme("package");
        // The registerReceiver overload with a flags argument exists only from API 33, so older
        // releases use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(uninstallReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(uninstallReceiver, filter);
        }
    }

    private TextView barButton(String text) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextColor(0xffffffff);
        // Padding values are in pixels, not density-independent units.
        view.setPadding(24, 24, 24, 24);
        return view;
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate, so the receiver does not outlive the activity.
        unregisterReceiver(uninstallReceiver);
        webView.destroy();
        super.onDestroy();
    }
}
