/*
 * Click listener that dismisses the given WebViewDialog; the dialog attaches it to its close
 * button.
 */
package app.web.dialog;

import android.view.View;

public class DismissClickListener implements View.OnClickListener {

    public final WebViewDialog dialog;

    public DismissClickListener(WebViewDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
