/*
 * Shows ad live streams as a vertical stack of full-screen pages, playing the page that becomes
 * selected and fetching another ad when the user reaches or pulls past the last page. onCreate
 * reads the ad and optional over-page data from the intent, builds the views, then creates the
 * player, and either adds the first item directly or asks InitDetailCallback to load it. requestAd
 * and its callback share loadingFlag, loadMoreEnabled and errorMessage to keep one request in
 * flight and to stop fetching after error 8018. onStop and onStart pause and resume only a player
 * that was actually playing.
 */
package com.meltara.speech.voicereadsdk.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.meltara.speech.adapter.LiveVideoAdapter;
import com.meltara.speech.anim.AnimUtils;
import com.meltara.speech.net.ApiManager;
import com.meltara.speech.base.BaseVoiceActivity;
import com.meltara.speech.callback.ApiCallback;
import com.meltara.speech.callback.ErrorInfo;
import com.meltara.speech.callback.ReadPaperCallback;
import com.meltara.speech.config.AdvertTypeConfig;
import com.meltara.speech.detail.InitDetailCallback;
import com.meltara.speech.detail.RefreshDetailCallback;
import com.meltara.speech.live.ItemAudioListener;
import com.meltara.speech.live.LiveVideoItemView;
import com.meltara.speech.pager.PageSwitchListener;
import com.meltara.speech.request.ExperienceRequest;
import com.meltara.speech.request.GoodsRequester;
import com.meltara.speech.request.RequestCallback;
import com.meltara.speech.sdk.SdkHolder;
import com.meltara.speech.util.PlayTimer;
import com.meltara.speech.util.StatsTracker;
import com.meltara.speech.util.ToastUtils;
import com.meltara.speech.util.WindowUtils;
import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.bean.AdSlot;
import com.meltara.speech.voicereadsdk.bean.VideoLiveBean;
import com.meltara.speech.voicereadsdk.bean.resp.OverPageResult;
import com.meltara.speech.voicereadsdk.bean.resp.SingleAdDetailResult;
import com.meltara.speech.voicereadsdk.component.media.video.IVideoPlayer;
import com.meltara.speech.voicereadsdk.component.media.video.VideoPlayerFactory;
import com.meltara.speech.voicereadsdk.ui.widget.XlxVoiceLoadMoreLayout;
import com.meltara.speech.voicereadsdk.ui.widget.viewpager.ViewPagerLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 直播
 */

public class SpeechVoiceLiveVideoV2Activity extends BaseVoiceActivity {

    /**
     * Snaps one item per page and reports page changes through pageSwitchListener.
     */
    public ViewPagerLayoutManager layoutManager;
    public RecyclerView recyclerView;
    public XlxVoiceLoadMoreLayout loadMoreLayout;
    public LiveVideoAdapter adapter;
    /**
     * List handed to the adapter; addLiveVideo appends here and adds the stream URL to videoPlayer
     * at the same time.
     */
    public List<VideoLiveBean> videoList = new ArrayList<>();
    public IVideoPlayer videoPlayer;
    /**
     * Page last passed to playPage; onPageSelected ignores a selection equal to it.
     */
    public int currentPosition;
    public LiveVideoItemView currentItemView;
    /**
     * Comes from overPageResult in onCreate and is handed to every item view that starts playing.
     */
    public int requestTime = 0;
    /**
     * 广告数据
     */
    public SingleAdDetailResult adDetail;
    /**
     * May be null; onCreate then loads the first item through a detail request instead.
     */
    public OverPageResult overPageResult;
    /**
     * 是否正在请求广告
     */
    public AtomicBoolean loadingFlag = new AtomicBoolean(false);
    /**
     * 为true时才会加载更多
     */
    public boolean loadMoreEnabled = true;
    /**
     * Set only for error 8018 outside a load-more gesture; with loadMoreEnabled false, requestAd
     * then just shows it and stops.
     */
    public String errorMessage="";
    /**
     * Holds the result of pause() from onStop so onStart restarts only a player that had been
     * playing.
     */
    public boolean resumeOnStart = false;
    protected final static String STATE_SUFFICE = "STATE_SUFFICE";
    public boolean sufficient = false;


    /**
     * 播放进度统计
     */
    public long playedDuration;
    /**
     * Created with 200 in onCreate and cancelled in onDestroy.
     */
    public PlayTimer timer;

    /**
     * Passed to RequestCallback for getNextAd; detail requests use new GoodsRequester instances
     * instead.
     */
    public final GoodsRequester adRequester = new GoodsRequester();

    /**
     * Needs adDetail already set because it reads canChangeAdvert; onCreate calls it after
     * setContentView.
     */
    public void initViews() {
        recyclerView = findViewById(R.id.xlx_voice_recycler_view);
        loadMoreLayout = findViewById(R.id.xlx_voice_load_more_layout);
        AnimUtils.rotate(findViewById(R.id.xlx_voice_iv_loading),1200L);

        layoutManager = new ViewPagerLayoutManager(this, OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new LiveVideoAdapter(this, videoList);

        // A canChangeAdvert of 0 disables loading more; any other value enables it.
        loadMoreEnabled = adDetail.canChangeAdvert != 0;

        if (!loadMoreEnabled) {
            recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }

        loadMoreLayout.setOpenLoadMore(loadMoreEnabled);
        // Pulling past the end of the list calls requestAd directly.
        loadMoreLayout.setOnLoadMoreListener(this::requestAd);

        layoutManager.pageSwitchListener = new PageSwitchListener() {
            @Override
            public void onPageReset() {
                // After a reset the first page plays and, when allowed, the next ad is fetched at
                // once.
                playPage(0);
                if (loadMoreEnabled)
                    requestAd();
            }

            @Override
            public void onPageRelease(boolean isNext, int position) {
                // On a forward switch the outgoing page is the first attached child, on a backward
                // switch the second.
                View childAt = recyclerView.getChildAt(isNext ? 0 : 1);
                if (childAt instanceof LiveVideoItemView) {
                    LiveVideoItemView videoView = (LiveVideoItemView) childAt;
                    videoView.release();
                    videoView.pause();
                }
            }

            @Override
            public void onPageSelected(int position, boolean isBottom) {
                Log.e("====================", "onPageSelected");
                // Repeated callbacks for the same page return here, so playedDuration is not added
                // twice.
                if (currentPosition == position) return;

                playedDuration += videoPlayer.getCurrentPosition();
                playPage(position);
                // Reaching the last item fetches more, e.g. with 3 items position 2 triggers
                // requestAd; onError turns setCallLoadMore back on.
                if (loadMoreEnabled && position >= adapter.items.size() - 1) {
                    loadMoreLayout.setCallLoadMore(false);
                    requestAd();
                }

            }

            private void playPage(int position) {
                currentPosition = position;
                // After the snap the selected page is expected to be the first attached child.
                View childAt = recyclerView.getChildAt(0);
                LiveVideoItemView videoView = null;
                if (childAt instanceof LiveVideoItemView) {
                    videoView = (LiveVideoItemView) childAt;
                }
                if (videoView != null) {
                    videoView.videoPlayer.setVideoTextureView(videoView.textureView);
                    videoView.videoPlayer.attachRatioFrameLayout(videoView.ratioFrameLayout);
                    videoView.videoPlayer.restart();
                    videoView.videoPlayer.seekToDefaultPosition(position);
                    videoView.videoPlayer.setAudioListener(new ItemAudioListener(videoView));
                    videoView.setRequestTime(requestTime);
                    currentItemView = videoView;
                }
            }
        };
        recyclerView.setAdapter(adapter);
    }

    public final void requestAd() {
        // Only after an 8018 error recorded errorMessage does this short-circuit, toasting it and
        // closing the loading view.
        if (!loadMoreEnabled && !TextUtils.isEmpty(errorMessage)) {
            ToastUtils.show(errorMessage);
            loadMoreLayout.finishLoading();
            return;
        }

        // getAndSet returns the old value, so a second call while a request is pending returns
        // here; both callbacks clear the flag.
        if (loadingFlag.getAndSet(true)) {
            return;
        }

        String hasInstallLogId = "";
        // The current ad's logId is reported only when checkHasInstall is 1 and its package has a
        // launch intent; otherwise "0" is sent.
        if (adDetail.checkHasInstall == 1 && getPackageManager().getLaunchIntentForPackage(adDetail.packageName) != null) {
            hasInstallLogId = adDetail.logId;
        }
        if (TextUtils.isEmpty(hasInstallLogId)) {
            hasInstallLogId = "0";
        }
        ApiCallback<SingleAdDetailResult> callback = new ApiCallback<SingleAdDetailResult>() {
            @Override
            public void onSuccess(SingleAdDetailResult adDetail) {
                loadingFlag.set(false);
                // Replaces the field so the next requestAd builds its install check from the new
                // ad.
                SpeechVoiceLiveVideoV2Activity.this.adDetail = adDetail;
                // RefreshDetailCallback receives the detail for the new logId.
                new GoodsRequester().requestDetail(adDetail.logId, new RefreshDetailCallback(SpeechVoiceLiveVideoV2Activity.this));
            }

            @Override
            public void onError(ErrorInfo error) {
                // 8018 时关闭加载更多
                if (loadMoreLayout.isLoadingMore()) {
                        ToastUtils.show(error.message);
                    // During a load-more gesture the message is toasted now, so 8018 only disables
                    // further loading and errorMessage stays empty.
                    if (error.code == 8018) {
                        loadMoreEnabled = false;
                    }
                } else {
                    // For a fetch started by paging, the 8018 message is kept to be shown the next
                    // time requestAd is called.
                    if (error.code == 8018) {
                        loadMoreEnabled = false;
                        errorMessage = error.message;
                    }
                }
                // Every error closes the loading view, re-arms load more and clears the in-flight
                // flag.
                loadMoreLayout.finishLoading();
                loadMoreLayout.setCallLoadMore(true);
                loadingFlag.set(false);
            }
        };

        String userId = "";
        String extra = "";
        // userId and extra stay empty strings when there is no holder or no slot.
        SdkHolder sdkHolder = SdkHolder.Holder.INSTANCE;
        AdSlot adSlot;
        if (sdkHolder != null && (adSlot = sdkHolder.getAdSlot()) != null) {
            userId = adSlot.getUserId();
            extra = adSlot.getExtra();
        }
        ApiManager apiManager = ApiManager.SingletonHolder.INSTANCE;
        HashMap map = new HashMap<>();
        map.put("userId", userId);
        map.put("extra", extra);
        map.put("hasInstallLogId", hasInstallLogId);
        // Runs asynchronously; the outcome reaches callback through RequestCallback.
        apiManager.apiService.getNextAd(apiManager.buildRequestBody(map)).enqueue(new RequestCallback(adRequester, callback));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Full-screen and keep-screen-on flags are applied before super.onCreate.
        WindowUtils.setFullScreen(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        // The "data" extra is dereferenced right below and in initViews, so it must be present.
        adDetail = getIntent().getParcelableExtra("data");
        overPageResult = getIntent().getParcelableExtra("EXTRA_OVER_PAGE");
        setContentView(R.layout.xlx_voice_activity_live_video_style1_v2);
        // Tracking starts only when the selling point is hidden and the advert type is in the
        // supported set.
        if (adDetail.sellingPointIsShow != 1 && AdvertTypeConfig.SUPPORTED_ADVERT_TYPES.contains(adDetail.advertType))
            StatsTracker.Holder.INSTANCE.track(this);

        if (savedInstanceState != null)
            sufficient = savedInstanceState.getBoolean(STATE_SUFFICE, false);

        initViews();
        videoPlayer = VideoPlayerFactory.create(this);
        videoPlayer.prepare();
        timer = new PlayTimer(200);

        // Without over-page data InitDetailCallback loads the first item; otherwise it is added
        // immediately with its request time.
        if (overPageResult == null) {
            new GoodsRequester().requestDetail(adDetail.logId, new InitDetailCallback(this));
        } else {
            requestTime = overPageResult.getRequestTime();
            addLiveVideo(new VideoLiveBean(adDetail, overPageResult));
        }

        if (adDetail != null) {
            ExperienceRequest.request(adDetail.logId, new ReadPaperCallback());
        }
    }

    /**
     * Beans without an OverPageResult are ignored; each accepted one is appended, e.g. a list of 2
     * grows to 3 and the adapter is told about index 2.
     */
    public final void addLiveVideo(VideoLiveBean videoLiveBean) {
        if (videoLiveBean.getOverPageResult() != null) {
            String liveStream = videoLiveBean.getOverPageResult().getLiveStream();

            if (videoPlayer != null) {
                videoPlayer.addMediaUrl(liveStream);
            }

            videoList.add(videoLiveBean);
            if (adapter != null) {
                adapter.notifyItemInserted(videoList.size() - 1);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back only pauses the current item and does not call super, so the activity stays open.
        if (currentItemView != null) {
            currentItemView.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Player and timer are released after the base class has run its own teardown.
        videoPlayer.release();
        timer.cancel();
        if (currentItemView != null) {
            currentItemView.release();
            currentItemView = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_SUFFICE, sufficient);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (resumeOnStart) {
            videoPlayer.restart();
            resumeOnStart = false;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // pause() reports whether playback was actually paused; that flag drives the restart in
        // onStart.
        resumeOnStart = videoPlayer.pause();
    }
}
