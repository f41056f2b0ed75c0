/*
 * Counts clicks in the activity's shared clickCount. Every eighth click resets the count to 0 and
 * copies the activity's current URL to the clipboard as plain text, then shows a success toast. A
 * clipboard failure is caught by the inner try, so the toast still appears.
 */
package app.bridge;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.melvilia.task.sdk.WebViewActivity;

import app.task.sdk.lib.util.AppUtils;

/**
 * WebView复制内容的监听器
 */
public class WebViewCopyClickListener implements View.OnClickListener {

    private final WebViewActivity activity;

    public WebViewCopyClickListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.clickCount++;
        // e.g. clicks one to seven only increment the count; the eighth copies and resets it, so
        // the next copy needs eight more clicks.
        if (activity.clickCount >= 8) {
            activity.clickCount = 0;
            try {
                Context c = activity.getApplicationContext();
                try {
                    ClipboardManager cm = (ClipboardManager) c.getSystemService(Context.CLIPBOARD_SERVICE);//获取系统剪贴板
                    ClipData clipData = ClipData.newPlainText("Label", activity.url);
                    cm.setPrimaryClip(clipData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                AppUtils.showToast(activity.getApplicationContext(), "复制成功");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
