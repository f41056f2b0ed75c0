/*
 * Landing page that shows an advert tip and a list of card images from the over-page result.
 * onOverPageLoaded sets the tip text and binds each image URL to an image view through an
 * anonymous BaseRecyclerAdapter. It also sends a tracking event whenever an item is clicked.
 */
package com.meltara.speech.voicereadsdk.ui.activity.interact;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meltara.speech.net.EventTracker;
import com.meltara.speech.u.LandingBaseActivity;
import com.meltara.speech.util.ImageLoader;
import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.bean.resp.OverPageResult;
import com.meltara.speech.y.BaseRecyclerAdapter;

import java.util.HashMap;
import java.util.Map;

public class SpeechVoiceInteractLandingClockActivity extends LandingBaseActivity {

    public RecyclerView redEnvelopeList;
    public TextView adTipText;

    @Override
    public int getLandingLayoutId() {
        return R.layout.xlx_voice_activity_interact_video_landing_clock;
    }

    @Override
    public void initView() {
        super.initView();
        redEnvelopeList = findViewById(R.id.xlx_voice_rv_red_envelope);
        adTipText = findViewById(R.id.xlx_voice_tv_ad_tip);
    }

    @Override
    public void onOverPageLoaded(OverPageResult overPageResult) {
        super.onOverPageLoaded(overPageResult);
        adTipText.setText(overPageResult.getAdvertTip());

        // The image list is handed to the adapter's constructor, so no separate data call is made;
        // each string is one card's image URL.
        BaseRecyclerAdapter<String> adapter = new BaseRecyclerAdapter<String>(R.layout.xlx_voice_item_interact_clock_video_red_envelope_landing, overPageResult.getImgList()) {
            @Override
            public void bindItem(final ViewHolder holder, final String s) {
                ImageView cardImage = (ImageView) holder.getView(R.id.xlx_voice_iv_card);
                ImageLoader.getInstance().loadImage(SpeechVoiceInteractLandingClockActivity.this, s, cardImage);
            }
        };
        // The click listener is set on the adapter's public field before the adapter is attached
        // to the list.
        adapter.onItemClickListener = new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter<?> adapter, int position) {
                // A new map is built for every click. A click at position 2 sends landing=1 and
                // position=2 under the event name interact_video_clock_card_click.
                Map<String, Object> map = new HashMap<>();
                map.put("landing", 1);
                map.put("position", position);
                EventTracker.track("interact_video_clock_card_click", map);
            }
        };
        redEnvelopeList.setAdapter(adapter);
    }
}
