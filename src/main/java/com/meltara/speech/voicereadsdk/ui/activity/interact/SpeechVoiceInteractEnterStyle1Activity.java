/*
 * Fills an interact entry screen from the loaded ad detail. The selling point's introduction goes
 * into a text view, and its reward tip image URL is passed to ImageLoader with an image view. The
 * content layout then pops in. initView looks up the three views, so onAdDetailLoaded relies on it
 * having run first. When the 300 ms animation ends, the base class's onEnterAnimationEnd is
 * called.
 */
package com.meltara.speech.voicereadsdk.ui.activity.interact;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltara.speech.u.InteractBaseActivity;
import com.meltara.speech.util.ImageLoader;
import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.bean.resp.SingleAdDetailResult;

public class SpeechVoiceInteractEnterStyle1Activity extends InteractBaseActivity {

    public TextView adIntroduceText;
    public ImageView rewardTipImage;
    public ViewGroup contentLayout;

    @Override
    public int getLayoutId() {
        return R.layout.xlx_voice_activity_interact_video_enter_style1;
    }

    @Override
    public void initView() {
        super.initView();
        adIntroduceText = findViewById(R.id.xlx_voice_tv_ad_introduce);
        rewardTipImage = findViewById(R.id.xlx_voice_iv_behavior);
        contentLayout = findViewById(R.id.xlx_voice_layout_content);
    }

    @Override
    public void onAdDetailLoaded(SingleAdDetailResult singleAdDetailResult) {
        super.onAdDetailLoaded(singleAdDetailResult);
        // sellingPoint must be non-null here; a null one throws before any view is filled.
        adIntroduceText.setText(singleAdDetailResult.sellingPoint.getPointIntroduce());

        String rewardTipImg = singleAdDetailResult.sellingPoint.getRewardTipImg();

        ImageLoader.getInstance().loadImage(this,rewardTipImg,rewardTipImage);

        // 加个动画弹出
        ValueAnimator alphaAndScale = ValueAnimator.ofFloat(0.3f, 1f);
        alphaAndScale.setDuration(300);

        // Each frame writes one value to alpha, scaleX and scaleY alike. With the default
        // accelerate-decelerate timing, at 150 ms of 300 the value is 0.3 + 0.7 × 0.5 = 0.65.
        alphaAndScale.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                contentLayout.setScaleY(value);
                contentLayout.setAlpha(value);
                contentLayout.setScaleX(value);
            }
        });

        alphaAndScale.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // onAnimationEnd also follows a cancel, so the base class is told the entry
                // finished even if the animator is cancelled.
                onEnterAnimationEnd();
            }
        });

        alphaAndScale.start();

    }
}
