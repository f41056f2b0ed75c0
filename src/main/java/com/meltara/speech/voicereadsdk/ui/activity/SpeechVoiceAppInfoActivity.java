package com.meltara.speech.voicereadsdk.ui.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltara.speech.base.BaseVoiceActivity;
import com.meltara.speech.util.ImageLoader;
import com.meltara.speech.util.WindowUtils;
import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.bean.resp.SingleAdDetailResult;

/**
 * The page of an ad's app ("data"): its icon, name and introduction, in the layout of a style, which
 * adds to it. The close button leaves; back leaves only a page opened as the ad's last ("isFinish").
 */
public abstract class SpeechVoiceAppInfoActivity extends BaseVoiceActivity {
    public SingleAdDetailResult adDetail;
    public boolean isFinish;
    public ImageView iconView;
    public TextView appNameView;
    public TextView introduceView;

    /**
     * The style's layout must hold the icon, name, introduction and close views, or the lookups in
     * initView fail.
     */
    public abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        WindowUtils.setupWindow(this);
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // initView runs before initData, since initData writes into the views it finds.
        initView();
        initData();
    }

    public void initView() {
        iconView = findViewById(R.id.xlx_voice_iv_icon);
        appNameView = findViewById(R.id.xlx_voice_tv_app_name);
        introduceView = findViewById(R.id.xlx_voice_tv_app_introduce);
        findViewById(R.id.xlx_voice_iv_close).setOnClickListener(v -> finish());
    }

    public void initData() {
        // The page needs "data"; without it the lines below throw NullPointerException.
        adDetail = getIntent().getParcelableExtra("data");
        // When the extra is absent this is false, so back is ignored.
        isFinish = getIntent().getBooleanExtra("isFinish", false);
        appNameView.setText(adDetail.adName);
        introduceView.setText(adDetail.adTitle);
        ImageLoader.getInstance().loadImage(this, adDetail.iconUrl, iconView);
    }

    @Override
    public void onBackPressed() {
        // Without isFinish, back does nothing and only the close button leaves.
        if (isFinish) super.onBackPressed();
    }
}
