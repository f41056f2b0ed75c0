/*
 * Hosts the Cocos game and exposes static methods that its script side calls into: each reads or
 * acts on the device (clipboard, Android ID, proxy and VPN state, other apps) or shows an ad. Each
 * then reports back by evaluating a JavaScript call such as copySuccess() or loadFail() on the
 * game thread. onCreate stores the instance in the static app field, which most static methods
 * dereference, so they must not run before it. onCreate also starts the login, hands itself to
 * DemoHelper, and initialises the ad and WeChat helpers and the banner container. Ad display tries
 * networks in an order chosen by a type flag or by comparing stored eCPM values, falls back when
 * one cannot show, and sends win and loss reports. Lifecycle callbacks are forwarded to
 * SDKWrapper.
 */
package com.cocos.game;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd;
import com.cocos.lib.CocosActivity;
import com.cocos.lib.CocosHelper;
import com.cocos.lib.CocosJavascriptJavaBridge;
import com.cocos.service.SDKWrapper;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.SdkConfig;
import com.kwad.sdk.api.model.AdExposureFailedReason;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements AppIdsUpdater so that DemoHelper can pass an OAID back through onIdsValid.
 */
public class AppActivity extends CocosActivity implements DemoHelper.AppIdsUpdater {
    private String ip = "";
    /**
     * showVideo clears this before each video is shown, and nothing in this class sets it to true.
     */
    public static boolean videoRewarded = false;
    public static String user_id = "";
    /**
     * Holds a JavaScript call expression set by showVideo; call_ad_price keeps only the text
     * before its first '(' and appends the price as a quoted argument.
     */
    public static String callBackFunName = "";
    /**
     * These hold complete JavaScript call expressions that are passed unchanged to evalString when
     * the matching event occurs.
     */
    public static String notFinishedFunName = "notFinished()";
    public static String loadFailFunName = "loadFail()";//广告加载失败
    public static String skipVideoFunName = "skipVideo()";
    public static String clickVideo = "clickVideo()";
    public static String super_code = "82166908";
    private static String updateContent = "";
    private static String updateTitle = "发现新版本";
    public static String loadRedFailName = "loadRedFail()";
    public static String qq_groupCode = "DMwknrVSzTAKseksxg0HI9orGOt3MbHj";
    /**
     * Stays 0 until checkDevice sees a proxy or VPN, then becomes 1; nothing in this class resets
     * it, so a later check with neither present still reports 1.
     */
    public static int checkDeviceResult = 0;
    public static String androidID = "";
    public static String curr_oaid = "";
    /**
     * The banner container, looked up in onCreate after content_main is added; it is null before
     * that.
     */
    public static FrameLayout frameLayout;
    public static boolean currViewFlag = true;
    /**
     * Assigned in onCreate; static methods that touch the UI, system services or other apps
     * dereference it, so calling them earlier throws NullPointerException.
     */
    public static AppActivity app;
    /**
     * Read by wx_login but never assigned in this class; while it is null, wx_login shows the
     * not-installed toast instead of sending a request.
     */
    public static IWXAPI iwxapi;
    private static String versionName = "";

    public static void wx_login() {
        // The install check and sendReq run on the UI thread, whatever thread calls wx_login.
        app.runOnUiThread((new Runnable() {
            public void run() {
                if (AppActivity.iwxapi != null && AppActivity.iwxapi.isWXAppInstalled()) {
                    SendAuth.Req req = new SendAuth.Req();

                    req.scope = "snsapi_userinfo";
                    req.state = "samplestudiologin";

                    AppActivity.iwxapi.sendReq(req);

                } else {
                    Toast.makeText(AppActivity.app, "您尚未安装微信", Toast.LENGTH_SHORT).show();
                }
            }
        }));
    }

    /**
     * Sets the clipboard on the UI thread and only afterwards queues copySuccess() on the game
     * thread, so the script is notified once the clip is in place.
     */
    public static void CopyContent(final String text) {
        app.runOnUiThread(new Runnable() {
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void run() {

                ClipboardManager clip = (ClipboardManager) app.getSystemService(app.CLIPBOARD_SERVICE);

                ClipData myClip = ClipData.newPlainText("kk", text);

                clip.setPrimaryClip(myClip);

                CocosHelper.runOnGameThread(new Runnable() {

                    @Override
                    public void run() {
                        CocosJavascriptJavaBridge.evalString("copySuccess()");
                    }
                });

            }
        });
    }

    /**
     * Reads ANDROID_ID on the calling thread; if the lookup throws, androidID keeps its previous
     * value (the empty string on first use) and checkSvice receives that.
     */
    public static void bindSviceId() {
        try {
            androidID = Settings.Secure.getString(app.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("bindSviceId",androidID);
        CocosHelper.runOnGameThread(new Runnable() {
            @Override
            public void run() {
                CocosJavascriptJavaBridge.evalString("checkSvice('" + androidID + "')");
            }
        });
    }

    /**
     * Sends the price to the script twice on the game thread: first as a Base64 JSON packet, then
     * to the callback name stored by showVideo.
     */
    public static void call_ad_price(final int adPrice) {
        CocosHelper.runOnGameThread(new Runnable() {
            @Override
            public void run() {

                String data_time = String.valueOf(System.currentTimeMillis());
                // The signature input is the millisecond timestamp, the fixed salt, the timestamp
                // again and the price, all joined as text; its MD5 hex is placed in the JSON
                // beside the price and timestamp.
                String str = data_time + "YOUR_SIGN_SALT" + data_time + adPrice;
                String sign = AppActivity.getMD5(str);
                String json = "{\"sign\":\"" + sign + "\",\"adPrice\":\"" + adPrice + "\",\"data_time\":\"" + data_time + "\"}";
                CocosJavascriptJavaBridge.evalString("on_curr_price('" + Base64.getEncoder().encodeToString(json.getBytes()) + "')");
                // If callBackFunName has no '(' then indexOf is -1 and substring throws
                // StringIndexOutOfBoundsException. For example, onReward() with price 120
                // evaluates onReward('120').
                int indexOf = AppActivity.callBackFunName.indexOf("(");
                CocosJavascriptJavaBridge.evalString(AppActivity.callBackFunName.substring(0, indexOf) + "('" + adPrice + "')");
            }
        });
    }

    /**
     * Runs the proxy and VPN checks on the caller's thread. It then delivers checkDeviceResult, 1
     * if either was found, through the UI thread to the game thread.
     */
    public static void checkDevice() {
        boolean wifiProxy = isWifiProxy(app);
        boolean useVpn = checkVPN();
        if (useVpn || wifiProxy) {
            checkDeviceResult = 1;
        }
        Log.d("checkDevice--wifiProxy", wifiProxy + "");
        Log.d("checkDevice--useVpn", useVpn + "");
        app.runOnUiThread(new Runnable() {
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void run() {
                CocosHelper.runOnGameThread(new Runnable() {
                    @Override
                    public void run() {
                        CocosJavascriptJavaBridge.evalString("onCheckDevice('" + checkDeviceResult + "')");
                    }
                });
            }
        });
    }

    // 跳转QQ群聊
    public static void joinQQGroup(String groupCode) {
        Intent intent = new Intent();
        // groupCode is appended unencoded as the last value of the encoded query in the deep link.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D" + groupCode));
        // Needed so the intent can start a separate task outside this activity's stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            app.startActivity(intent);
        } catch (Exception e) {
            app.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(app, "您尚未安装QQ或QQ版本太低", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Returns the text of the first clip item, or the empty string when there is no manager, no
     * clip or no items.
     */
    public static String paste() {
        String params = "";
        ClipboardManager clipboardManager = (ClipboardManager) app.getSystemService(CLIPBOARD_SERVICE);
        if (clipboardManager != null && clipboardManager.hasPrimaryClip() && clipboardManager.getPrimaryClip().getItemCount() > 0) {
            // getText can return null; String.valueOf then produces the four-letter text null,
            // which is not empty and is returned.
            CharSequence addedText = clipboardManager.getPrimaryClip().getItemAt(0).getText();
            String addedTextString = String.valueOf(addedText);
            if (!TextUtils.isEmpty(addedTextString)) {
                params = addedTextString;
            }
        }
        return params;
    }

    /**
     * Reads the clipboard on the calling thread, then passes the text to onGetSuperCode on the
     * game thread.
     */
    public static void getAppParams() {
        final String clipText = paste();
        Log.d("getAppParams----", clipText);
        // clipboard text is escaped before it is placed inside a JS string literal
        final String escapedText = clipText.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
        CocosHelper.runOnGameThread(new Runnable() {
            @Override
            public void run() {
                // For example, the text it's becomes it\'s, so the quote does not end the
                // JavaScript literal early.
                CocosJavascriptJavaBridge.evalString("onGetSuperCode('" + escapedText + "')");
            }
        });
    }

    /**
     * Hashes the bytes of the string in the platform default charset and returns 32 lowercase hex
     * characters through toHexString; any exception yields the empty string.
     */
    public static String getMD5(String sInput) {
        try {
            byte[] b = sInput.getBytes();

            MessageDigest digest = MessageDigest.getInstance("MD5");

            digest.update(b);

            return toHexString(digest.digest());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException when packName is not installed, which skips the
     * launch and shows a toast naming appName. Only that exception is caught, so a failing
     * startActivity propagates.
     */
    public static void forwordApp(final String appName, String packName, final String url) {
        try {
            app.getPackageManager().getPackageInfo(packName, 0);
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            app.startActivity(intent);
        } catch (PackageManager.NameNotFoundException e) {
            app.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(app, "您尚未安装" + appName + "或" + appName + "版本太低", Toast.LENGTH_SHORT).show();
                }
            });
            e.printStackTrace();
        }
    }

    public static void exitApp() {
        // Ends the process at once, so none of the lifecycle callbacks below run.
        System.exit(0);
    }

    public static void deal_android_userId(String userId) {
        user_id = userId;
    }

    /**
     * Tries ad sources in turn until one reports that it is showing and evaluates loadFail() only
     * when all three fail. The order depends on type: 0 tries bidding, the YLH video, then the
     * interstitial; odd values try the interstitial first; other values try bidding first.
     */
    public static void lunxunCSJVideo(int type) {
        boolean isShowAd = false;
        if (type == 0) {

            isShowAd = CSJ_AD_Utils.showBiddingAd();

            if (!isShowAd){
                isShowAd = YLH_AD_Utils.showVideoAd();

                if (!isShowAd){
                    isShowAd = CSJ_AD_Utils.showChapinAd();
                    if (!isShowAd){
                        CocosHelper.runOnGameThread(new Runnable() {
                            @Override
                            public void run() {
                                CocosJavascriptJavaBridge.evalString(loadFailFunName);
                            }
                        });
                    }
                }
            }

            // Ends the type 0 path so the later branches cannot run a second sequence.
            return;

        } else if ((type & 1) == 1) {
            isShowAd = CSJ_AD_Utils.showChapinAd();
            if (isShowAd) return;

            isShowAd = CSJ_AD_Utils.showBiddingAd();
            if (isShowAd) return;


            isShowAd = YLH_AD_Utils.showVideoAd();
            if (isShowAd) return;

            CocosHelper.runOnGameThread(new Runnable() {
                @Override
                public void run() {
                    CocosJavascriptJavaBridge.evalString(loadFailFunName);
                }
            });

        } else {
            isShowAd = CSJ_AD_Utils.showBiddingAd();
            if (isShowAd) return;

            isShowAd = CSJ_AD_Utils.showChapinAd();

            if (isShowAd) return;

            isShowAd = YLH_AD_Utils.showVideoAd();
            if (isShowAd) return;

            CocosHelper.runOnGameThread(new Runnable() {
                @Override
                public void run() {
                    CocosJavascriptJavaBridge.evalString(loadFailFunName);
                }
            });
        }
    }

    /**
     * Stores the callback and clears the reward flag on the UI thread before showing, so a reward
     * from an earlier ad does not carry over.
     */
    public static void showVideo(String funName, String arr) {
        // parseInt throws NumberFormatException for non-numeric text before anything is queued on
        // the UI thread.
        Integer ylh_status = Integer.parseInt(arr);
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callBackFunName = funName;
                videoRewarded = false;
                AppActivity.show_ylh_ks_video();
            }
        });
    }

    /**
     * Masks each byte to 0 to 255 and pads values below 16 with a 0. For example, byte 10 gives 0a
     * and byte -1 gives ff.
     */
    private static String toHexString(byte[] bytes) {
        StringBuffer buffer = new StringBuffer();
        for (byte b : bytes) {
            int bt = b & 0xff;
            if (bt < 16) {
                buffer.append(0);
            }
            buffer.append(Integer.toHexString(bt));
        }
        return buffer.toString();
    }

    /**
     * Unlike forwordApp, nothing here catches a failed startActivity.
     */
    public static void open_url(String url) {

        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        app.startActivity(intent);
    }

    /**
     * On the UI thread, shows the interstitial with the higher stored eCPM and reports the result:
     * a win to YLH, or a loss to YLH and a bid price to the KS ad.
     */
    private static void showChapin() {

        app.runOnUiThread(new Runnable() {
            @Override public void run() {
                System.out.println("showChapin--------------");
                // The comparison is strict, so equal eCPM values go to the KS branch.
                if (YLH_AD_Utils.YLH_CHAPIN_ECPM > KS_AD_Utils.KS_CHAPIN_ECPM) {
                    YLH_AD_Utils.showChapin();
                    //联盟竞胜
                    Map<String, Object> m = new HashMap<>();
                    m.put("expectCostPrice", YLH_AD_Utils.YLH_CHAPIN_ECPM);//最高出价
                    // The reported loss price is the winner's eCPM minus a random whole number
                    // from 0 to 999, taken as absolute; 1500 and 300 gives 1200.
                    m.put("highestLossPrice", Math.abs(YLH_AD_Utils.YLH_CHAPIN_ECPM - Math.floor(Math.random() * 1000)));//最高竞败价格
                    //回传竞胜
                    YLH_AD_Utils.mInterstitialAD.sendWinNotification(m);

                    //给竞败的广告上报竞败
                    if (KS_AD_Utils.mKsInterstitialAd != null) {
                        AdExposureFailedReason adExposureFailedReason = new AdExposureFailedReason();
                        adExposureFailedReason.setWinEcpm(YLH_AD_Utils.YLH_CHAPIN_ECPM);
                        adExposureFailedReason.setAdnName("guangdiantong");
                        adExposureFailedReason.setAdnType(2);
                        KS_AD_Utils.mKsInterstitialAd.reportAdExposureFailed(2, adExposureFailedReason);
                    }
                } else {
                    KS_AD_Utils.showChapin();
                    //联盟上报竞败
                    Map<String, Object> params = new HashMap<>();
                    params.put("winPrice", KS_AD_Utils.KS_CHAPIN_ECPM);
                    params.put("lossReason", 1);
                    params.put("adnId", "YOUR_KS_ADN_ID");
                    YLH_AD_Utils.mInterstitialAD.sendLossNotification(params);
                    KsInterstitialAd ksInterstitialAd = KS_AD_Utils.mKsInterstitialAd;
                    if (ksInterstitialAd != null){
                        // The second argument is the winning eCPM minus a random 0 to 999,
                        // rounded; 800 and 250 gives 550.
                        ksInterstitialAd.setBidEcpm(KS_AD_Utils.KS_CHAPIN_ECPM, Math.round(KS_AD_Utils.KS_CHAPIN_ECPM - Math.floor(Math.random() * 1000)));
                    }
                }
            }
        });
    }

    /**
     * Tries the bidding ad first and only falls through to the eCPM comparison when it reports
     * that it did not show.
     */
    public static void show_csj_video() {
        boolean isShowAd = CSJ_AD_Utils.showBiddingAd();
        Log.d("show_csj_video---------", isShowAd + "");
        if (!isShowAd) {
            AppActivity.show_ylh_ks_video();
        }
    }

    /**
     * Shows the reward video of whichever network has the higher stored eCPM. If that network
     * cannot show, it falls back to the bidding ad and finally to loadFail().
     */
    public static void show_ylh_ks_video() {
        System.out.println("KS_AD_Utils.KS_VIDEO_ECPM ----------" + KS_AD_Utils.KS_VIDEO_ECPM);
        System.out.println("YLH_AD_Utils.YLH_VIDEO_ECPM ----------" + YLH_AD_Utils.YLH_VIDEO_ECPM);
        // The comparison is strict, so equal eCPM values take the YLH branch.
        if (KS_AD_Utils.KS_VIDEO_ECPM > YLH_AD_Utils.YLH_VIDEO_ECPM) {
            //上报广点通竞败
            boolean isShowAd = KS_AD_Utils.showVideoAd();
            if (!isShowAd) {
                isShowAd = CSJ_AD_Utils.showBiddingAd();
                if (!isShowAd){
                    CocosHelper.runOnGameThread(new Runnable() {
                        @Override public void run() {
                            CocosJavascriptJavaBridge.evalString(loadFailFunName);
                        }
                    });
                }
                // Returning here skips every win and loss report when the chosen network did not
                // show.
                return;
            }

            Map<String, Object> m = new HashMap<>();
            m.put("winPrice", KS_AD_Utils.KS_VIDEO_ECPM);//出价最高价格
            m.put("lossReason", 1);//竞价失败原因值
            m.put("adnId", "YOUR_KS_ADN_ID");//竞胜方adnid
            // The KS price is sent to YLH as the winning price with loss reason 1.
            YLH_AD_Utils.mRewardVideoAD.sendLossNotification(m);
            KsRewardVideoAd rewardVideoAd = KS_AD_Utils.rewardVideoAd;
            if (rewardVideoAd != null){
                // Computed like the interstitial case; for example, 800 minus 250 gives 550.
                rewardVideoAd.setBidEcpm(KS_AD_Utils.KS_VIDEO_ECPM, Math.round(KS_AD_Utils.KS_VIDEO_ECPM - Math.floor(Math.random() * 1000)));
            }
        } else {
            boolean isShowAd = YLH_AD_Utils.showVideoAd();
            if (!isShowAd) {
                isShowAd = CSJ_AD_Utils.showBiddingAd();
                if (!isShowAd){
                    CocosHelper.runOnGameThread(new Runnable() {
                        @Override public void run() {
                            CocosJavascriptJavaBridge.evalString(loadFailFunName);
                        }
                    });

                }
                return;
            }

            //广点通竞胜
            Map<String, Object> m = new HashMap<>();
            m.put("expectCostPrice", YLH_AD_Utils.YLH_VIDEO_ECPM);//最高出价
            // For example, an eCPM of 1500 and a random 300 report 1200; the absolute value keeps
            // it non-negative when the random part is larger.
            m.put("highestLossPrice", Math.abs(YLH_AD_Utils.YLH_VIDEO_ECPM - Math.floor(Math.random() * 1000)));//最高竞败价格
            //回传竞胜
            YLH_AD_Utils.mRewardVideoAD.sendWinNotification(m);

            //给竞败的广告上报竞败
            if (KS_AD_Utils.rewardVideoAd != null) {
                AdExposureFailedReason adExposureFailedReason = new AdExposureFailedReason();
                adExposureFailedReason.setWinEcpm(YLH_AD_Utils.YLH_VIDEO_ECPM);
                adExposureFailedReason.setAdnName("guangdiantong");
                adExposureFailedReason.setAdnType(2);
                KS_AD_Utils.rewardVideoAd.reportAdExposureFailed(2, adExposureFailedReason);
            }
        }
    }

    /**
     * Reports a proxy only when both a non-empty host and a port other than -1 are found; from Ice
     * Cream Sandwich on it reads the JVM system properties.
     */
    private static boolean isWifiProxy(Context context) {
        final boolean IS_ICE_CREAM_SANDWICH = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
        String proxyAddress;
        int proxyPort;
        if (IS_ICE_CREAM_SANDWICH) {
            proxyAddress = System.getProperty("http.proxyHost");
            String portStr = System.getProperty("http.proxyPort");
            // A missing port becomes -1, but a non-numeric value throws NumberFormatException.
            proxyPort = Integer.parseInt((portStr != null ? portStr : "-1"));
        } else {
            proxyAddress = Proxy.getHost(context);
            proxyPort = Proxy.getPort(context);
        }
        return (!TextUtils.isEmpty(proxyAddress)) && (proxyPort != -1);
    }

    /**
     * Returns true only when a VPN network entry exists and is connected; a null entry counts as
     * no VPN.
     */
    private static boolean checkVPN() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo vpnInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_VPN);
        if (vpnInfo == null) {
            return false;
        }
        return vpnInfo.isConnected();
    }

    /**
     * Removes every child of the banner container on the UI thread; frameLayout must have been set
     * by onCreate.
     */
    private static void hideBanner() {
        app.runOnUiThread(new Runnable() {
            @Override public void run() {
                frameLayout.removeAllViews();
            }
        });
    }

    /**
     * Loads the banner on the UI thread, where the view work must happen.
     */
    private static void showBanner() {
        app.runOnUiThread(new Runnable() {
            @Override public void run() {
                CSJ_AD_Utils.loadBannerAd();
            }
        });
    }

    /**
     * Stores the OAID passed in by DemoHelper and overwrites any earlier value.
     */
    @Override
    public void onIdsValid(String oaid) {
        curr_oaid = oaid;
        Log.d("curr_oaid----", oaid);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SDKWrapper.shared().init(this);
        // app must be set here, before Addiction and the helpers below use it or any static bridge
        // method runs.
        app = this;
        new Addiction(app);
        new DemoHelper(this).getDeviceIds(this);

        /**
         * 【*】gdt
         */
        GDTAdSdk.init(this, "YOUR_GDT_APP_ID");
        // The channel value passed here is a fixed number.
        GlobalSetting.setChannel(3);

        /***
         * 【*】ks
         */
        KsAdSDK.init(this, new SdkConfig.Builder()
                .appId("YOUR_KS_APP_ID")
                .appName("外卖花店")
                .showNotification(true) // 是否在通知栏展示下载通知
                .debug(false) // 如需查看日志，可以打开
                .build());

        /***
         * 【*】wx
         */
        VXUtils.WX_Register(app);

        /***
         * 【*】ad
         */
        YLH_AD_Utils.init(app);
        CSJ_AD_Utils.init(app);
        KS_AD_Utils.init(app);

        //布局
        LayoutInflater inflater = LayoutInflater.from(app);
        // The inflated layout is added over the Cocos view, filling the screen in both directions.
        View contentView = inflater.inflate(R.layout.content_main, null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        addContentView(contentView, params);

        // The lookup has to follow addContentView, because the view does not exist in the
        // hierarchy before that.
        frameLayout = app.findViewById(R.id.frameLayout);
    }

    /**
     * SDKWrapper is notified after super for resume, new intent, pause, restart, stop and activity
     * result, and before super for back, configuration, start, low memory and state save or
     * restore.
     */
    @Override
    protected void onResume() {
        super.onResume();
        SDKWrapper.shared().onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SDKWrapper.shared().onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SDKWrapper.shared().onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // When this activity is not the task root, it returns early and skips both the reward ad
        // cleanup and SDKWrapper.onDestroy.
        if (!isTaskRoot()) {
            return;
        }

        GMRewardAd rewardAd = CSJ_AD_Utils.mGMRewardAd;
        if (rewardAd != null) {
            rewardAd.destroy();
        }

        SDKWrapper.shared().onDestroy();
    }

    @Override
    public void onBackPressed() {
        SDKWrapper.shared().onBackPressed();
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        SDKWrapper.shared().onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SDKWrapper.shared().onRestart();
    }

    @Override
    protected void onStart() {
        SDKWrapper.shared().onStart();
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SDKWrapper.shared().onStop();
    }

    @Override
    public void onLowMemory() {
        SDKWrapper.shared().onLowMemory();
        super.onLowMemory();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        SDKWrapper.shared().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        SDKWrapper.shared().onRestoreInstanceState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SDKWrapper.shared().onActivityResult(requestCode, resultCode, data);
    }
}
