/*
 * Shows a full-screen splash ad at launch and then hands off to AppActivity. onCreate sets up the
 * container view, builds the load callback and the ad listener, and then starts the load; a
 * successful load shows the ad inside the container. Timeout, load failure, show failure, skip and
 * dismiss all lead to the same exit, which starts AppActivity and finishes this activity, so the
 * user reaches the game whether or not an ad appears. The ad object is released in onDestroy.
 */
package com.cocos.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.bytedance.msdk.adapter.gdt.GdtNetworkRequestInfo;
import com.bytedance.msdk.adapter.util.UIUtils;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAd;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdListener;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;

public class CSJSplashActivity extends Activity {
    private static final String TAG = "CSJSplashActivity";

    private String mAdUnitId = "102362342";//穿山甲开屏广告id
    private FrameLayout mSplashContainer;

    private GMSplashAd mSplashAd;
    private GMSplashAdListener mSplashAdListener;
    private GMSplashAdLoadCallback mGMSplashAdLoadCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.csjsplash);
        mSplashContainer = findViewById(R.id.splash_container);

        // initListener must run first: loadSplashAd reads mSplashAdListener and
        // mGMSplashAdLoadCallback when it builds the request, and with the order swapped both
        // would still be null.
        initListener();
        loadSplashAd();
    }

    public void initListener() {
        Log.d("initListener", "------------------------");
        mGMSplashAdLoadCallback = new GMSplashAdLoadCallback() {
            @Override
            public void onAdLoadTimeout() {
                goToMainActivity();
            }

            @Override
            public void onSplashAdLoadFail(@NonNull AdError adError) {
                Log.e(TAG, "load splash ad fail " + adError.message + adError.code);
                goToMainActivity();
            }

            @Override
            public void onSplashAdLoadSuccess() {
                Log.e(TAG, "load splash ad success ");
                // mSplashAd is assigned in loadSplashAd before loadAd is called, so it is set by
                // the time this callback fires.
                mSplashAd.showAd(mSplashContainer);
            }
        };

        mSplashAdListener = new GMSplashAdListener() {
            @Override
            public void onAdShow() {
                Log.d(TAG,"onAdShow");
                Log.d("csj kaipin ECPM", "" + mSplashAd.getShowEcpm().getPreEcpm());
            }

            @Override
            public void onAdShowFail(@NonNull AdError adError) {
                Log.d(TAG,"onAdShowFail: " + adError.message);
                goToMainActivity();
            }

            @Override
            public void onAdSkip() {
                Log.d(TAG,"onAdSkip");
                goToMainActivity();
            }

            @Override
            public void onAdDismiss() {
                Log.d(TAG,"onAdDismiss");
                goToMainActivity();
            }

            // A click does not leave the splash screen; the exit still waits for a skip, dismiss
            // or show failure.
            @Override
            public void onAdClicked() {
                Log.d(TAG,"onAdClicked");
            }

        };
    }

    public void loadSplashAd(){
        Log.d("loadSplashAd", "------------------------");
        mSplashAd = new GMSplashAd(this, mAdUnitId);
        mSplashAd.setAdSplashListener(mSplashAdListener);
        // The requested image size is the screen width and height as UIUtils reports them for this
        // activity.
        GMAdSlotSplash adSlotSplash = new GMAdSlotSplash.Builder()
                .setImageAdSize(UIUtils.getScreenWidth(CSJSplashActivity.this), UIUtils.getScreenHeight(CSJSplashActivity.this))
                .build();

        //广点通的app id和代码位id
        GdtNetworkRequestInfo networkRequestInfo = new GdtNetworkRequestInfo("YOUR_GDT_APP_ID", "3075181874257335");
        //加载开屏广告
        mSplashAd.loadAd(adSlotSplash, networkRequestInfo, mGMSplashAdLoadCallback);
    }

    /**
     * Single exit for every non-success path: it starts AppActivity, empties the container so the
     * ad view is detached, and finishes this activity so it is removed from the back stack.
     */
    private void goToMainActivity(){
        Intent intent =new Intent(CSJSplashActivity.this, AppActivity.class);
        startActivity(intent);
        if(mSplashContainer != null) {
            mSplashContainer.removeAllViews();
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the SDK ad object; the null check covers an activity torn down before
        // loadSplashAd assigned it.
        if(mSplashAd != null){
            mSplashAd.destroy();
        }
    }

}
