/*
 * Shows a list of card images from the selling point and animates it in. onAdDetailLoaded gives
 * the card URLs to an adapter and hides the list. It then plays a 500 ms bounce animator from
 * minus 60 dp to 0, handing values to a listener built with this activity. A 500 ms fade of the
 * list from 0 to 1 follows, and the end of the whole set is reported to another listener holding
 * the activity.
 */
package com.meltara.speech.voicereadsdk.ui.activity.interact;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.meltara.speech.u.InteractBaseActivity;
import com.meltara.speech.u.TagSlideUpdateListener;
import com.meltara.speech.u.TagAnimationEndListener;
import com.meltara.speech.util.DensityUtils;
import com.meltara.speech.util.ImageLoader;
import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.bean.resp.SingleAdDetailResult;
import com.meltara.speech.y.BaseRecyclerAdapter;

public class SpeechVoiceInteractEnterStyle4Activity extends InteractBaseActivity {

    public RecyclerView cardList;

    @Override
    public int getLayoutId() {
        return R.layout.xlx_voice_activity_interact_video_enter_style4;
    }

    @Override
    public void initView() {
        super.initView();
        cardList = findViewById(R.id.xlx_voice_rv_coupon);
    }

    @Override
    public void onAdDetailLoaded(SingleAdDetailResult singleAdDetailResult) {
        super.onAdDetailLoaded(singleAdDetailResult);
        CouponAdapter adapter = new CouponAdapter();
        adapter.setData(singleAdDetailResult.sellingPoint.getCards());
        cardList.setAdapter(adapter);

        // Alpha 0 keeps the cards unseen through the bounce step; animator2 later raises alpha on
        // this same view.
        cardList.setAlpha(0);

        ValueAnimator animator = ValueAnimator.ofFloat(-DensityUtils.dp2px(60.0F),0);
        animator.addUpdateListener(new TagSlideUpdateListener(this));
        animator.setDuration(500);
        animator.setInterpolator(new BounceInterpolator());

        // This animator starts only after the bounce animator ends, because the set plays them in
        // sequence. The list is visible about 1000 ms after start.
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(cardList, "alpha",0f,1f);

        animator2.setDuration(500);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.addListener(new TagAnimationEndListener(this));
        animatorSet.playSequentially(animator, animator2);
        animatorSet.start();

    }

    /**
     * Each item is an image URL string. bindItem finds the row's image view and passes the URL to
     * ImageLoader together with that view's context.
     */
    public static class CouponAdapter extends BaseRecyclerAdapter<String> {

        public CouponAdapter() {
            super(R.layout.xlx_voice_item_interact_video_enter_coupon);
        }

        @Override
        public void bindItem(ViewHolder holder, String item) {
            ImageView card = (ImageView) holder.getView(R.id.xlx_voice_iv_card);

            Context context = card.getContext();

            ImageLoader.getInstance().loadImage(context,item,card);
        }
    }

}
