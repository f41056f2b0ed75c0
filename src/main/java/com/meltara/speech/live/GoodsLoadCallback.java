/*
 * Handles a live page's goods answer. It stores the accessory on the activity, lets the activity
 * update its goods list, then writes the list's size into the goods button and the shop label. The
 * shop strip fades in only when that list has items.
 */
package com.meltara.speech.live;

import com.meltara.speech.callback.ApiCallback;
import com.meltara.speech.voicereadsdk.bean.resp.LiveVideoAccessory;
import com.meltara.speech.voicereadsdk.ui.activity.SpeechVoiceLiveVideoH5Activity;

/**
 * A live page's goods: shown in its goods strip, their count on the goods button.
 */
public class GoodsLoadCallback extends ApiCallback<LiveVideoAccessory> {
    private final SpeechVoiceLiveVideoH5Activity activity;

    public GoodsLoadCallback(SpeechVoiceLiveVideoH5Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(LiveVideoAccessory accessory) {
        activity.goodsAccessory = accessory;
        activity.updateGoods(accessory);
        // Read after updateGoods, so the count reflects the list as that call left it.
        String count = String.valueOf(activity.goodsList.size());
        activity.goodsCountView.setText(count);
        activity.shopCountView.setText(count + "件商品");
        // With no goods, the shop layout's alpha is left unchanged.
        if (!activity.goodsList.isEmpty()) activity.shopLayout.animate().alpha(1f).start();
    }
}
