/*
 * Landing page that adds advert tags to the layout given by getLandingLayoutId. initView adds a
 * RuleItemDecoration built with 18 dp and 0 to the tag list. onOverPageLoaded attaches an
 * AdvertTagAdapter built from the page's tags.
 */
package com.meltara.speech.voicereadsdk.ui.activity.interact;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.meltara.speech.u.LandingBaseActivity;
import com.meltara.speech.util.DensityUtils;
import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.bean.resp.OverPageResult;
import com.meltara.speech.decoration.RuleItemDecoration;
import com.meltara.speech.adapter.AdvertTagAdapter;

/**
 * 互动视频落地页 - 应用推广
 */
public class SpeechVoiceInteractLandingAppActivity extends LandingBaseActivity {

    public RecyclerView tagList;

    @Override
    public int getLandingLayoutId() {
        return R.layout.xlx_voice_activity_interact_video_landing_app;
    }

    @Override
    public void initView() {
        super.initView();

        tagList = findViewById(R.id.xlx_voice_rv_tag);
        tagList.addItemDecoration(new RuleItemDecoration(DensityUtils.dp2px(18.0F), 0));
    }

    @Override
    public void onOverPageLoaded(OverPageResult overPageResult) {
        super.onOverPageLoaded(overPageResult);
        // A null or empty tag list makes the list INVISIBLE, so it keeps its space in the layout.
        // The adapter is still created and set afterwards.
        if (overPageResult.getAdvertTags() == null || overPageResult.getAdvertTags().size() <= 0) {
            tagList.setVisibility(View.INVISIBLE);
        }

        AdvertTagAdapter tagAdapter = new AdvertTagAdapter(overPageResult.getAdvertTags());
        tagList.setAdapter(tagAdapter);
    }
}
