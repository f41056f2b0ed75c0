/*
 * Shows each good's name, price and icon in a layout row, with the icon loaded by the shared
 * ImageLoader. The base adapter's item click becomes an onGoodsClick call with the tapped good, so
 * callers only set itemClickListener. The protected constructor lets subclasses use another layout
 * with the same binding and click handling.
 */
package com.meltara.speech.adapter;

import android.widget.ImageView;

import com.meltara.speech.util.ImageLoader;
import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.bean.resp.LiveVideoGood;
import com.meltara.speech.y.BaseRecyclerAdapter;

import java.util.List;

/**
 * The goods strip of a live page: a card per good; a tap goes to itemClickListener.
 */
public class LiveGoodsAdapter extends BaseRecyclerAdapter<LiveVideoGood> {

    public interface OnGoodsClickListener {
        void onGoodsClick(LiveVideoGood good);
    }

    public OnGoodsClickListener itemClickListener;

    public LiveGoodsAdapter(List<LiveVideoGood> goods) {
        this(R.layout.xlx_voice_item_live_goods, goods);
    }

    protected LiveGoodsAdapter(int layoutId, List<LiveVideoGood> goods) {
        super(layoutId, goods);
        onItemClickListener = (adapter, position) -> {
            // The listener is read at click time, so it can be set after construction; a negative
            // position is skipped.
            if (itemClickListener != null && position >= 0) itemClickListener.onGoodsClick(items.get(position));
        };
    }

    @Override
    public void bindItem(ViewHolder holder, LiveVideoGood good) {
        holder.setText(R.id.xlx_voice_tv_ad_name, good.getAdName()).setText(R.id.xlx_voice_tv_price, good.getPrice());
        ImageView icon = (ImageView) holder.getView(R.id.xlx_voice_iv_icon);
        ImageLoader.getInstance().loadImage(icon.getContext(), good.getIcon(), icon);
    }
}
