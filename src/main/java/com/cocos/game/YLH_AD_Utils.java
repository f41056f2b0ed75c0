/*
 * Loads and shows reward video, banner and interstitial ads through the ad SDK, each time picking
 * one position id at random from a fixed list. The three listener fields receive the load results.
 * They record the reported eCPM, set the ready and loading flags, and retry failed loads up to a
 * fixed count. A closed reward video either reports its eCPM to AppActivity.call_ad_price, when
 * onReward fired first, or runs the game's not-finished script, and in both cases the next load
 * then starts.
 */
package com.cocos.game;

import android.util.Log;

import com.cocos.lib.CocosHelper;
import com.cocos.lib.CocosJavascriptJavaBridge;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.Map;
import java.util.Random;

/**
 *广点通广告
 * Static holder for the reward video, banner and interstitial ads. init must run first, since
 * every load passes app to the ad constructor.
 */
public class YLH_AD_Utils {
    private static final String TAG = "YLH_AD_Utils";
    private static AppActivity app;
    public static RewardVideoAD mRewardVideoAD;
    public static UnifiedBannerView mBannerView;
    public static UnifiedInterstitialAD mInterstitialAD;
    private static String[] adList = {
            "YOUR_REWARD_VIDEO_POS_ID_1",
            "YOUR_REWARD_VIDEO_POS_ID_2",
            "YOUR_REWARD_VIDEO_POS_ID_3",
            "YOUR_REWARD_VIDEO_POS_ID_4",
    };
    private static String[] chapinAdList = {
            "YOUR_INTERSTITIAL_POS_ID_1",
            "YOUR_INTERSTITIAL_POS_ID_2",
            "YOUR_INTERSTITIAL_POS_ID_3",
    };

    /**
     * Set by onADLoad and cleared by onADClose and onError; showVideoAd shows an ad only while
     * this is true and the ad also reports itself valid.
     */
    public static Boolean videoLoadSuccFlag = false;
    /**
     * True from loadAD until that load's onADLoad or onError; showVideoAd starts no second load
     * meanwhile, which would replace the ad that is still loading.
     */
    public static boolean videoLoading = false;
    /**
     * eCPM from the last successful video load; onADClose and onError reset it to 0.
     */
    public static int YLH_VIDEO_ECPM = 0;
    public static int YLH_CHAPIN_ECPM = 0;
    /**
     * Counts video load failures; onError retries only while the count is 1 or 2, so from the
     * third failure on, only showVideoAd can start another load.
     */
    public static int errorNum = 0;
    public static int chapinErrorNum = 0;
    /**
     * Gets one entry per successful video load, the eCPM converted to Double.
     */
    public static ArrayList<Double> ecpmList = new ArrayList<Double>();

    public static void init(AppActivity mApp) {

        app = mApp;
        // The interstitial load is started before the video load; both report back through their
        // listener fields.
        loadChapin();
        loadAD();
    }

    public static void loadAD() {
        Random random = new Random();
        // nextInt(length) returns 0 to length-1, so each of the four ids is equally likely, e.g.
        // num 2 selects the third id.
        int num = random.nextInt(adList.length);
        Log.d(TAG, "使用广告id： " + adList[num]);
        // Each call replaces the previous RewardVideoAD, and every instance shares video_callback,
        // so all callbacks write to the same static state.
        mRewardVideoAD = new RewardVideoAD(app, adList[num], video_callback, true);
        videoLoading = true;
        mRewardVideoAD.loadAD();
    }

    public static void loadBanner() {
        Random random = new Random();
        String[] bannerId = {"YOUR_BANNER_POS_ID_1", "YOUR_BANNER_POS_ID_2", "YOUR_BANNER_POS_ID_3",};
        int num = random.nextInt(bannerId.length);
        Log.d(TAG, "使用广告id： " + bannerId[num]);
        // The view is created and loaded here only; this method adds it to no layout.
        mBannerView = new UnifiedBannerView(app, bannerId[num], mUnifiedBannerADListener);
        mBannerView.loadAD();
    }

    public static void loadChapin() {
        Random random = new Random();
        int num = random.nextInt(chapinAdList.length);
        Log.d(TAG, "使用插屏广告id： " + chapinAdList[num]);

        mInterstitialAD = new UnifiedInterstitialAD(app, chapinAdList[num], chapinCallBack);
        VideoOption.Builder builder = new VideoOption.Builder();
        builder.build();
        // Interstitial videos autoplay muted; the policy value 1 goes to the SDK unchanged.
        VideoOption videoOption = builder
                .setAutoPlayMuted(true)
                .setAutoPlayPolicy(1)
                .build();
        mInterstitialAD.setVideoOption(videoOption);
        mInterstitialAD.loadAD();
    }

    public static boolean showChapin() {
        // No interstitial exists yet: one is created and loaded, and false tells the caller
        // nothing was shown.
        if (mInterstitialAD == null) {
            loadChapin();
            return false;
        }
        // An ad that is not valid is reloaded on the same instance rather than recreated, and the
        // caller must try again later.
        if (!mInterstitialAD.isValid()) {
            mInterstitialAD.loadAD();
            return false;
        }
        // The show is posted to the UI thread, so true means it was queued, not that the ad is
        // already on screen.
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mInterstitialAD.show();
            }
        });
        return true;
    }

    /**
     * Returns false and starts a fresh load, unless one is still running, when no valid loaded ad
     * exists; the caller has to try again later.
     */
    public static boolean showVideoAd() {
        if (videoLoadSuccFlag && null != mRewardVideoAD && mRewardVideoAD.isValid()) {
            mRewardVideoAD.showAD();
            return true;
        }
        if (!videoLoading) {
            loadAD();
        }
        return false;
    }

    private static RewardVideoADListener video_callback = new RewardVideoADListener() {
        @Override
        public void onADLoad() {
            videoLoading = false;
            videoLoadSuccFlag = true;
            // getECPM reads the current mRewardVideoAD, which is the instance that just loaded
            // unless loadAD replaced it in between.
            YLH_VIDEO_ECPM = mRewardVideoAD.getECPM();
            Log.d("优量汇ECPM:", "" + YLH_VIDEO_ECPM);
            ecpmList.add(Double.valueOf(YLH_VIDEO_ECPM));
        }

        @Override
        public void onVideoCached() {

        }

        @Override
        public void onADShow() { }

        @Override
        public void onADExpose() {

        }

        @Override
        public void onReward(Map<String, Object> map) {
            // Only marks the reward; onADClose reads the flag, so the price is reported once per
            // closed ad.
            AppActivity.videoRewarded = true;
        }

        @Override
        public void onADClick() {
            Log.d(TAG, "onAdVideoBarClick: 优量汇广告点击");
            // evalString runs game script, so it is posted to the game thread instead of running
            // on the SDK callback thread.
            CocosHelper.runOnGameThread(new Runnable() {
                @Override
                public void run() {
                    CocosJavascriptJavaBridge.evalString(AppActivity.clickVideo);
                }
            });

        }

        @Override
        public void onVideoComplete() {

        }

        @Override
        public void onADClose() {
            // Example: onReward fired and the loaded eCPM was 150, so 150 goes to call_ad_price
            // and the flag is cleared for the next video; a video closed before its reward runs
            // the not-finished script instead.
            if (AppActivity.videoRewarded) {
                AppActivity.videoRewarded = false;
                int ecpm = YLH_VIDEO_ECPM;
                Log.d("ecpm_ylh", "" + ecpm);
                AppActivity.call_ad_price(ecpm);
            } else {
                CocosHelper.runOnGameThread(new Runnable() {
                    @Override
                    public void run() {
                        CocosJavascriptJavaBridge.evalString(AppActivity.notFinishedFunName);
                    }
                });
            }
            // Clearing the ready state before the next load makes showVideoAd return false until
            // that load's onADLoad.
            videoLoadSuccFlag = false;
            YLH_VIDEO_ECPM = 0;
            loadAD();
        }

        @Override
        public void onError(AdError adError) {
            Log.d( "优量汇 拉取失败", adError.getErrorMsg());
            videoLoading = false;
            videoLoadSuccFlag = false;
            YLH_VIDEO_ECPM = 0;
            errorNum++;
            // The first and second errors retry; at the third, errorNum is 3 and this chain of
            // retries stops.
            if (errorNum <= 2) {
                loadAD();
            }
        }
    };

    public static UnifiedBannerADListener mUnifiedBannerADListener = new UnifiedBannerADListener() {
        @Override
        public void onADReceive() {
            // The banner eCPM is only printed, not stored.
            int ecpm = mBannerView.getECPM();
            System.out.println("YLH banner ECPM: " + ecpm);
        }

        @Override
        public void onNoAD(AdError adError) {

        }

        @Override
        public void onADExposure() {

        }

        @Override
        public void onADClosed() {

        }

        @Override
        public void onADClicked() {

        }

        @Override
        public void onADLeftApplication() {

        }

    };

    private static UnifiedInterstitialADListener chapinCallBack = new UnifiedInterstitialADListener() {
        @Override
        public void onADReceive() { //广告数据加载成功回调
            YLH_CHAPIN_ECPM = mInterstitialAD.getECPM();
            Log.d("优量汇插屏ECPM", "" + YLH_CHAPIN_ECPM);
        }

        @Override
        public void onVideoCached() {
            //视频素材缓存成功，可在此回调后进行广告展示
        }

        @Override
        public void onNoAD(AdError error) { //广告数据加载失败回调
            System.out.println("优量汇插屏加载失败");
            YLH_CHAPIN_ECPM = 0;
            // Load failures and render failures share this counter; the first five of them reload
            // the same instance.
            chapinErrorNum++;
            if (chapinErrorNum <= 5) {
                mInterstitialAD.loadAD();
            }
            Log.d("chapin error", error.getErrorMsg());
        }

        @Override
        public void onADOpened() { //广告弹窗打开回调
        }

        @Override
        public void onADExposure() { //广告曝光回调
        }

        @Override
        public void onADClicked() { //广告点击回调
        }

        @Override
        public void onADLeftApplication() { //广告点击离开应用时回调
        }

        @Override
        public void onADClosed() { //广告关闭回调
            YLH_CHAPIN_ECPM = 0;
            // Reloading after close lets a later showChapin find a valid ad.
            mInterstitialAD.loadAD();

        }
        @Override
        public void onRenderSuccess() { //视频广告渲染成功，可在此回调后进行广告展示
        }

        @Override
        public void onRenderFail() { //视频广告渲染失败
            Log.d("chapin error", "onRenderFail");
            chapinErrorNum++;
            YLH_CHAPIN_ECPM = 0;
            if (chapinErrorNum <= 5) {
                mInterstitialAD.loadAD();
            }
        }
    };
}
