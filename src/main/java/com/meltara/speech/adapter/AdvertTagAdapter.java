/*
 * Binds each tag string into the tag text view of the xlx_voice_item_advert_tag layout, one item
 * per list entry, through BaseRecyclerAdapter's bind hook.
 */
package com.meltara.speech.adapter;

import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.y.BaseRecyclerAdapter;

import java.util.List;

/**
 * An ad's tags in a row.
 */
public class AdvertTagAdapter extends BaseRecyclerAdapter<String> {

    public AdvertTagAdapter(List<String> tags) {
        super(R.layout.xlx_voice_item_advert_tag, tags);
    }

    @Override
    public void bindItem(ViewHolder holder, String tag) {
        holder.setText(R.id.xlx_voice_tv_tag, tag);
    }
}
