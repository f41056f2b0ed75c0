/*
 * App-info screen variant that reuses the parent activity's setup and adds a list of advert tags
 * taken from the over-page result in the launching intent. initView finds and decorates the tag
 * list, and initData then fills or hides it, so initView must have run first.
 */
package com.meltara.speech.voicereadsdk.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.meltara.speech.util.DensityUtils;
import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.bean.resp.OverPageResult;
import com.meltara.speech.voicereadsdk.bean.resp.SingleAdDetailResult;
import com.meltara.speech.decoration.RuleItemDecoration;
import com.meltara.speech.adapter.AdvertTagAdapter;

public class SpeechVoiceAppInfoStyle3Activity extends SpeechVoiceAppInfoActivity {
    public RecyclerView tagRecyclerView;

    /**
     * "extra_over_page" must match the key initData reads back.
     */
    public static void start(Context context, SingleAdDetailResult singleAdDetailResult, OverPageResult overPageResult, boolean isFinish) {
        Intent intent = new Intent(context, SpeechVoiceAppInfoStyle3Activity.class);
        intent.putExtra("data", singleAdDetailResult);
        intent.putExtra("extra_over_page", overPageResult);
        intent.putExtra("isFinish", isFinish);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.xlx_voice_activity_app_info_style3;
    }

    @Override
    public void initView() {
        super.initView();
        findViewById(R.id.xlx_voice_tv_app_introduce);
        this.tagRecyclerView = findViewById(R.id.xlx_voice_rv_tag);
        // Spacing is given in dp and converted to pixels so that it scales with screen density.
        this.tagRecyclerView.addItemDecoration(new RuleItemDecoration(DensityUtils.dp2px(18.0f), 0));
    }

    @Override
    public void initData() {
        super.initData();
        OverPageResult overPageResult = getIntent().getParcelableExtra("extra_over_page");
        // A null result, a null tag list and an empty tag list are handled alike.
        if (overPageResult == null || overPageResult.getAdvertTags() == null || overPageResult.getAdvertTags().isEmpty()) {
            // A hidden list takes no layout space.
            this.tagRecyclerView.setVisibility(View.GONE);
            return;
        }
        // Visibility is set explicitly rather than relying on the layout's default.
        this.tagRecyclerView.setVisibility(View.VISIBLE);
        this.tagRecyclerView.setAdapter(new AdvertTagAdapter(overPageResult.getAdvertTags()));
    }
}
