/*
 * Live-video screen variant that shows a strip of goods under the stream. initView binds views
 * into fields inherited from BaseLiveActivity, starts the buffering spinner, logs a page-view
 * event and requests goods with type "bottom" through a GoodsLoadCallback. updateGoods swaps the
 * goods in place, lets DiffUtil animate the changes matched by ad id, and scrolls back to the
 * first item. The goods-count button opens either a web page or SpeechVoiceLiveMallListActivity.
 * On destroy, the inherited reportNum is uploaded together with the ad's log id.
 */
package com.meltara.speech.voicereadsdk.ui.activity;

import android.animation.AnimatorSet;
import android.content.Intent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meltara.speech.request.GoodsRequester;
import com.meltara.speech.callback.ReadPaperCallback;
import com.meltara.speech.net.ApiManager;
import com.meltara.speech.net.EventTracker;
import com.meltara.speech.live.BaseLiveActivity;
import com.meltara.speech.live.EmojiSendClickListener;
import com.meltara.speech.live.EmojiToggleClickListener;
import com.meltara.speech.live.GoodsLoadCallback;
import com.meltara.speech.anim.CenteredItemAnimator;
import com.meltara.speech.anim.ItemAlign;
import com.meltara.speech.util.SafeClickListener;
import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.bean.resp.LiveVideoAccessory;
import com.meltara.speech.voicereadsdk.bean.resp.LiveVideoGood;
import com.meltara.speech.voicereadsdk.bean.resp.OverPageResult;
import com.meltara.speech.adapter.LiveGoodsAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpeechVoiceLiveVideoH5Activity extends BaseLiveActivity {
    public static final int DEFAULT_STATE = 0;
    public TextView goodsCountView, loveCountView;
    public RecyclerView goodsRecyclerView;
    public LiveGoodsAdapter goodsAdapter;
    public boolean hasInitialized = false;
    public List<LiveVideoGood> goodsList = new ArrayList<>();
    public String currentMessage = "";
    public LiveVideoAccessory goodsAccessory;
    public int countdownSeconds, pageState;
    public View shopLayout, cardAnimView, joinLayout;
    public TextView shopCountView, joinInfoView;
    public AnimatorSet cardAnimatorSet;
    public int tickCount;
    public String pendingMessage = "";

    @Override
    public void initView() {
        // These views are stored into fields declared in BaseLiveActivity, not in this class.
        this.playerTextureView = findViewById(R.id.xlx_voice_player_view);
        this.ratioFrameLayout = findViewById(R.id.xlx_voice_ratio_frame);
        this.commentRecyclerView = findViewById(R.id.xlx_voice_rv_comment);
        this.liveIconView = findViewById(R.id.xlx_voice_iv_live_icon);
        this.liveNameView = findViewById(R.id.xlx_voice_tv_live_name);
        this.watchCountView = findViewById(R.id.xlx_voice_tv_watch_count);
        this.rootLayout = findViewById(R.id.root_layout);
        findViewById(R.id.xlx_voice_layout_comment);
        this.commonWordsView = findViewById(R.id.xlx_voice_tv_common_words);
        this.sendMsgLayout = findViewById(R.id.xlx_voice_layout_send_msg);
        this.sendMsgEditText = findViewById(R.id.xlx_voice_edt_send_msg);
        this.sendView = findViewById(R.id.xlx_voice_tv_send);
        findViewById(R.id.xlx_voice_layout_ad_info);
        this.sendMsgHintView = findViewById(R.id.xlx_voice_tv_send_msg_hint);
        this.loveLayout = findViewById(R.id.xlx_voice_love_view);
        this.loveNumberView = findViewById(R.id.xlx_voice_tv_love_number);
        this.countDownView = findViewById(R.id.xlx_voice_tv_count_down);
        this.dividerLine = findViewById(R.id.xlx_voice_divider_line);
        this.closeView = findViewById(R.id.xlx_voice_iv_close);
        this.tagLayout = findViewById(R.id.xlx_voice_layout_tag);
        this.bufferingLayout = findViewById(R.id.xlx_voice_layout_buffing);
        // Pivot type 1 is Animation.RELATIVE_TO_SELF, so the 0.5f pivots spin the icon about its
        // own centre.
        RotateAnimation rotateAnimation = new RotateAnimation(0.0f, 359.0f, 1, 0.5f, 1, 0.5f);
        rotateAnimation.setDuration(600L);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        // -1 is Animation.INFINITE, so the spinner turns once every 600 ms for as long as the
        // animation runs.
        rotateAnimation.setRepeatCount(-1);
        findViewById(R.id.xlx_voice_iv_buffering).startAnimation(rotateAnimation);
        this.emojiContainer = findViewById(R.id.xlx_voice_layout_emoji_container);
        findViewById(R.id.xlx_voice_iv_send_emoji).setOnClickListener(new EmojiSendClickListener(this));
        findViewById(R.id.xlx_voice_iv_emoji).setOnClickListener(new EmojiToggleClickListener(this));
        // Type "4" and page_type "H5" tag this page-view event as coming from this screen variant.
        Map<String, Object> params = new HashMap<>();
        params.put("type", "4");
        params.put("page_type", "H5");
        EventTracker.track("live_page_view", params);
        this.goodsCountView = findViewById(R.id.xlx_voice_tv_goods_count);
        this.loveCountView = findViewById(R.id.xlx_voice_tv_love_count);
        this.goodsRecyclerView = findViewById(R.id.xlx_voice_rv_goods);
        this.shopLayout = findViewById(R.id.xlx_voice_layout_shop);
        this.cardAnimView = findViewById(R.id.xlx_voice_card_anim);
        this.shopLayout.setAlpha(0.0f);
        this.shopCountView = findViewById(R.id.xlx_voice_tv_shop_count);
        this.joinLayout = findViewById(R.id.xlx_voice_layout_join);
        this.joinLayout.setAlpha(0.0f);
        this.joinInfoView = findViewById(R.id.xlx_voice_tv_join_info);
        // The adapter shares goodsList, which updateGoods changes in place.
        this.goodsAdapter = new LiveGoodsAdapter(this.goodsList);
        // Items added or removed by updateGoods's diff are animated over 400 ms each.
        CenteredItemAnimator centeredItemAnimator = new CenteredItemAnimator(ItemAlign.CENTER);
        centeredItemAnimator.setAddDuration(400L);
        centeredItemAnimator.setRemoveDuration(400L);
        this.goodsRecyclerView.setItemAnimator(centeredItemAnimator);
        this.goodsRecyclerView.setAdapter(this.goodsAdapter);
        this.goodsAdapter.itemClickListener = liveVideoGood -> openGoodsDetail(liveVideoGood);
        this.goodsCountView.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                OverPageResult overPageResult = SpeechVoiceLiveVideoH5Activity.this.overPageResult;
                // Show type "2" opens the goods-list URL in a web page. Any other type, or a
                // missing over-page result, falls through to the native list screen.
                if (overPageResult != null && "2".equals(overPageResult.getGoodsListShowType())) {
                    startActivity(SpeechWebViewActivity.createIntent(SpeechVoiceLiveVideoH5Activity.this, overPageResult.getGoodsListUrl(), SpeechVoiceLiveVideoH5Activity.this.adDetail));
                    return;
                }
                Intent intent = new Intent(SpeechVoiceLiveVideoH5Activity.this, SpeechVoiceLiveMallListActivity.class);
                intent.putExtra("data", adDetail);
                // When goodsAccessory is null, the list screen requests the goods itself instead
                // of showing them directly.
                intent.putExtra("extra_goods_data", goodsAccessory);
                startActivity(intent);
                overridePendingTransition(R.anim.xlx_voice_slide_in_bottom, R.anim.xlx_voice_slide_out_bottom);
            }
        });
        // adDetail must already be set before initView runs, since both ids are read from it here.
        new GoodsRequester().requestGoods(this.adDetail.adId, this.adDetail.logId, "bottom", new GoodsLoadCallback(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // adDetail and reportNum are read after super.onDestroy, so the parent must leave them in
        // place.
        String logId = this.adDetail.logId;
        int num = this.reportNum;
        ApiManager apiManager = ApiManager.SingletonHolder.INSTANCE;
        Map<String, Object> params = new HashMap<>();
        params.put("logId", logId);
        params.put("num", num);
        // enqueue sends the upload asynchronously, so the activity finishes without waiting for
        // the reply.
        apiManager.apiService.uploadLiveNum(apiManager.buildRequestBody(params)).enqueue(new ReadPaperCallback<>());
    }

    public final void updateGoods(LiveVideoAccessory liveVideoAccessory) {
        // The old goods are copied before clearing, because goodsList is also the adapter's list
        // and DiffUtil needs both versions to compare.
        final List<LiveVideoGood> oldGoods = new ArrayList<>(this.goodsList);
        this.goodsList.clear();
        this.goodsList.addAll(liveVideoAccessory.getAccessoryList());
        // For example, old [A(id 1), B(id 2)] and new [B(id 2), C(id 3)] give: remove A, keep B
        // (rebound only if equals differs), insert C.
        DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public boolean areContentsTheSame(int oldPosition, int newPosition) {
                // Contents are compared with equals, which decides whether a matched row is
                // rebound.
                return oldGoods.get(oldPosition).equals(SpeechVoiceLiveVideoH5Activity.this.goodsList.get(newPosition));
            }

            @Override
            public boolean areItemsTheSame(int oldPosition, int newPosition) {
                // Rows count as the same item when their ad ids compare equal with ==.
                return oldGoods.get(oldPosition).getAdId() == SpeechVoiceLiveVideoH5Activity.this.goodsList.get(newPosition).getAdId();
            }

            @Override
            public int getNewListSize() {
                return SpeechVoiceLiveVideoH5Activity.this.goodsList.size();
            }

            @Override
            public int getOldListSize() {
                return oldGoods.size();
            }
        }).dispatchUpdatesTo(this.goodsAdapter);
        ((LinearLayoutManager) this.goodsRecyclerView.getLayoutManager()).scrollToPositionWithOffset(0, 0);
    }

    private void openGoodsDetail(LiveVideoGood liveVideoGood) {
        // The good's ad id is passed as text by concatenating it with an empty string.
        SpeechWebViewActivity.start(this, liveVideoGood.getUrl(), this.adDetail, "", liveVideoGood.getAdName(), true, liveVideoGood.getAdId() + "", this.adDetail.windowHeightProportion);
        Map<String, Object> params = new HashMap<>();
        params.put("accessory_ad_id", liveVideoGood.getAdId());
        // "bottom" marks clicks from this strip, as opposed to "list" from the full goods list
        // screen.
        params.put("page_source", "bottom");
        EventTracker.track("live_goods_click", params);
    }
}
