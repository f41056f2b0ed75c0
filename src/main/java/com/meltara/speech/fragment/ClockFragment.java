/*
 * Shows the over page from the EXTRA_OVER_PAGE argument. Its advert tip appears as text, and its
 * image list becomes a recycler of cards with one image per item, each loaded through ImageLoader.
 */
package com.meltara.speech.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.meltara.speech.util.ImageLoader;
import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.bean.resp.OverPageResult;
import com.meltara.speech.y.BaseRecyclerAdapter;

/**
 * The interactive video's clock cards (page type 4): the ad's tip and its card images.
 */
public class ClockFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xlx_voice_fragment_interact_clock, container, false);
        OverPageResult overPage = getArguments().getParcelable("EXTRA_OVER_PAGE");
        ((TextView) view.findViewById(R.id.xlx_voice_tv_ad_tip)).setText(overPage.getAdvertTip());
        RecyclerView cards = view.findViewById(R.id.xlx_voice_rv_card);
        // An anonymous BaseRecyclerAdapter binds each image URL to the card's image view in the
        // item layout.
        cards.setAdapter(new BaseRecyclerAdapter<String>(R.layout.xlx_voice_item_interact_card, overPage.getImgList()) {
            @Override
            public void bindItem(ViewHolder holder, String url) {
                // The image loads on every bind, so a recycled row gets its new URL.
                ImageLoader.getInstance().loadImage(getContext(), url, (ImageView) holder.getView(R.id.xlx_voice_iv_card));
            }
        });
        return view;
    }
}
