/*
 * Shows a live stream's goods as a vertical list. onCreate reads the ad detail, logs a show event
 * and builds the views. It then fills the list from goods passed in the intent, or, when none were
 * passed, requests them with type "normal" through an AccessoryCallback bound to this activity.
 * showAccessory replaces the shared goodsList in place and refreshes the adapter. Tapping an item
 * opens its page in SpeechWebViewActivity and logs a click tagged as coming from the list; closing
 * slides the screen out downward.
 */
package com.meltara.speech.voicereadsdk.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meltara.speech.request.GoodsRequester;
import com.meltara.speech.net.EventTracker;
import com.meltara.speech.live.AccessoryCallback;
import com.meltara.speech.util.DensityUtils;
import com.meltara.speech.util.SafeClickListener;
import com.meltara.speech.util.WindowUtils;
import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.bean.resp.LiveVideoAccessory;
import com.meltara.speech.voicereadsdk.bean.resp.LiveVideoGood;
import com.meltara.speech.voicereadsdk.bean.resp.SingleAdDetailResult;
import com.meltara.speech.decoration.RuleItemDecoration;
import com.meltara.speech.adapter.MallGoodsAdapter;
import com.meltara.speech.base.BaseVoiceActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpeechVoiceLiveMallListActivity extends BaseVoiceActivity {
    public static final int DEFAULT_INDEX = 0;
    public TextView adNameView;
    public ImageView backButton;
    public SingleAdDetailResult adDetail;
    public MallGoodsAdapter goodsAdapter;
    public RecyclerView mallRecyclerView;
    /**
     * The same list object is handed to the adapter in initView, so it is changed in place and
     * never reassigned.
     */
    public List<LiveVideoGood> goodsList = new ArrayList<>();

    public final void initView() {
        this.mallRecyclerView = findViewById(R.id.xlx_voice_rv_mall_list);
        this.adNameView = findViewById(R.id.xlx_voice_tv_ad_name);
        this.backButton = findViewById(R.id.xlx_voice_iv_back);
        this.mallRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Each spacing value is 10dp converted to pixels.
        this.mallRecyclerView.addItemDecoration(new RuleItemDecoration(0, DensityUtils.dp2px(10.0f), DensityUtils.dp2px(10.0f), DensityUtils.dp2px(10.0f), DensityUtils.dp2px(10.0f), DensityUtils.dp2px(10.0f)));
        this.backButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                SpeechVoiceLiveMallListActivity.this.finish();
            }
        });
        this.goodsAdapter = new MallGoodsAdapter(this.goodsList);
        this.mallRecyclerView.setAdapter(this.goodsAdapter);
        // Item clicks are routed to openGoodsDetail, which needs adDetail already read from the
        // intent.
        this.goodsAdapter.itemClickListener = liveVideoGood -> openGoodsDetail(liveVideoGood);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        WindowUtils.setupWindow(this);
        setContentView(R.layout.xlx_voice_activity_live_mall_list);
        // The "data" extra is required, because the goods request and the item-click handler both
        // dereference adDetail.
        this.adDetail = getIntent().getParcelableExtra("data");
        EventTracker.track("live_goods_list_show");
        // initView must run before showAccessory, which uses adNameView and goodsAdapter.
        initView();
        LiveVideoAccessory liveVideoAccessory = getIntent().getParcelableExtra("extra_goods_data");
        // Goods handed over by the caller avoid a second request.
        if (liveVideoAccessory == null) {
            new GoodsRequester().requestGoods(this.adDetail.adId, this.adDetail.logId, "normal", new AccessoryCallback(this));
        } else {
            showAccessory(liveVideoAccessory);
        }
    }

    private void openGoodsDetail(LiveVideoGood liveVideoGood) {
        // The good's ad id is passed as text by concatenating it with an empty string.
        SpeechWebViewActivity.start(this, liveVideoGood.getUrl(), this.adDetail, "", liveVideoGood.getAdName(), true, liveVideoGood.getAdId() + "", this.adDetail.windowHeightProportion);
        Map<String, Object> params = new HashMap<>();
        params.put("accessory_ad_id", liveVideoGood.getAdId());
        params.put("page_source", "list");
        EventTracker.track("live_goods_click", params);
    }

    public final void showAccessory(LiveVideoAccessory liveVideoAccessory) {
        this.adNameView.setText(liveVideoAccessory.getTitle());
        // clear and addAll keep the list instance the adapter holds; notifyDataSetChanged then
        // redraws every row.
        this.goodsList.clear();
        this.goodsList.addAll(liveVideoAccessory.getAccessoryList());
        this.goodsAdapter.notifyDataSetChanged();
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so the slide animation applies to this closing screen.
        overridePendingTransition(R.anim.xlx_voice_slide_in_bottom, R.anim.xlx_voice_slide_out_bottom);
    }
}
