/*
 * Hosts an over-page H5 page in a transparent WebView above a blurred background image. onCreate
 * reads the ad detail, page result and background file from the intent, then configures the
 * WebView and its clients. It obtains an AdTracker keyed by ad id, log id and a chosen package
 * name. It exposes an AndroidJsBridge to page scripts under the name android. The tracker listener
 * added here is removed in onDestroy, and the back key is ignored.
 */
package com.meltara.speech.voicereadsdk.ui.activity.interact;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltara.speech.b.AndroidJsBridge;
import com.meltara.speech.e.WebViewAdTrackerListener;
import com.meltara.speech.e.WebViewConfigurator;
import com.meltara.speech.u.CloseClickListener;
import com.meltara.speech.u.WebViewInitRunnable;
import com.meltara.speech.u.InteractWebViewClient;
import com.meltara.speech.u.InteractWebChromeClient;
import com.meltara.speech.v0.WebDownloadListener;
import com.meltara.speech.v0.AdTracker;
import com.meltara.speech.util.ImageLoader;
import com.meltara.speech.util.WindowUtils;
import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.bean.resp.OverPageResult;
import com.meltara.speech.voicereadsdk.bean.resp.SingleAdDetailResult;
import com.meltara.speech.base.BaseVoiceActivity;

/**
 * 互动视频 - H5
 */
public class SpeechVoiceInteractLandingH5Activity extends BaseVoiceActivity {

    public WebView webView;
    public SingleAdDetailResult adDetail;
    public OverPageResult overPageResult;
    public String backgroundFile;
    public TextView closeCountDownText;
    public AdTracker adTracker;
    public AdTracker.AdTrackerListener trackerListener;
    public ImageView backgroundImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView, so the window is prepared before any
        // content is set.
        WindowUtils.setupWindow(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xlx_voice_activity_interact_video_landing_h5);

        // adDetail must be present, because its fields are read below with no null check. The page
        // result and background file may be absent.
        adDetail = getIntent().getParcelableExtra("data");
        overPageResult = getIntent().getParcelableExtra("EXTRA_OVER_PAGE");
        backgroundFile = getIntent().getStringExtra("EXTRA_BACKGROUND_FILE");

        webView = findViewById(R.id.xlx_voice_web_view);
        webView.setBackgroundColor(Color.TRANSPARENT);
        backgroundImage = findViewById(R.id.xlx_voice_iv_bg);
        closeCountDownText = findViewById(R.id.xlx_voice_tv_count_down_close);

        WebViewConfigurator.configure(webView);
        // 配置基本设置
        webView.setWebViewClient(new InteractWebViewClient(this));
        webView.setWebChromeClient(new InteractWebChromeClient(this));

        ImageLoader.getInstance().loadBlurImage(this, backgroundFile, 10.0F, backgroundImage);

        closeCountDownText.setOnClickListener(new CloseClickListener(this));

        // webView 初始化完成回调
        webView.post(new WebViewInitRunnable(this));

        // 包名
        String packageName;
        // The ad's own package name is used unless it is empty and a page result exists. For
        // example, an empty name with a page result falls back to getH5PackageName().
        if (TextUtils.isEmpty(adDetail.packageName) && overPageResult != null) {
            packageName = overPageResult.getH5PackageName();
        } else {
            packageName = adDetail.packageName;
        }

        adTracker = AdTracker.obtain(this, adDetail.adId, adDetail.logId, packageName);
        // This listener receives adDetail.packageName directly, not the name chosen above.
        trackerListener = new WebViewAdTrackerListener(webView, adDetail.adName, adDetail.packageName);
        adTracker.addListener(trackerListener);

        // Page scripts reach the bridge as window.android. It gets the raw page data, or null when
        // there is no page result.
        webView.addJavascriptInterface(new AndroidJsBridge(this, adDetail,
                        overPageResult != null ? overPageResult.getRawData() : null,
                        adTracker, webView),
                "android");

        // 绑定下载监听
        webView.setDownloadListener(new WebDownloadListener(this,
                adDetail.logId, adDetail.tagId, adDetail.adId, packageName, false));

        // Without a page result there is no page to load; the close still counts down.
        if (overPageResult != null) {
            webView.loadUrl(overPageResult.getAdUrl());
        }
    }

    /**
     * super is not called, so the back key never finishes this activity.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener is taken off the tracker before the WebView it was built with is destroyed.
        adTracker.removeListener(trackerListener);
        // The page and its "android" bridge go with the activity.
        webView.destroy();
    }
}
