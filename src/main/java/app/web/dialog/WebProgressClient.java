/*
 * Chrome client that copies the page-load progress, 0 to 100, into the dialog's progress bar. That
 * bar must exist before loading starts, which onCreate ensures.
 */
package app.web.dialog;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class WebProgressClient extends WebChromeClient {

    public final WebViewDialog dialog;

    public WebProgressClient(WebViewDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        dialog.progressBar.setProgress(newProgress);
    }
}
