/*
 * Builds an interact entry screen from the selling point's watch tip and reward list, then plays a
 * two-step entry animation. initView finds the tip text and the reward RecyclerView.
 * onAdDetailLoaded fills them, makes both transparent, and runs two animators in sequence: a
 * bounce animator from minus 60 dp to 0, then a 0-to-1 animator. Each animator passes its values
 * to a listener built with this activity, and a listener on the whole set is given the activity
 * for the end of the sequence.
 */
package com.meltara.speech.voicereadsdk.ui.activity.interact;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.animation.BounceInterpolator;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meltara.speech.u.FadeUpdateListener;
import com.meltara.speech.u.AnimationEndListener;
import com.meltara.speech.u.InteractBaseActivity;
import com.meltara.speech.u.SlideUpdateListener;
import com.meltara.speech.util.DensityUtils;
import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.bean.resp.SellingPointInfo;
import com.meltara.speech.voicereadsdk.bean.resp.SingleAdDetailResult;
import com.meltara.speech.y.BaseRecyclerAdapter;

public class SpeechVoiceInteractEnterStyle2Activity extends InteractBaseActivity {

    public TextView watchTipText;
    public RecyclerView rewardList;

    @Override
    public int getLayoutId() {
        return R.layout.xlx_voice_activity_interact_video_enter_style2;
    }

    @Override
    public void initView() {
        super.initView();
        watchTipText = findViewById(R.id.xlx_voice_tv_watch_tips);
        rewardList = findViewById(R.id.xlx_voice_rv_red_envelope);
    }

    @Override
    public void onAdDetailLoaded(SingleAdDetailResult singleAdDetailResult) {
        super.onAdDetailLoaded(singleAdDetailResult);
        watchTipText.setText(singleAdDetailResult.sellingPoint.getWatchTip());

        RedEnvelopeAdapter redEnvelopeAdapter = new RedEnvelopeAdapter();
        redEnvelopeAdapter.setData(singleAdDetailResult.sellingPoint.getRewards());
        rewardList.setAdapter(redEnvelopeAdapter);

        // Both views start fully transparent. Nothing in this method raises them again, so they
        // stay hidden unless the listener on animator2 changes their alpha.
        watchTipText.setAlpha(0);
        rewardList.setAlpha(0);

        // Runs from the negative of dp2px(60) up to 0 over 500 ms, with a bounce near the end.
        ValueAnimator animator = ValueAnimator.ofFloat(-DensityUtils.dp2px(60.0F),0);
        animator.addUpdateListener(new SlideUpdateListener(this));
        animator.setDuration(500);
        animator.setInterpolator(new BounceInterpolator());

        ValueAnimator animator2 = ValueAnimator.ofFloat(0, 1);
        animator2.addUpdateListener(new FadeUpdateListener(this));
        animator2.setDuration(500);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.addListener(new AnimationEndListener(this));
        // playSequentially starts the second animator only after the first ends. The set therefore
        // lasts 1000 ms before its end listener fires.
        animatorSet.playSequentially(animator, animator2);
        animatorSet.start();
    }

    /**
     * Binds each reward to one row, putting its name and its introduction into two text views of
     * the item layout.
     */
    public static class RedEnvelopeAdapter extends BaseRecyclerAdapter<SellingPointInfo.Reward> {

        public RedEnvelopeAdapter() {
            super(R.layout.xlx_voice_item_interact_video_enter_red_envelope);
        }

        @Override
        public void bindItem(ViewHolder holder, SellingPointInfo.Reward item) {
            holder.setText(R.id.xlx_voice_tv_reward_name, item.getRewardName())
                    .setText(R.id.xlx_voice_tv_reward_introduce, item.getRewardIntroduce());
        }
    }

}
