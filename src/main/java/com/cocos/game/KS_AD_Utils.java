/*
 * Loads and shows Kuaishou reward-video and interstitial ads for the Cocos game through the
 * KsAdSDK load manager. At most one loaded ad of each kind is kept in static fields, together with
 * its eCPM. init stores the activity used for showing ads and must run before any show call. A
 * failed load retries itself a limited number of times, and every close clears its slot and starts
 * the next load. A verified reward reports the video eCPM through AppActivity.call_ad_price, while
 * an unfinished video runs the game's not-finished script.
 */
package com.cocos.game;

import android.util.Log;

import com.cocos.lib.CocosHelper;
import com.cocos.lib.CocosJavascriptJavaBridge;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;

import java.util.List;

/*
 *快手广告: reward video and interstitial, on the same load / eCPM / close pattern as YLH_AD_Utils.
 */
public class KS_AD_Utils {
    private static final String TAG = "KS_AD_Utils";
    private static AppActivity app;
    private static final long VIDEO_POS_ID = 1L; // YOUR_KS_REWARD_VIDEO_POS_ID
    private static final long CHAPIN_POS_ID = 2L; // YOUR_KS_INTERSTITIAL_POS_ID
    /**
     * Set only while a loaded ad waits to be shown; cleared on close or error.
     */
    public static KsRewardVideoAd rewardVideoAd;
    public static KsInterstitialAd mKsInterstitialAd;
    /**
     * eCPM of the ad held in rewardVideoAd. It is 0 while none is loaded.
     */
    public static int KS_VIDEO_ECPM = 0;
    public static int KS_CHAPIN_ECPM = 0;
    /**
     * Counts failed reward loads and nothing in this class resets it. Retries happen at counts 1
     * and 2, so the third failure ends automatic retries. After that, loads start only from show
     * calls and closes.
     */
    public static int errorNum = 0;
    /**
     * Same rule for interstitials with limit 5: the sixth failure ends automatic retries.
     */
    public static int chapinErrorNum = 0;

    public static void init(AppActivity mApp) {
        app = mApp;
        loadChapin();
        loadAD();
    }

    public static void loadAD() {
        KsScene scene = new KsScene.Builder(VIDEO_POS_ID).build();
        KsAdSDK.getLoadManager().loadRewardVideoAd(scene, new KsLoadManager.RewardVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                Log.d("快手 拉取失败", code + msg);
                rewardVideoAd = null;
                KS_VIDEO_ECPM = 0;
                errorNum++;
                if (errorNum <= 2) {
                    loadAD();
                }
            }

            @Override
            public void onRewardVideoAdLoad(List<KsRewardVideoAd> ads) {
                // An empty result leaves the current slot and eCPM untouched and does not retry.
                if (ads == null || ads.isEmpty()) {
                    return;
                }
                rewardVideoAd = ads.get(0);
                // The eCPM is captured at load time and paid out later in onPageDismiss.
                KS_VIDEO_ECPM = rewardVideoAd.getECPM();
                Log.d("快手ECPM:", "" + KS_VIDEO_ECPM);
            }
        });
    }

    public static void loadChapin() {
        KsScene scene = new KsScene.Builder(CHAPIN_POS_ID).build();
        KsAdSDK.getLoadManager().loadInterstitialAd(scene, new KsLoadManager.InterstitialAdListener() {
            @Override
            public void onError(int code, String msg) {
                Log.d("快手插屏加载失败", code + msg);
                mKsInterstitialAd = null;
                KS_CHAPIN_ECPM = 0;
                chapinErrorNum++;
                if (chapinErrorNum <= 5) {
                    loadChapin();
                }
            }

            @Override
            public void onInterstitialAdLoad(List<KsInterstitialAd> ads) {
                if (ads == null || ads.isEmpty()) {
                    return;
                }
                mKsInterstitialAd = ads.get(0);
                KS_CHAPIN_ECPM = mKsInterstitialAd.getECPM();
                Log.d("快手插屏ECPM", "" + KS_CHAPIN_ECPM);
            }
        });
    }

    /**
     * Returns false and starts a fresh load when no loaded ad can be shown.
     */
    public static boolean showVideoAd() {
        // isAdEnable screens out an ad the SDK no longer considers showable. In that case a new
        // load starts and the caller gets false.
        if (rewardVideoAd != null && rewardVideoAd.isAdEnable()) {
            // The listener is set just before showing, so the shared callback handles whichever ad
            // is shown.
            rewardVideoAd.setRewardAdInteractionListener(video_callback);
            rewardVideoAd.showRewardVideoAd(app);
            return true;
        }
        loadAD();
        return false;
    }

    public static boolean showChapin() {
        // Interstitials are checked for null only.
        if (mKsInterstitialAd == null) {
            loadChapin();
            return false;
        }
        mKsInterstitialAd.setAdInteractionListener(chapinCallBack);
        mKsInterstitialAd.showInterstitialAd(app);
        return true;
    }

    private static KsRewardVideoAd.RewardAdInteractionListener video_callback = new KsRewardVideoAd.RewardAdInteractionListener() {
        @Override
        public void onAdClicked() {
            CocosHelper.runOnGameThread(new Runnable() {
                @Override
                public void run() {
                    // Tells the game about the click by evaluating AppActivity.clickVideo on the
                    // Cocos game thread, where the script engine runs.
                    CocosJavascriptJavaBridge.evalString(AppActivity.clickVideo);
                }
            });
        }

        @Override
        public void onRewardVerify() {
            // Only marks the reward; the payout waits until the page closes.
            AppActivity.videoRewarded = true;
        }

        @Override
        public void onPageDismiss() {
            // The flag is cleared before reporting, so the next video starts unrewarded.
            if (AppActivity.videoRewarded) {
                AppActivity.videoRewarded = false;
                Log.d("ecpm_ks", "" + KS_VIDEO_ECPM);
                AppActivity.call_ad_price(KS_VIDEO_ECPM);
            } else {
                CocosHelper.runOnGameThread(new Runnable() {
                    @Override
                    public void run() {
                        CocosJavascriptJavaBridge.evalString(AppActivity.notFinishedFunName);
                    }
                });
            }
            // Clearing and then reloading keeps one ad ready for the next show. The eCPM stays 0
            // until the new ad arrives.
            rewardVideoAd = null;
            KS_VIDEO_ECPM = 0;
            loadAD();
        }
    };

    private static KsInterstitialAd.AdInteractionListener chapinCallBack = new KsInterstitialAd.AdInteractionListener() {
        @Override
        public void onAdClicked() {
        }

        @Override
        public void onAdClosed() {
            // Same clear-then-reload cycle as the video close.
            mKsInterstitialAd = null;
            KS_CHAPIN_ECPM = 0;
            loadChapin();
        }
    };
}
