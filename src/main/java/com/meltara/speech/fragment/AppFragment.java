/*
 * Fills the interactive video's app page from two parcelables in the fragment's arguments. The ad
 * detail under "data" gives the icon, name and title, and the over page under EXTRA_OVER_PAGE
 * gives the tag list. Both must be present, or onCreateView fails.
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

import com.meltara.speech.adapter.AdvertTagAdapter;
import com.meltara.speech.decoration.RuleItemDecoration;
import com.meltara.speech.util.DensityUtils;
import com.meltara.speech.util.ImageLoader;
import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.bean.resp.OverPageResult;
import com.meltara.speech.voicereadsdk.bean.resp.SingleAdDetailResult;

/**
 * The interactive video's app page (page types other than 3, 4 and 5): the app's icon, name,
 * title and tags.
 */
public class AppFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xlx_voice_fragment_interact_app, container, false);
        // getArguments() is used without a check, so the fragment must be created with its
        // arguments set.
        SingleAdDetailResult ad = getArguments().getParcelable("data");
        OverPageResult overPage = getArguments().getParcelable("EXTRA_OVER_PAGE");
        ImageLoader.getInstance().loadImage(getContext(), ad.iconUrl, (ImageView) view.findViewById(R.id.xlx_voice_iv_icon));
        ((TextView) view.findViewById(R.id.xlx_voice_tv_name)).setText(ad.adName);
        ((TextView) view.findViewById(R.id.xlx_voice_tv_title)).setText(ad.adTitle);
        RecyclerView tags = view.findViewById(R.id.xlx_voice_rv_tag);
        // The 8 dp is turned into pixels before it reaches the decoration.
        tags.addItemDecoration(new RuleItemDecoration(DensityUtils.dp2px(8.0F), 0));
        tags.setAdapter(new AdvertTagAdapter(overPage.getAdvertTags()));
        return view;
    }
}
