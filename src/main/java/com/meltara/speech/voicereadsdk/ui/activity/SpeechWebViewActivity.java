package com.meltara.speech.voicereadsdk.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.meltara.speech.base.BaseVoiceActivity;
import com.meltara.speech.e.WebViewConfigurator;
import com.meltara.speech.net.EventTracker;
import com.meltara.speech.util.ScreenUtils;
import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.bean.resp.SingleAdDetailResult;

import java.util.Collections;

/**
 * A web page of an ad (a good, an article, a goods list): full screen, or as a sheet of the given
 * share of the screen's height; titled with the given title or the ad's name, with a tip above the
 * page when one is given.
 */
public class SpeechWebViewActivity extends BaseVoiceActivity {

    /**
     * Sets only the url and the ad. With no "half_screen" extra, the page opens full screen.
     */
    public static Intent createIntent(Context context, String url, SingleAdDetailResult adDetail) {
        Intent intent = new Intent(context, SpeechWebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("data", adDetail);
        return intent;
    }

    /**
     * A proportion of 1 means the page is full screen even when halfScreen is true.
     */
    public static void start(Context context, String url, SingleAdDetailResult adDetail, String tips, boolean halfScreen) {
        start(context, url, adDetail, tips, "", halfScreen, "", 1f);
    }

    /** accessoryAdId: the good's own ad, reported with the page's showing. */
    public static void start(Context context, String url, SingleAdDetailResult adDetail, String tips, String title,
                             boolean halfScreen, String accessoryAdId, float heightProportion) {
        Intent intent = createIntent(context, url, adDetail);
        intent.putExtra("tips", tips);
        intent.putExtra("title", title);
        intent.putExtra("half_screen", halfScreen);
        intent.putExtra("accessory_ad_id", accessoryAdId);
        intent.putExtra("height_proportion", heightProportion);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xlx_voice_activity_web_view);
        Intent intent = getIntent();
        float proportion = intent.getFloatExtra("height_proportion", 1f);
        // A sheet is made only for a proportion strictly between 0 and 1. For example, 0.6 on a
        // 2000px screen gives a 1200px window at the bottom. Anything else, 0 and 1 included, is
        // full screen.
        if (intent.getBooleanExtra("half_screen", false) && proportion > 0 && proportion < 1) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.height = (int) (ScreenUtils.getScreenHeight(this) * proportion);
            params.gravity = Gravity.BOTTOM;
            getWindow().setAttributes(params);
        } else {
            // full screen, it covers the screen under it as a browser does: that one stops, and restarts on return
            setTranslucent(false);
        }
        SingleAdDetailResult adDetail = intent.getParcelableExtra("data");
        String title = intent.getStringExtra("title");
        ((TextView) findViewById(R.id.xlx_voice_tv_title)).setText(TextUtils.isEmpty(title) && adDetail != null ? adDetail.adName : title);
        TextView tipsView = findViewById(R.id.xlx_voice_tv_tips);
        String tips = intent.getStringExtra("tips");
        tipsView.setText(tips);
        // The tip row is hidden for a null or empty tip.
        tipsView.setVisibility(TextUtils.isEmpty(tips) ? View.GONE : View.VISIBLE);
        findViewById(R.id.xlx_voice_iv_back).setOnClickListener(v -> finish());

        WebView webView = findViewById(R.id.xlx_voice_web_view);
        WebViewConfigurator.configure(webView);
        // A plain WebViewClient keeps links loading in this WebView instead of handing them to a
        // browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(intent.getStringExtra("url"));

        String accessoryAdId = intent.getStringExtra("accessory_ad_id");
        // The showing is reported only for a good's own ad, once per onCreate.
        if (!TextUtils.isEmpty(accessoryAdId)) {
            EventTracker.track("web_page_show", Collections.singletonMap("accessory_ad_id", accessoryAdId));
        }
    }
}
