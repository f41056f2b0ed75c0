/*
 * Reloads the activity's WebView when the user pulls down on the swipe-to-refresh layout; it does
 * not stop the refresh spinner itself.
 */
package app.bridge;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melvilia.task.sdk.WebViewActivity;

/**
 * WebView刷新事件监听
 */
public class WebViewRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    private final WebViewActivity activity;

    public WebViewRefreshListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.webView.reload();
    }
}
