package app.task.sdk.internal.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.melvilia.task.sdk.WebViewActivity;

import app.task.sdk.lib.util.AppUtils;

/**
 * The task SDK's shared state, set by the host app: its media id and a click listener for the pages' tag view.
 */
public class SdkCore {

    private static final SdkCore INSTANCE = new SdkCore();

    /**
     * Empty until the host app sets it; UrlBuilder sends it as media_id.
     */
    public String mediaId = "";
    public View.OnClickListener clickListener;

    public static SdkCore getInstance() {
        return INSTANCE;
    }

    public String getMediaId() {
        return mediaId;
    }

    /**
     * Opens the ad (task) list: a web address in WebViewActivity with the ad id, any other scheme in the app that handles it.
     */
    public void jumpAdList(Context context, String url, int adId) {
        try {
            Uri uri = Uri.parse(url);
            Intent intent;
            if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
                intent = new Intent(context, WebViewActivity.class);
                // ad_id is added as an encoded query parameter after any parameters the address
                // already has.
                intent.putExtra("url", uri.buildUpon().appendQueryParameter("ad_id", String.valueOf(adId)).build().toString());
            } else {
                intent = new Intent(Intent.ACTION_VIEW, uri);
            }
            // Needed because the context may not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showToast(context, "无法打开广告列表");
        }
    }
}
