package com.meltara.speech.adapter;

import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.bean.resp.LiveVideoGood;

import java.util.List;

/**
 * The mall list of a live ad's goods: a row per good.
 */
public class MallGoodsAdapter extends LiveGoodsAdapter {

    /**
     * Same binding and click handling as LiveGoodsAdapter, in the mall row layout.
     */
    public MallGoodsAdapter(List<LiveVideoGood> goods) {
        super(R.layout.xlx_voice_item_mall_goods, goods);
    }
}
