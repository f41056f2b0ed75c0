/*
 * Shows a landing page for an ad reading task with a reward, built from the SingleAdDetailResult
 * passed in the intent extra "data". onCreate fills the views and prepares the strategy video or
 * images. It also opens a reward dialog whose timed close leads into a fly animation, a counting
 * animation and a slide-in of the center card. The go-read flow depends on startExperience
 * together with the uploading, readyForCheck and rewardVerified flags. uploadReadStart reports the
 * start and opens the article, and checkReadResult, run in onCreate and on every restart, asks the
 * server whether the reading counts. An upward swipe while swipeLayout is visible opens the guide
 * page, and an OK result from the failure guide sends the upload again.
 */
package com.meltara.speech.voicereadsdk.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meltara.speech.b.RewardMapStore;
import com.meltara.speech.d0.PopupDialog;
import com.meltara.speech.d0.RewardSuccessDialog;
import com.meltara.speech.d0.RewardDialog;
import com.meltara.speech.sdk.SdkHolder;
import com.meltara.speech.request.ExperienceRequest;
import com.meltara.speech.callback.ApiCallback;
import com.meltara.speech.callback.ErrorInfo;
import com.meltara.speech.callback.ReadPaperCallback;
import com.meltara.speech.net.ApiManager;
import com.meltara.speech.net.EventTracker;
import com.meltara.speech.s.GoReadClickListener;
import com.meltara.speech.s.RetentionCloseClickListener;
import com.meltara.speech.s.SlideAnimationListener;
import com.meltara.speech.v0.NumberFormatUtils;
import com.meltara.speech.util.DensityUtils;
import com.meltara.speech.v0.PackageUtils;
import com.meltara.speech.util.ImageLoader;
import com.meltara.speech.util.WindowUtils;
import com.meltara.speech.v0.HighlightUtils;
import com.meltara.speech.util.ToastUtils;
import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.bean.AdReward;
import com.meltara.speech.voicereadsdk.bean.resp.AdvertRead;
import com.meltara.speech.voicereadsdk.bean.resp.ReadCheckResult;
import com.meltara.speech.voicereadsdk.bean.resp.SingleAdDetailResult;
import com.meltara.speech.voicereadsdk.bean.resp.UploadReadStartResult;
import com.meltara.speech.voicereadsdk.component.media.video.IVideoPlayer;
import com.meltara.speech.voicereadsdk.component.media.video.VideoPlayerFactory;
import com.meltara.speech.voicereadsdk.entrance.VoiceAdListener;
import com.meltara.speech.voicereadsdk.ui.widget.CountDownCloseImg;
import com.meltara.speech.voicereadsdk.ui.widget.XlxVoiceRewardView;
import com.meltara.speech.voicereadsdk.ui.widget.XzVoiceRoundImageView;
import com.meltara.speech.decoration.RuleItemDecoration;
import com.meltara.speech.x.RuleAdapter;
import com.meltara.speech.base.BaseVoiceActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpeechVoiceReadPaperLandingActivity extends BaseVoiceActivity {
    /**
     * Last pointer position recorded by dispatchTouchEvent; a move that stays within the touch
     * slop leaves it unchanged, so small steps add up against the point where the last counted
     * move ended.
     */
    public float lastTouchX;
    public float lastTouchY;
    /**
     * Request code for the failure guide started from checkReadResult; onActivityResult matches on
     * it to send the upload again.
     */
    private static final int REQUEST_CODE_GUIDE_FAILURE = 6568;

    public RecyclerView requireList;
    public XzVoiceRoundImageView iconImage;
    public TextView adNameText;
    public TextView rewardText;
    public View centerCard;
    public TextView conditionTitle;
    public TextView conditionText;

    public TextView goReadButton;

    public XlxVoiceRewardView rewardView;
    public ImageView goReadClickGuide;
    public CountDownCloseImg closeButton;
    public ImageView rewardObtainTag;
    public View swipeLayout;
    /**
     * Supplies the scaled touch slop used as the move threshold in dispatchTouchEvent; assigned
     * near the end of onCreate.
     */
    public ViewConfiguration viewConfiguration;


    /**
     * checkReadResult overwrites the advertRead texts in this object with each server reply, so
     * pages later started with advertRead get the latest texts.
     */
    public SingleAdDetailResult adDetail;

    /**
     * Computed once in onCreate; its count drives the counting animation and its info text fills
     * both reward dialogs.
     */
    public AdReward reward;

    public String rewardName;

    /**
     * Main-thread handler for the reward dialog's delayed close; onDestroy removes all its pending
     * callbacks.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Becomes true when an uploadReadStart request succeeds or through setReadyForCheck; while
     * false, checkReadResult returns without calling the server.
     */
    public boolean readyForCheck = false;
    public boolean openedReadPage = false;

    /**
     * Blocks a second upload while one is pending; cleared on upload error, at the end of
     * checkReadResult and before the failure guide's retry.
     */
    public boolean uploading = false;

    /**
     * checkReadResult dismisses and drops this dialog before asking the server again.
     */
    public PopupDialog dialog;
    /**
     * Total read count from the previous check reply; sent with the next check and compared with
     * the new total to decide whether failure feedback is shown.
     */
    public int historyReadTimes = 0;

    /**
     * 0：没有点击，去阅读
     * 1：点击了去阅读按钮，等待文章校验结果
     * 2：点击了去阅读，但是返回到任务页再返回（代表没有阅读完成，等待开始新一轮的【去阅读】按钮的点击）
     */
    public int startExperience = 0;

    /**
     * Set when a check succeeds and a VoiceAdListener is registered; from then on both
     * uploadReadStart and checkReadResult do nothing.
     */
    public boolean rewardVerified = false;

    public boolean slideAnimationFinished = false;

    /**
     * Keeps the success dialog to at most one showing, even if several checks report success.
     */
    public boolean rewardShown = false;

    /**
     * Created only for strategy type 3; released in onDestroy.
     */
    public IVideoPlayer videoPlayer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 设置透明状态栏，背景透明
        WindowUtils.setTransparentStatusBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xlx_voice_activity_read_paper_landing);

        // The code below dereferences this object throughout, so the extra must be present.
        adDetail = getIntent().getParcelableExtra("data");
        if (savedInstanceState != null) {
            // Restores what onSaveInstanceState stored, before the reward is computed below.
            startExperience = savedInstanceState.getInt("STATE_START_EXPERIENCE", 0);
            RewardMapStore.restore(savedInstanceState);
        }

        requireList = findViewById(R.id.xlx_voice_rv_require);
        ImageView backButton = findViewById(R.id.xlx_voice_iv_back);
        iconImage = findViewById(R.id.xlx_voice_iv_icon);
        adNameText = findViewById(R.id.xlx_voice_tv_ad_name);
        rewardText = findViewById(R.id.xlx_voice_tv_reward);
        centerCard = findViewById(R.id.xlx_voice_cl_center_card);
        conditionTitle = findViewById(R.id.xlx_voice_condition_title);
        conditionText = findViewById(R.id.xlx_voice_tv_condition);

        goReadButton = findViewById(R.id.xlx_voice_go_read);
        rewardView = findViewById(R.id.xlx_voice_reward_view);
        goReadClickGuide = findViewById(R.id.xlx_voice_iv_go_read_click_guide);

        closeButton = findViewById(R.id.xlx_voice_icon_back);
        rewardObtainTag = findViewById(R.id.xlx_voice_iv_reward_obtain_tag);
        swipeLayout = findViewById(R.id.xlx_voice_layout_swipe);

        reward = RewardMapStore.getReward(adDetail.rewardMap, adDetail.rewardConfig, adDetail.icpmOne,
                1, adDetail.isMultipleReward());
        // 获取奖励名称
        rewardName = reward.getRewardName();
        // rewardName must be set before this call, because showRewardDialog at once writes "+0"
        // followed by the name; a null name would make the text end in "null".
        showRewardDialog(rewardText, reward);

        Map<String, Object> params = new HashMap<>();
        params.put("type", "9");
        //传入打开落地页类型
        params.put("landing_type", 0);
        params.put("advertType", adDetail.advertType);
        EventTracker.track("landing_page_view", params);
        EventTracker.track("read_paper_view");
        if (adDetail != null) {
            ExperienceRequest.request(adDetail.logId, new ReadPaperCallback());
        }

        // 加载图片
        ImageLoader.getInstance().loadImage(this, adDetail.iconUrl, iconImage);
        adNameText.setText(adDetail.adTitle);
        conditionTitle.setText(adDetail.advertRead.getRequireTitle());
        goReadButton.setText(adDetail.advertRead.getRequireButton());
        try {
            // Shows the requirement text with its highlights in red at the 18dp size; if
            // highlighting throws, the plain text is used. checkReadResult repeats this with the
            // text from each reply.
            conditionText.setText(HighlightUtils.highlight(adDetail.advertRead.getRequireContent(),
                    adDetail.advertRead.getRequireContentHighlights(), "#FFFF1717",
                    getResources().getDimensionPixelSize(R.dimen.xlx_voice_dp_18)));
        } catch (Throwable e) {
            conditionText.setText(adDetail.advertRead.getRequireContent());
        }
        closeButton.startCountDown(adDetail.delaySecondClose, true, false, "");

        // The rule title becomes the first row, followed by each rule in order.
        List<String> list = new ArrayList<>();
        list.add(adDetail.advertRead.getRuleTitle());
        list.addAll(adDetail.advertRead.getRules());

        RuleAdapter adapter = new RuleAdapter(list);
        requireList.setLayoutManager(new LinearLayoutManager(this));
        requireList.addItemDecoration(new RuleItemDecoration(
                0,
                DensityUtils.dp2px(18.0F),
                0,
                DensityUtils.dp2px(18.0F),
                0,
                DensityUtils.dp2px(25.0F)));
        requireList.setAdapter(adapter);

        int strategyType = adDetail.advertRead.getStrategyType();
        List<String> strategies = adDetail.advertRead.getStrategies();
        // Type 3 prepares a video from the first strategy entry, so that list needs at least one
        // item; every other type preloads each entry as an image.
        if (strategyType == 3) {
            videoPlayer = VideoPlayerFactory.create(this);
            videoPlayer.setMediaUrl(strategies.get(0));
            videoPlayer.prepare();
        } else {
            for (String strategy : strategies) {
                ImageLoader.getInstance().loadImage(this, strategy);
            }
        }


        closeButton.setOnClickListener(new RetentionCloseClickListener(this));
        goReadButton.setOnClickListener(new GoReadClickListener(this));

        viewConfiguration = ViewConfiguration.get(this);
        // Returns at once on a fresh start and after recreation, because readyForCheck is not
        // saved and starts false; checks resume only after a new successful upload.
        checkReadResult();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only startExperience and the reward store survive recreation; readyForCheck, uploading,
        // historyReadTimes and rewardVerified return to their initial values.
        outState.putInt("STATE_START_EXPERIENCE", startExperience);
        outState.putSerializable("STATE_REWARD_MAP", RewardMapStore.instance);
        super.onSaveInstanceState(outState);
    }

    /**
     * Resets the reward text to "+0", hides the click guide and swipeLayout, and shows a
     * RewardDialog. After 2000 ms the reward flies from the dialog to targetView and the dialog
     * closes. When rewardView's animation ends, playRewardAnimation counts up and then the center
     * card slides in. Returns the dialog already shown.
     */
    public final RewardDialog showRewardDialog(TextView targetView, AdReward reward) {
        setRewardText("0");
        goReadClickGuide.setVisibility(View.GONE);
        swipeLayout.setVisibility(View.GONE);
        RewardDialog rewardDialog = new RewardDialog(this);
        rewardDialog.rewardIcon.setImageResource(R.drawable.xlx_voice_landing_read_reward_title);
        rewardDialog.rewardInfoText.setText(reward.getRewardInfo());
        rewardView.setAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                playRewardAnimation();
            }
        });
        // Posted on handler so that onDestroy, by removing its callbacks, keeps this close from
        // running after the page is gone.
        handler.postDelayed(() -> closeRewardDialog(rewardDialog, targetView),
                2000);
        rewardDialog.show();
        return rewardDialog;
    }


    private void closeRewardDialog(RewardDialog dialog, TextView target) {
        rewardView.flyToView(dialog.target, target);
        dialog.dismiss();
    }

    /**
     * Counts the shown reward from 0 up to the reward count over 800 ms, then slides in the center
     * card. With a count of 5 the frames show +0, +1 and so on up to +5; with 2.5 every frame is
     * formatted by NumberFormatUtils.
     */
    public final void playRewardAnimation() {
        //计算总共要加多少
        float rewardCount = reward.getRewardCount();
        boolean isWholeNumber = NumberFormatUtils.isWholeNumber(rewardCount);
        ValueAnimator rewardAnimator = ValueAnimator.ofFloat(0, rewardCount);
        rewardAnimator.setDuration(800);
        rewardAnimator.addUpdateListener(valueAnimator -> updateRewardValue(isWholeNumber, valueAnimator));
        rewardAnimator.start();
        // Adding the end listener after start still works, because the end event comes only after
        // the 800 ms run.
        rewardAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                startQuestionActivity();
            }
        });
    }

    private void updateRewardValue(boolean isWholeNumber, ValueAnimator valueAnimator) {
        // The animated Float goes through its string form into BigDecimal; for whole rewards
        // intValue truncates, so a frame at 3.9 shows 3 and only the last frame shows the full
        // count.
        BigDecimal decimal = new BigDecimal(valueAnimator.getAnimatedValue().toString());
        String currentReward = isWholeNumber ? String.valueOf(decimal.intValue()) : NumberFormatUtils.format(decimal.floatValue());
        setRewardText(currentReward);
    }

    /**
     * These static setters return the value they stored, so a caller can assign and test in one
     * expression.
     */
    public static boolean setOpenedReadPage(SpeechVoiceReadPaperLandingActivity activity, boolean openedReadPage) {
        activity.openedReadPage = openedReadPage;
        return openedReadPage;
    }

    public static boolean setSlideAnimationFinished(SpeechVoiceReadPaperLandingActivity activity, boolean finished) {
        activity.slideAnimationFinished = finished;
        return finished;
    }

    public static boolean setReadyForCheck(SpeechVoiceReadPaperLandingActivity activity, boolean readyForCheck) {
        activity.readyForCheck = readyForCheck;
        return readyForCheck;
    }

    public final void setRewardText(String value) {
        // Example: value "12" gives "+12" followed by the reward name.
        rewardText.setText("+" + value + rewardName);
    }

    /**
     * Only starts the slide-in-left animation on the center card; the SlideAnimationListener built
     * with this activity receives its events.
     */
    private void startQuestionActivity() {
        Animation slideInLeft = AnimationUtils.loadAnimation(this, R.anim.xlx_voice_view_slide_in_left);
        slideInLeft.setAnimationListener(new SlideAnimationListener(this));
        centerCard.startAnimation(slideInLeft);
    }

    /**
     * Not calling super means the back key never finishes this activity.
     */
    @Override
    public void onBackPressed() {
        // 不允许返回
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Returning to this page from the article or any other page runs the check again; it does
        // nothing until an upload has succeeded.
        checkReadResult();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Swipe detection runs only while swipeLayout is visible; otherwise every touch passes
        // straight through.
        boolean animationDisplay = swipeLayout.getVisibility() == View.VISIBLE;
        if (!animationDisplay) {
            return super.dispatchTouchEvent(ev);
        }
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            float dy = Math.abs(lastTouchY - ev.getY());
            float dx = Math.abs(lastTouchX - ev.getX());

            // A move within the slop returns early without updating lastTouchX and lastTouchY, so
            // the next move is measured from the older point.
            boolean isMove = dy > viewConfiguration.getScaledTouchSlop() || dx > viewConfiguration.getScaledTouchSlop();
            if (!isMove) {
                return super.dispatchTouchEvent(ev);
            }
            float x = ev.getX();
            float y = ev.getY();
            int[] likeCoordinate = new int[2];
            requireList.getLocationOnScreen(likeCoordinate);
            int left = likeCoordinate[0];
            int top = likeCoordinate[1];
            int right = left + requireList.getMeasuredWidth();
            int bottom = top + requireList.getMeasuredHeight();
            // Compares the pointer with the list's bounds on screen; if the gesture is over the
            // list and the list can still scroll down, the swipe is left to the list.
            boolean isInView = y >= top && y <= bottom && x >= left && x <= right;
            boolean canScrollDown;
            if (isInView && requireList.canScrollVertically(1)) {
                canScrollDown = true;
            } else {
                canScrollDown = false;
            }
            //表示是滑动手势，想往上滑动.
            boolean up = dy > dx && ev.getY() < lastTouchY && !canScrollDown;
            // The vertical move must be more than twice the slop. Example: with a slop of 8 px, a
            // move from y 500 to y 480 with dx 3 gives dy 20, which beats dx and 16, so the guide
            // page opens; from 500 to 490 passes the first slop check but 10 is under 16, so
            // nothing opens.
            if (up && dy > viewConfiguration.getScaledTouchSlop() * 2) {
                // Resetting to 0 drops any pending go-read, so uploadReadStart, including the one
                // in onStop, sends nothing until startExperience changes again.
                startExperience = 0;
                Intent intent = new Intent(this, SpeechVoiceReadPaperGuideActivity.class);
                intent.putExtra("extra_advert_read", adDetail.advertRead);
                startActivity(intent);
                overridePendingTransition(R.anim.xlx_voice_in_from_down, R.anim.xlx_voice_out_to_up);
            }
        }
        lastTouchX = ev.getX();
        lastTouchY = ev.getY();
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Reports the start of reading, one request at a time. It needs a startExperience other than
     * 0, an activity that isn't finishing and no verified reward, and the uploading flag blocks
     * further calls until it is cleared. Example: with startExperience 1 the request carries
     * isClickGoReadBtn 1 and success opens the returned read URL; with 2 it carries 0 and success
     * only sets readyForCheck.
     */
    public final void uploadReadStart() {
        boolean allowUpload = startExperience != 0 && !isFinishing() && !rewardVerified;
        if (uploading) {
            allowUpload = false;
        } else if (allowUpload) {
            //表示可以上传，在上传接口调取完成之前禁止重复调用。
            uploading = true;
        }
        if (allowUpload) {
            ApiManager apiManager = ApiManager.SingletonHolder.INSTANCE;
            Map<String, Object> params = new HashMap<>();
            params.put("logId", adDetail.logId);
            params.put("isClickGoReadBtn", startExperience == 1 ? 1 : 0);
            apiManager.apiService.uploadReadStart(apiManager.buildRequestBody(params)).enqueue(new ApiCallback() {
                @Override
                public void onSuccess(Object o) {
                    UploadReadStartResult data = (UploadReadStartResult) o;
                    // Lets checkReadResult call the server the next time this page restarts.
                    readyForCheck = true;
                    if (startExperience == 1) {
                        // Stored before openReadPage reads it to choose between the in-app web
                        // view and an outside viewer.
                        adDetail.advertRead.setOpenType(data.getOpenType());
                        openReadPage(data.getReadUrl());
                    }
                }

                @Override
                public void onError(ErrorInfo error) {
                    // A failed upload is no longer pending, so go-read can send it again.
                    uploading = false;
                }
            });
        }
    }

    /**
     * Copies advertRead's copy text, if any, to the clipboard and ignores any failure there. Open
     * type 3 uses SpeechWebViewActivity; any other type sends an ACTION_VIEW intent in a new task.
     * If opening throws, for example when no app can handle the URL, the advertLive uninstall tip
     * is shown and the first listed package, if any, is launched.
     */
    private void openReadPage(String url) {
        try {
            String copyText = adDetail.advertRead.getCopyText();
            if (!TextUtils.isEmpty(copyText)) {
                ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData mClipData = ClipData.newPlainText("Label", copyText);
                clipboardManager.setPrimaryClip(mClipData);
            }
        } catch (Throwable e) {
        }
        try {
            int openType = adDetail.advertRead.getOpenType();
            if (openType == 3) {
                SpeechWebViewActivity.start(SpeechVoiceReadPaperLandingActivity.this, url, adDetail, "", false);
            } else {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }
        } catch (Throwable e) {
            ToastUtils.show(adDetail.advertLive.getUnInstallTips());
            List<String> packageNames = adDetail.advertLive.getPackageNames();
            if (packageNames != null && packageNames.size() > 0) {
                PackageUtils.openApp(this, packageNames.get(0));
            }
        }
    }

    /**
     * Asks the server whether the reading is done. It runs only when readyForCheck is set and no
     * reward is verified, and it closes any open dialog first. Each reply's texts are copied into
     * advertRead, its total is stored as historyReadTimes and startExperience becomes 2, whether
     * the reading counted or not.
     */
    public final void checkReadResult() {
        if (!readyForCheck || rewardVerified) {
            return;
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        ApiManager apiManager = ApiManager.SingletonHolder.INSTANCE;
        Map<String, Object> params = new HashMap<>();
        params.put("logId", adDetail.logId);
        params.put("historyReadTimes", historyReadTimes);
        apiManager.apiService.checkRead(apiManager.buildRequestBody(params)).enqueue(new ApiCallback() {
            @Override
            public void onSuccess(Object o) {
                ReadCheckResult data = (ReadCheckResult) o;
                adDetail.advertRead.setRequireContent(data.getRequireContent());
                adDetail.advertRead.setRequireContentHighlights(data.getRequireContentHighlights());
                adDetail.advertRead.setRequireButton(data.getRequireButton());
                adDetail.advertRead.setStrategyButton(data.getStrategyButton());
                adDetail.advertRead.setRetentionTip(data.getRetentionTip());
                adDetail.advertRead.setRetentionTipHighlights(data.getRetentionTipHighlights());
                adDetail.advertRead.setRetentionButton(data.getRetentionButton());

                // On success the reward obtain tag is hidden and the registered listener is told
                // once, since rewardVerified then stops further checks. The event is tracked and
                // the success dialog counts down the reply's tips seconds.
                if (data.isResult()) {
                    rewardObtainTag.setVisibility(View.INVISIBLE);
                    VoiceAdListener voiceAdListener = SdkHolder.Holder.INSTANCE.voiceAdListener;
                    if (voiceAdListener != null) {
                        rewardVerified = true;
                        voiceAdListener.onRewardVerify("" + adDetail.openLogId,
                                adDetail.icpmOne, 1, adDetail.isMultipleReward());
                    }

                    EventTracker.track("read_paper_complete_monitor");
                    if (!rewardShown) {
                        rewardShown = true;
                        RewardSuccessDialog rewardDialog = new RewardSuccessDialog(SpeechVoiceReadPaperLandingActivity.this);
                        rewardDialog.rewardInfoText.setText(reward.getRewardInfo());
                        rewardDialog.titleText.setText("恭喜完成阅读");
                        rewardDialog.subtitleText.setText("获得阅读奖励");
                        rewardDialog.show();
                        rewardDialog.startCountdown(data.getTipsSecond());
                    }
                } else {
                    // Failure feedback appears only after a fresh go-read click or when the total
                    // changed since the last check. Example: previous total 2, reply total 3 and
                    // startExperience 2 give feedback; previous 3 and reply 3 give none.
                    if (startExperience == 1 || historyReadTimes != data.getTotalReadTimes()) {
                        // A value of 1 opens the failure guide in display mode 2 and waits for its
                        // result; any other value shows a toast.
                        if (data.getIsShowFailureDialog() == 1) {
                            AdvertRead advertRead =
                                    SpeechVoiceReadPaperLandingActivity.this.adDetail.advertRead;
                            EventTracker.track("read_paper_not_done_view");
                            Intent intent = new Intent(SpeechVoiceReadPaperLandingActivity.this,
                                    SpeechVoiceReadPaperGuideFailureActivity.class);
                            intent.putExtra("extra_advert_read", advertRead);
                            intent.putExtra("extra_display_mode", 2);
                            startActivityForResult(intent, REQUEST_CODE_GUIDE_FAILURE);
                        } else {
                            try {
                                String toastMsg = data.getToastMsg();
                                String toastHighlight = data.getToastHighlight();
                                SpannableStringBuilder builder = new SpannableStringBuilder();
                                if (!TextUtils.isEmpty(toastHighlight)) {
                                    try {
                                        builder.append(toastMsg);
                                        // indexOf gives -1 when the highlight is missing, which
                                        // makes setSpan throw; the catch then rebuilds the plain
                                        // message. Example: "Read 2 more" with highlight "2"
                                        // colours index 5 to 6.
                                        int i = toastMsg.indexOf(toastHighlight);
                                        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFF1717")), i
                                                , i + toastHighlight.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    } catch (Throwable throwable) {
                                        builder.clear();
                                        builder.append(toastMsg);
                                    }

                                }else{
                                    builder.append(toastMsg);
                                }
                                ToastUtils.show(builder);

                            } catch (Throwable throwable) {
                                // If building the styled text fails, the raw message is shown
                                // instead.
                                ToastUtils.show(data.getToastMsg());
                            }
                        }
                    }
                }
                // Stored after every reply, success or not, so the next check compares against
                // this total.
                SpeechVoiceReadPaperLandingActivity.this.historyReadTimes = data.getTotalReadTimes();

                try {
                    conditionText.setText(HighlightUtils.highlight(data.getRequireContent(),
                            data.getRequireContentHighlights(), "#FFFF1717",
                            getResources().getDimensionPixelSize(R.dimen.xlx_voice_dp_18)));
                } catch (Throwable e) {
                    conditionText.setText(data.getRequireContent());
                }
                goReadButton.setText(data.getRequireButton());
                // Marks that go-read was used but the reading was not confirmed; a later
                // uploadReadStart sends isClickGoReadBtn 0 and opens no page.
                startExperience = 2;
            }
        });
        // Runs as soon as the request is queued, not when it replies, so uploadReadStart may send
        // again while this check is still pending.
        uploading = false;
    }


    @Override
    public void onStop() {
        super.onStop();
        // Only begin-experience mode 2 uploads when the page stops; other modes send nothing here.
        if (adDetail != null && adDetail.advertRead != null && adDetail.advertRead.getBeginExperienceMode() == 2) {
            uploadReadStart();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The reward dialog's delayed close and the strategy video's player end with the page.
        handler.removeCallbacksAndMessages(null);
        if (videoPlayer != null) {
            videoPlayer.release();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //从阅读失败引导页返回
        if (requestCode == REQUEST_CODE_GUIDE_FAILURE) {
            if (resultCode == RESULT_OK) {
                // OK from the failure guide counts as a new go-read click: state 1 and a cleared
                // uploading flag let uploadReadStart send again and, on success, open the read
                // page.
                startExperience = 1;
                uploading = false;
                uploadReadStart();
            }
        }
    }


}
