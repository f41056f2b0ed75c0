/*
 * Loads and shows a Baidu rewarded video ad for a Cocos game and reports the outcome back to the
 * game. init stores the activity and starts the first load. On download success the listener sets
 * videoLoadSuccFlag and BD_VIDEO_ECPM, which showVideoAd needs before it will show. The reward
 * callbacks set app.videoRewarded, and onAdClose reads it to report the price or run the
 * not-finished script, then clears state and preloads the next ad.
 */
package com.cocos.game;

import android.provider.Settings;
import android.util.Log;

import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.cocos.lib.CocosHelper;
import com.cocos.lib.CocosJavascriptJavaBridge;

import java.util.ArrayList;
import java.util.Random;

public class BD_AD_Utils {


    private static String[] adList = new String[]{"9315715","9315714","9315715"};
    private static final String TAG = "BD_AD_Utils";
    public static RewardVideoAd mRewardVideoAd;
    /**
     * Set true only in onVideoDownloadSuccess; reload_ad and onAdClose clear it, so showVideoAd
     * only shows a downloaded ad.
     */
    public static Boolean videoLoadSuccFlag = false;
    /**
     * Truncated eCPM of the loaded ad, or 0 when none is loaded or the level is not numeric;
     * onAdClose reports it only after a reward.
     */
    public static int BD_VIDEO_ECPM = 0;
    /**
     * Counts download and ad failures; it is only ever incremented, so the failure retry budget is
     * spent once per process.
     */
    public static int errorNum = 0;
    public static ArrayList<Double> ecpmList = new ArrayList<Double>();


    private static AppActivity app;

    /**
     * Must run before the other methods, because loadAD and every listener callback dereference
     * app.
     */
    public static void init(AppActivity activity) {
        BD_AD_Utils.app = activity;
        loadAD();
    }

    public static void loadAD() {
        Random random = new Random();
        int i = random.nextInt(2);
        String 百度广告id = "9315713";
        Log.d(TAG, "使用广告id： " + 百度广告id);
        // Each call replaces mRewardVideoAd with a new instance and a new listener, so callbacks
        // always refer to the latest ad.
        mRewardVideoAd = new RewardVideoAd(app, 百度广告id, new CustomRewardListener());
        mRewardVideoAd.setUserId(getAndroidId(app));

        mRewardVideoAd.load();
    }

    /**
     * Returns a fixed fallback id if the settings lookup throws.
     */
    private static String getAndroidId(AppActivity app) {
        try {
            return Settings.Secure.getString(app.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "user123";
    }

    /**
     * Worked case: failures one to three raise errorNum to 1, 2 and 3 and reload; a fourth makes
     * it 4 and stops. Loads from showVideoAd and onAdClose are not limited.
     */
    public static void reload_ad() {
        videoLoadSuccFlag = false;
        BD_VIDEO_ECPM = 0;
        errorNum++;
        if (errorNum <= 3) {
            loadAD();

        }
    }


    /**
     * A false result only starts an asynchronous load, so the caller has to try again after the
     * download callback fires.
     */
    public static boolean showVideoAd() {
        if (videoLoadSuccFlag) {
            mRewardVideoAd.show();
            return true;
        } else {
            loadAD();
            return false;
        }
    }


    /**
     * 实现 RewardVideoAdListener 接口的自定义激励视频广告监听器
     */
    static class CustomRewardListener implements RewardVideoAd.RewardVideoAdListener {
        // 广告成功拉取通知
        @Override
        public void onVideoDownloadSuccess() {
            Log.i(TAG, "onVideoDownloadSuccess,isReady=" + mRewardVideoAd.isReady());
            videoLoadSuccFlag = true;
            String mp = mRewardVideoAd.getECPMLevel();
            // The eCPM text is parsed as a double and truncated, so "12.7" becomes 12; an empty or
            // non-numeric level counts as 0.
            try {
                BD_VIDEO_ECPM = Double.valueOf(mRewardVideoAd.getECPMLevel()).intValue();
            } catch (NumberFormatException e) {
                BD_VIDEO_ECPM = 0;
            }
            Log.d("BD_VIDEO_ECPM", mp + "");
        }


        @Override
        public void onVideoDownloadFailed() {
            // 广告拉取失败
            Log.i(TAG, "onVideoDownloadFailed");
            reload_ad();
        }

        @Override
        public void playCompletion() {
            Log.i(TAG, "playCompletion");
            app.videoRewarded = true;
        }

        // 激励条件验证回调
        @Override
        public void onRewardVerify(boolean rewardVerify) {
            Log.i(TAG, "onRewardVerify: " + rewardVerify);
            // Sets the reward even when rewardVerify is false, just as playCompletion does.
            app.videoRewarded = true;
        }

        // 广告中途跳过通知
        @Override
        public void onAdSkip(float v) {
            Log.i(TAG, "onSkip: " + v);
        }

        @Override
        public void onAdLoaded() {
            Log.i(TAG, "onAdLoaded");
        }

        @Override
        public void onAdShow() {
            Log.i(TAG, "onAdShow");
        }

        @Override
        public void onAdClick() {
            Log.i(TAG, "onAdClick");
            // The script runs through runOnGameThread so it executes on the game thread rather
            // than on the callback's thread.
            CocosHelper.runOnGameThread(new Runnable() {
                @Override
                public void run() {
                    CocosJavascriptJavaBridge.evalString(app.clickVideo);
                }
            });
        }

        @Override
        public void onAdClose(float v) {
            if (app.videoRewarded) {
                // Cleared before reporting so the next close does not reuse this reward.
                app.videoRewarded = false;
                int ecpm = BD_VIDEO_ECPM;
                Log.d("ecpm_bd", ecpm + "");
                app.call_ad_price(ecpm);
            } else {
                CocosHelper.runOnGameThread(new Runnable() {
                    @Override
                    public void run() {
                        CocosJavascriptJavaBridge.evalString(app.notFinishedFunName);
                    }
                });
            }
            // Runs whether or not a reward was given, so every close leads to a fresh preload.
            videoLoadSuccFlag = false;
            BD_VIDEO_ECPM = 0;
            loadAD();
        }

        // 广告失败通知
        @Override
        public void onAdFailed(String s) {
            Log.i(TAG, "onAdFailed" + s);
            reload_ad();
        }
    }


}
