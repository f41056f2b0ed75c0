/*
 * Passes clicks to the click listener registered on the SDK core, first tagging the clicked view
 * with the activity's current URL so that listener can read it. With no listener registered, the
 * click is ignored and the tag is left as it was.
 */
package app.bridge;

import android.view.View;

import com.melvilia.task.sdk.WebViewActivity;

import app.task.sdk.internal.core.SdkCore;

/**
 * 点击时把当前网页地址作为tag交给SDK设置的点击监听
 */
public class WebViewTagClickListener implements View.OnClickListener {

    private final WebViewActivity activity;

    public WebViewTagClickListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if(SdkCore.getInstance().clickListener != null) {
            v.setTag(activity.url);
            SdkCore.getInstance().clickListener.onClick(v);
        }
    }
}
