/*
 * Drives reward-video, interstitial and banner ads for AppActivity through static state and
 * reports outcomes back to the Cocos JavaScript side. init stores the activity, starts one
 * reward-video and one interstitial load, then builds the banner callbacks; every later load reads
 * the stored activity. Load callbacks set the ready flags (mLoadSuccess, mchapinLoadFlag) that the
 * show methods check, and close or failure callbacks start the next load. The counters errorNum
 * and chaPinErrorNum stop the automatic reloads from the failure paths once they pass three.
 */
package com.cocos.game;

import android.provider.Settings;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.GMSettingConfigCallback;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAd;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAdListener;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.banner.GMNativeToBannerListener;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAd;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAdListener;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdListener;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdSlotBanner;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitialFull;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.cocos.lib.CocosHelper;
import com.cocos.lib.CocosJavascriptJavaBridge;

import java.util.ArrayList;
import java.util.Random;

public class CSJ_AD_Utils {
    private static final String TAG = "CSJ_AD_Utils";
    /**
     * Set only when a reward video has cached; showBiddingAd requires it and clears it after
     * showing, and reloadVideoAd clears it before each new load.
     */
    public static boolean mLoadSuccess;
    public static GMRewardAd mGMRewardAd;
    public static TTRewardVideoAd ttRewardVideoAd;
    public static GMInterstitialFullAd mGMInterstitialFullAd;
    private static AppActivity app;

    /**
     * Five unit ids in each array; the load methods pick one per load with rand.nextInt(5), whose
     * range 0 to 4 must match the array length.
     */
    private static String[] videoAdList = new String[]{"102366152", "102364462", "102365926","102364949","102364363"};
    private static String[] chapinAdList = new String[]{"102366151", "102365846", "102365514","102364275","102366028"};

    /**
     * Price of the reward video last shown, truncated to an int; it is zero after each cache or
     * reload until showBiddingAd sets it, and it is what app.call_ad_price receives when a
     * rewarded ad closes with a reward.
     */
    public static int CSJ_VIDEO_ECPM = 0;
    public static int CSJ_CHAPIN_ECPM = 0;

    public static int errorNum = 0;
    /**
     * Bumped by each interstitial failure path and by a failed showChapinAd; those paths reload
     * only while it is at most 3.
     */
    public static int chaPinErrorNum = 0;
    /**
     * True once the current interstitial has cached; the failure paths set it false.
     */
    public static boolean mchapinLoadFlag = false;

    //ecpm
    public static ArrayList<Double> ecpmList = new ArrayList<>();

    private static GMBannerAd mBannerViewAd;
    private static GMBannerAdLoadCallback mBannerAdLoadCallback;
    private static GMBannerAdListener mAdBannerListener;
    private static GMNativeToBannerListener mNativeToBannerListener;

    private static TTAdNative mTTAdNative;

    /**
     * Supplies the slot user id for both load methods when AppActivity.user_id equals the empty
     * string; if reading ANDROID_ID throws, the fixed fallback is returned instead.
     */
    private static String getAndroidId( AppActivity act)
    {
        try
        {
            return Settings.Secure.getString(act.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return "user123"; // 默认值
    }

    /**
     * Order matters: app must be stored before loadBiddingAd and loadChapin, since both construct
     * ads with it. The banner listener and callback are built last, so loadBannerAd must not be
     * called before init returns.
     */
    public static void init(AppActivity activity) {

        app = activity;
        TTAdManager ttAdManager = TTAdManagerHolder.get();
        ttAdManager.requestPermissionIfNecessary(activity);
        mTTAdNative = ttAdManager.createAdNative(activity);

        loadBiddingAd();
        loadChapin();

        initListener();
    }

    public static void initListener() {

        mBannerAdLoadCallback = new GMBannerAdLoadCallback() {
            @Override
            public void onAdLoaded() {
                showBannerAd();
                Log.i("cjs banner", "banner load success ");
            }

            @Override
            public void onAdFailedToLoad(AdError adError) {
                Log.e("cjs banner", "load banner ad error : " + adError.code + ", " + adError.message);
            }
        };

        mAdBannerListener = new GMBannerAdListener() {
            @Override
            public void onAdClicked() {
                Log.d("cjs banner", "onAdClicked");
            }

            @Override
            public void onAdShow() {
                Log.d("cjs banner", "onAdShow");
                Log.d("CSJ_banner", "ECPM: " + mBannerViewAd.getShowEcpm().getPreEcpm());
            }

            // A failed show discards the banner and requests a new one, whose onAdLoaded shows it.
            @Override
            public void onAdShowFail(AdError adError) {
                Log.d("cjs banner", "onAdShowFail");
                loadBannerAd();
            }

            // Closing removes the banner from the activity's container and destroys it; no new
            // banner is requested here.
            @Override
            public void onAdClosed() {
                Log.d("cjs banner", "onAdClosed");
                if (app.frameLayout != null){
                    app.frameLayout.removeAllViews();
                }
                if (mBannerViewAd != null) {
                    mBannerViewAd.destroy();
                }
            }

            @Override

            public void onAdLeftApplication() {
                Log.d("cjs banner", "onAdLeftApplication");
            }

            @Override
            public void onAdOpened() {
                Log.d("cjs banner", "onAdOpened");
            }

        };
    }

    /**
     * Any earlier banner is destroyed before the field is replaced, so only one banner is held at
     * a time. The request uses the listener and callback from initListener, and the result arrives
     * in onAdLoaded or onAdFailedToLoad.
     */
    public static void loadBannerAd() {
        if (mBannerViewAd != null){
            mBannerViewAd.destroy();
        }

        mBannerViewAd = new GMBannerAd(app, "102360199");
        mBannerViewAd.setAdBannerListener(mAdBannerListener);

        GMAdSlotBanner adSlot = new GMAdSlotBanner.Builder().setBannerSize(6).setImageAdSize(320, 50).build();

        //请求广告，传入广告请求参数和广告请求回调
        mBannerViewAd.loadAd(adSlot, mBannerAdLoadCallback);

    }

    /**
     * Clears the container first so at most one banner view is attached. A banner that is not
     * ready stays in the field unshown; a ready banner that yields no view triggers a fresh load,
     * as does a missing banner.
     */
    private static void showBannerAd(){
        if(mBannerViewAd != null){
            app.frameLayout.removeAllViews();
            if (!mBannerViewAd.isReady()){
                return;
            }
            View bannerView = mBannerViewAd.getBannerView();
            if(bannerView != null){
                app.frameLayout.addView(bannerView);
            }else{
                loadBannerAd();
            }
        }
        else{
            loadBannerAd();
        }

    }

    public static void printLoadFailAdnInfo() {
        if (mGMRewardAd == null) return;
        Log.d(TAG, "reward ad loadinfos: " + mGMRewardAd.getAdLoadInfoList());
    }

    /**
     * Each call builds a new GMRewardAd on a randomly chosen unit id and replaces the previous one
     * in mGMRewardAd. Results arrive in mGMRewardedAdLoadCallback, which decides whether
     * showBiddingAd may use it.
     */
    public static void loadBiddingAd() {
        Random rand = new Random();
        int rand_int1 = rand.nextInt(5);
        mGMRewardAd = new GMRewardAd( app, videoAdList[rand_int1]);


        String android_user_id = !"".equals(AppActivity.user_id) ? AppActivity.user_id : getAndroidId(app);

        //创建激励视频的GMAdSlotRewardVideo对象
        GMAdSlotRewardVideo gmAdSlotRewardVideo = new GMAdSlotRewardVideo.Builder()
                .setUserID(android_user_id)
                .setOrientation(1)
                .setBidNotify(true)
                .build();

        //开始load广告，传入AdSlot
        mGMRewardAd.loadAd(gmAdSlotRewardVideo, mGMRewardedAdLoadCallback);
    }

    /**
     * Same random choice as loadBiddingAd, over the five chapinAdList ids.
     */
    public static void loadChapin() {
        Random rand = new Random();
        int rand_int1 = rand.nextInt(5);
        mGMInterstitialFullAd = new GMInterstitialFullAd( app, chapinAdList[rand_int1]);

        String android_user_id = !"".equals(AppActivity.user_id) ? AppActivity.user_id : getAndroidId(app);

        GMAdSlotInterstitialFull adSlotInter = new GMAdSlotInterstitialFull.Builder()
                .setImageAdSize(600, 600)
                .setUserID(android_user_id)
                .setOrientation(1)
                .build();

        //进行插屏全屏广告资源的load
        mGMInterstitialFullAd.loadAd(adSlotInter, new GMInterstitialFullAdLoadCallback() {
            // Only the cached event marks the interstitial showable; onInterstitialFullAdLoad
            // alone does not set the flag.
            @Override
            public void onInterstitialFullCached() {
                Log.d(TAG, "onFullVideoCached....\u7f13\u5b58\u6210\u529f,\u53ef\u4ee5\u663e\u793a\uff01");

                mchapinLoadFlag = true;
            }

            @Override
            public void onInterstitialFullLoadFail(@NonNull AdError adError) {
                Log.e(TAG, "load interaction ad error : " + adError.code + ", " + adError.message);
                mchapinLoadFlag = false;

                // Starting from 0, the first three failures each reload and the fourth does not.
                chaPinErrorNum += 1;
                if (chaPinErrorNum <= 3){
                    loadChapin();
                }
            }

            @Override
            public void onInterstitialFullAdLoad() {
                Log.e(TAG, "load interaction ad success ! ");
            }
        });
    }

    /**
     * Returns whether an ad was actually shown. If nothing is cached or the cached ad reports not
     * ready, a new load starts and the caller gets false, so a later call can succeed. These loads
     * do not go through reloadVideoAd, so they neither bump errorNum nor are limited by it.
     */
    public static boolean showBiddingAd() {
        if (!mLoadSuccess || mGMRewardAd == null) {
            Log.d("\u64ad\u653e\u5931\u8d25", "\u5e7f\u544a\u65e0\u6548");
            loadBiddingAd();
            return false;
        } else if (!mGMRewardAd.isReady()) {
            Log.d("\u64ad\u653e\u5931\u8d25", "\u5e7f\u544a\u672a\u51c6\u5907\u597d");
            loadBiddingAd();
            return false;
        } else {
            //设置RewardAd广告交互回调
            mGMRewardAd.setRewardAdListener(adRewardedListener);
            mGMRewardAd.showRewardAd(app);
            // Cleared right after showing so the same ad is not shown twice; the next cached load
            // sets it again.
            mLoadSuccess = false;

            // The string from getPreEcpm is parsed as a double and truncated toward zero: for
            // example "123.9" gives 123.
            CSJ_VIDEO_ECPM=Double.valueOf(mGMRewardAd.getShowEcpm().getPreEcpm()).intValue();
            Log.d("\u7a7f\u5c71\u7532\u6fc0\u52b1ECPM\uff1a" ,""+CSJ_VIDEO_ECPM);
            return true;
        }
    }

    public static boolean showChapinAd() {

        // The null check comes before isReady, so a missing ad never reaches that call thanks to
        // short-circuit evaluation.
        if (!mchapinLoadFlag || mGMInterstitialFullAd == null || !mGMInterstitialFullAd.isReady()){
            mchapinLoadFlag = false;

            // A failed show here counts against chaPinErrorNum, so repeated calls with nothing
            // ready also use up the reload allowance.
            chaPinErrorNum += 1;
            if (chaPinErrorNum <= 3){
                loadChapin();
            }

            return false;

        } else {
            //设置插屏全屏广告交互回调
            mGMInterstitialFullAd.setAdInterstitialFullListener(mGMInterstitialFullAdListener);
            mGMInterstitialFullAd.showAd(app);

            Log.d("\u7a7f\u5c71\u7532\u63d2\u5c4fECPM" ,mGMInterstitialFullAd.getShowEcpm().getPreEcpm());
            return true;
        }
    }

    /**
     * Shared by every reward-video load; as a static initializer it exists before init calls
     * loadBiddingAd.
     */
    public static GMRewardedAdLoadCallback mGMRewardedAdLoadCallback = new GMRewardedAdLoadCallback() {
        @Override
        public void onRewardVideoCached() {
            // ECPM is reset on each new cache so a stale price is not reported; showBiddingAd sets
            // it again at show time. A cached ad also ends the run of reloads that errorNum counts.
            mLoadSuccess = true;
            CSJ_VIDEO_ECPM=0;
            errorNum = 0;
            Log.d("\u7a7f\u5c71\u7532\u7ade\u4ef7\u5e7f\u544a\u52a0\u8f7d\u6210\u529f","");
        }

        @Override
        public void onRewardVideoAdLoad() {

        }

        @Override
        public void onRewardVideoLoadFail(@NonNull AdError adError) {

            // A failed load goes through reloadVideoAd, which clears the ready flag and retries
            // within the errorNum limit.
            reloadVideoAd();
            Log.d("\u7a7f\u5c71\u7532\u7ade\u4ef7\u5e7f\u544a\u52a0\u8f7d\u5931\u8d25",adError.message+adError.thirdSdkErrorMessage+adError.code);
            printLoadFailAdnInfo();
        }
    };

    /**
     * Reward is granted through app.videoRewarded, which either a reward verification or a completed
     * video sets. It is read and cleared when the ad closes.
     */
    public static GMRewardedAdListener adRewardedListener = new GMRewardedAdListener() {
        @Override
        public void onRewardClick(){
            Log.d(TAG, "onAdVideoBarClick: " + "\u7a7f\u5c71\u7532\u5e7f\u544a\u70b9\u51fb");

            // Posted to the game thread, where the JavaScript held in app.clickVideo is evaluated
            // through the Cocos bridge.
            CocosHelper.runOnGameThread(new Runnable() {
                @Override
                public void run() {

                    CocosJavascriptJavaBridge.evalString(app.clickVideo);
                }
            });
        }

        @Override
        public void onRewardVerify(@NonNull RewardItem rewardItem) {
            app.videoRewarded = true;
        }

        @Override
        public void onRewardedAdShow() {

        }

        @Override
        public void onRewardedAdShowFail(@NonNull AdError adError) {
            Log.d("onRewardedAdShowFail",adError.message);

            reloadVideoAd();
        }

        @Override
        public void onSkippedVideo() {
            Log.d("onSkippedVideo","onSkippedVideo");
        }

        @Override
        public void onVideoComplete() {
            app.videoRewarded = true;
        }

        @Override
        public void onVideoError() {
            reloadVideoAd();
        }

        @Override
        public void onRewardedAdClosed() {
            // The flag is cleared before reporting so the next ad starts unrewarded. Rewarded
            // closes pass the int price to app.call_ad_price; unrewarded ones run the JavaScript
            // in app.notFinishedFunName on the game thread.
            if (app.videoRewarded){
                app.videoRewarded = false;
                Log.d("ecpm_csj",""+CSJ_VIDEO_ECPM);
                app.call_ad_price(CSJ_VIDEO_ECPM);

            }else {
                CocosHelper.runOnGameThread(new Runnable() {
                    @Override
                    public void run() {

                        CocosJavascriptJavaBridge.evalString(app.notFinishedFunName);
                    }
                });

            }

            // Every close, rewarded or not, starts the next load through reloadVideoAd, so it also
            // increments errorNum.
            reloadVideoAd();
        }
    };

    public static GMSettingConfigCallback mSettingConfigCallback = new GMSettingConfigCallback() {
        @Override
        public void configLoad() {
            loadBiddingAd();
        }
    };

    /**
     * errorNum counts the calls since the last cached ad; from the fourth such call on, reloads
     * from here stop until a load from elsewhere (showBiddingAd) caches an ad.
     */
    private static void reloadVideoAd() {
        // Clearing the flag and price first means showBiddingAd refuses the old ad while the new
        // load is in flight.
        mLoadSuccess = false;
        CSJ_VIDEO_ECPM=0;

        errorNum += 1;
        if (errorNum <= 3){
            loadBiddingAd();
        }
    }


    public static GMInterstitialFullAdListener mGMInterstitialFullAdListener = new GMInterstitialFullAdListener() {
        @Override
        public void onInterstitialFullShow() {
        }

        @Override
        public void onInterstitialFullShowFail(@NonNull AdError adError) {
           Log.d("CSJ_AD_Utils" ,"onInterstitialFullShowFail: " + adError.message);
            mchapinLoadFlag = false;

            chaPinErrorNum += 1;
            if (chaPinErrorNum <= 3){
                loadChapin();
            }
        }

        @Override
        public void onInterstitialFullClick() {
        }

        @Override
        public void onInterstitialFullClosed() {
            // A close always requests the next interstitial, whatever chaPinErrorNum is.
            loadChapin();
        }

        @Override
        public void onAdOpened() {
        }

        @Override
        public void onAdLeftApplication() {
        }

        // Playback errors get the same handling as a show failure: flag cleared, counter bumped,
        // reload only while the counter is at most 3.
        @Override
        public void onVideoError() {
            mchapinLoadFlag = false;

            chaPinErrorNum += 1;
            if (chaPinErrorNum <= 3){
                loadChapin();
            }
        }

        @Override
        public void onVideoComplete() {
        }



        @Override
        public void onRewardVerify(@NonNull RewardItem rewardItem) {
        }

        @Override
        public void onSkippedVideo() {
        }

    };

}
