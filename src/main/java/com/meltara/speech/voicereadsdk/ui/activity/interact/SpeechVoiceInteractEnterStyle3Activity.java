/*
 * Fills an interact entry screen with the selling point's introduction text and then plays two
 * animations in order. The first is a 500 ms bounce animator from minus 60 dp to 0, whose values
 * go to a listener holding this activity. The second is a 500 ms grow-and-fade of the introduction
 * layout. initView must have run so both views exist, and the set's end listener is built with
 * this activity.
 */
package com.meltara.speech.voicereadsdk.ui.activity.interact;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.widget.TextView;

import com.meltara.speech.u.InteractBaseActivity;
import com.meltara.speech.u.ScaleSlideUpdateListener;
import com.meltara.speech.u.ScaleAnimationEndListener;
import com.meltara.speech.util.DensityUtils;
import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.bean.resp.SingleAdDetailResult;

public class SpeechVoiceInteractEnterStyle3Activity extends InteractBaseActivity {

    public TextView adIntroduceText;
    public ViewGroup adIntroduceLayout;

    @Override
    public int getLayoutId() {
        return R.layout.xlx_voice_activity_interact_video_enter_style3;
    }

    @Override
    public void initView() {
        super.initView();
        adIntroduceText = findViewById(R.id.xlx_voice_tv_ad_introduce);
        adIntroduceLayout = findViewById(R.id.xlx_voice_layout_ad_introduce);
    }

    @Override
    public void onAdDetailLoaded(SingleAdDetailResult singleAdDetailResult) {
        super.onAdDetailLoaded(singleAdDetailResult);
        adIntroduceText.setText(singleAdDetailResult.sellingPoint.getPointIntroduce());

        ValueAnimator animator = ValueAnimator.ofFloat(-DensityUtils.dp2px(60.0F),0);
        animator.addUpdateListener(new ScaleSlideUpdateListener(this));
        animator.setDuration(500);
        animator.setInterpolator(new BounceInterpolator());
        
        // The layout is made transparent before the set starts, so it stays unseen during the
        // first 500 ms while the bounce step runs.
        adIntroduceLayout.setAlpha(0);

        // Scale and alpha move together from 0 to 1. Under the default accelerate-decelerate
        // timing, all three are 0.5 at 250 ms.
        ObjectAnimator animator2 = ObjectAnimator.ofPropertyValuesHolder(adIntroduceLayout,
                PropertyValuesHolder.ofFloat("scaleX", 0f, 1f),
                PropertyValuesHolder.ofFloat("scaleY", 0f, 1f),
                PropertyValuesHolder.ofFloat("alpha", 0f, 1f));

        animator2.setDuration(500);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.addListener(new ScaleAnimationEndListener(this));
        animatorSet.playSequentially(animator, animator2);
        animatorSet.start();
    }
}
