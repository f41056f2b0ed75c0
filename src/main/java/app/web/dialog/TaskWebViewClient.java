package app.web.dialog;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the dialog's loading bar and icon while its page loads.
 */
public class TaskWebViewClient extends WebViewClient {

    public final WebViewDialog dialog;

    public TaskWebViewClient(WebViewDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Hidden on every finished load, including error pages; nothing in this client shows them
        // again.
        dialog.progressBar.setVisibility(View.GONE);
        dialog.iconView.setVisibility(View.GONE);
    }
}
