package com.meltara.speech.u;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.meltara.speech.base.BaseVoiceActivity;
import com.meltara.speech.callback.ApiCallback;
import com.meltara.speech.net.ApiManager;
import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.bean.resp.SingleAdDetailResult;
import com.meltara.speech.voicereadsdk.ui.activity.interact.VideoInteractActivity;

import java.util.Collections;

/**
 * Base of the intro screens before the interactive video ("data": the ad): loads the ad's detail
 * with its selling point (onAdDetailLoaded), which the screen shows with its entry animation; when
 * that ends (onEnterAnimationEnd) the interactive video takes over, with this screen's extras
 * ("EXTRA_OVER_PAGE" when given) and the loaded ad.
 */
public abstract class InteractBaseActivity extends BaseVoiceActivity {
    public SingleAdDetailResult adDetail;
    /** The intro's title, slid in by the entry animations. */
    public View titleView;

    public abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set first, so initView finds its views.
        setContentView(getLayoutId());
        initView();
        // The intent must carry the ad under "data", since its logId is read here.
        SingleAdDetailResult ad = getIntent().getParcelableExtra("data");
        ApiManager apiManager = ApiManager.SingletonHolder.INSTANCE;
        apiManager.apiService.getAdDetail(apiManager.buildRequestBody(Collections.singletonMap("logId", ad.logId)))
                .enqueue(new ApiCallback<SingleAdDetailResult>() {
                    @Override
                    public void onSuccess(SingleAdDetailResult detail) {
                        // Only a success is handled here. Until then adDetail stays null.
                        onAdDetailLoaded(detail);
                    }
                });
    }

    public void initView() {
        titleView = findViewById(R.id.xlx_voice_tv_title);
    }

    public void onAdDetailLoaded(SingleAdDetailResult singleAdDetailResult) {
        adDetail = singleAdDetailResult;
    }

    public void onEnterAnimationEnd() {
        // The new intent copies this one's extras, EXTRA_OVER_PAGE among them, and replaces "data"
        // with the loaded detail.
        startActivity(new Intent(getIntent()).setClass(this, VideoInteractActivity.class).putExtra("data", adDetail));
        // The intro is finished, so back from the video doesn't return to it.
        finish();
    }
}
