/*
 * Static helpers for installed packages, signing certificates, process state and opening links.
 * The version checks share one pattern: a version code lookup returns -1 when the package is
 * absent or unreadable, and that code is compared with a threshold, so a missing package fails any
 * threshold of zero or more. The signature helpers fetch certificates from PackageManager and turn
 * one into a lowercase hex digest. openUrl sends an ACTION_VIEW intent only when some activity can
 * resolve it.
 */
package com.m3839.sdk.common.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Process;

import com.m3839.sdk.common.report.UrlConfig;

import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public class AppUtil {


    /**
     * 判断地图助手是否安装
     *
     * @param context 上下文
     * @return 已安装且版本达到要求返回true
     */
    public static boolean isMapAppInstalled(Context context) {
        // Fixed package and minimum version code; an absent package reads -1 and fails.
        return isPackageVersionAtLeast(context, "com.hykb.yuanshenmap", 46L);
    }

    /**
     * 判断主应用是否安装且版本达到要求
     */
    public static boolean isMainAppInstalled(Context context) {
        // Delegates to getMainAppVersionCode, so the same -1 rule applies.
        return isMainAppVersionAtLeast(context, 237L);
    }


    /**
     * 主应用版本是否达到要求
     */
    public static boolean isMainAppVersionAtLeast(Context context, long versionCode) {
        return getMainAppVersionCode(context) >= versionCode;
    }

    /**
     * 云游戏客户端是否安装
     */
    public static boolean isCloudAppInstalled(Context context) {
        // Threshold 0 accepts any installed version; only the -1 sentinel fails.
        return getPackageVersionCode(context, "com.hykb.cloudgame") >= 0;
    }

    /**
     * 云游戏客户端的授权信息提供者（content://com.hykb.cloudgame）是否可用
     */
    public static boolean isCloudAppAvailable(Context context) {
        // Checks only that some installed provider answers this authority.
        return context.getPackageManager().resolveContentProvider("com.hykb.cloudgame", 0) != null;
    }

    public static boolean isPackageVersionAtLeast(Context context, String packageName, long versionCode) {
        return getPackageVersionCode(context, packageName) >= versionCode;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * Same lookup as getPackageVersionCode, but with the package name fixed.
     */
    public static long getMainAppVersionCode(Context context) {
        long versionCode = -1;
        try {
            // A missing package, or any exception or missing method during lookup, leaves the -1
            // sentinel.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.xmcy.hykb", (int) 0);
            if (Build.VERSION.SDK_INT >= 28) {
                // From API 28 the long code is used; it also carries versionCodeMajor in its upper
                // 32 bits.
                return packageInfo.getLongVersionCode();
            }
            versionCode = packageInfo.versionCode;
            return versionCode;
        } catch (Exception | NoSuchMethodError ignored) {
        }
        return versionCode;
    }

    /**
     * 获取系统 SDK 版本
     *
     * @return 当前 SDK 版本
     */
    public static int getSdkVersion() {
        // Returns the API level, not a release name; LogReporter sends it as osVersion.
        return Build.VERSION.SDK_INT;
    }

    //获取应用的签名（sha1）
    public static String getAppSignatureSha1(Context context) {
        Signature[] sign = getPackageSignatures(context, context.getApplicationContext().getPackageName());
        // Digests only the first certificate returned for this app's own package.
        return digestSignature(sign[0], "SHA1");
    }

    /**
     * 获取签名指纹
     *
     * @param sign 签名信息
     * @param type 类型
     * @return 十六进制指纹，失败时返回 "error!"
     */
    public static String digestSignature(Signature sign, String type){
        byte[] signature = sign.toByteArray();
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(type);
            if (null != messageDigest) {
                byte[] digested = messageDigest.digest(signature);
                StringBuilder signInfo = new StringBuilder();
                for (byte b : digested) {
                    // Example: byte 0x0A becomes 0x10A, hex "10a", and "0a" is kept; byte -1 masks
                    // to 0xFF, gives "1ff", and "ff" is kept. Every byte yields two lowercase
                    // digits, so SHA1 gives 40 characters.
                    signInfo.append(Integer.toHexString((b & 0xFF) | 0x100) //增加低位字节的有效数字
                            .substring(1, 3));//取有效的2位数字
                }
                return signInfo.toString();
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Returned when the algorithm name is unknown; callers detect failure by this literal.
        return "error!";
    }

    /**
     * 获取签名信息
     *
     * @param context     上下文
     * @param packageName 包名
     * @return 返回对应包名的签名数组
     */
    public static Signature[] getPackageSignatures(Context context, String packageName){
        Signature[] sign = null;
        try {
            // GET_SIGNATURES yields the signing certificates; a missing package leaves the result
            // null.
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            sign = packageInfo.signatures;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return sign;
    }


    /**
     * Same -1 sentinel rules as getMainAppVersionCode, for any package name.
     */
    public static long getPackageVersionCode(Context context, String packageName) {
        long versionCode = -1;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, (int) 0);
            if (Build.VERSION.SDK_INT >= 28) {
                return packageInfo.getLongVersionCode();
            }
            versionCode = packageInfo.versionCode;
            return versionCode;
        } catch (Exception | NoSuchMethodError ignored) {
        }
        return versionCode;
    }

    /**
     * 判断当前应用是否在后台
     */
    public static boolean isAppInBackground(Context context) {
        // Defaults to background unless a check below finds this package in front.
        boolean isInBackground = true;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // API 21 and above: looks for a foreground-importance process whose package list contains
        // this app.
        if (Build.VERSION.SDK_INT > 20) {
            List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo runningAppProcess : runningAppProcesses) {
                if (runningAppProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    for (String activeProcess : runningAppProcess.pkgList) {
                        if (activeProcess.equals(context.getPackageName())) {
                            isInBackground = false;
                        }
                    }
                }
            }
        } else {
            // Older APIs: compares the top activity of the single most recent task with this
            // package.
            List<ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks(1);
            ComponentName componentInfo = taskInfo.get(0).topActivity;
            if (componentInfo.getPackageName().equals(context.getPackageName())) {
                isInBackground = false;
            }
        }
        return isInBackground;
    }

    /**
     * 检查 wifi 系统服务的类加载器是否来自指定应用
     */
    public static boolean hasHookFramework(Context context) {
        try {
            ClassLoader loader = context.getClassLoader();
            // Loads ServiceManager through reflection; any failure along the way returns false.
            Class classServiceManager = loader.loadClass("android.os.ServiceManager");
            Method getService = classServiceManager.getDeclaredMethod("getService", String.class);
            getService.setAccessible(true);
            // getService is static, so the receiver argument to invoke is ignored.
            Object wifiService = getService.invoke(classServiceManager, "wifi");
            String loaderName = wifiService.getClass().getClassLoader().toString();
            // A substring test on the loader's toString text for either of the fixed package
            // names.
            return loaderName.contains("com.hykb.yuanshenmap") || loaderName.contains("com.xmcy.hykb");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 在浏览器中打开下载页面
     *
     * @param context 上下文
     */
    public static void jumpToDownloadApp(Context context) {
        // Target is the fixed pay page address held by report.UrlConfig.
        String url = UrlConfig.getInstance().getQdPayUrl();
        openUrl(context, url);
    }

    /**
     * 使用默认浏览器打开一个链接
     *
     * @param context 上下文
     */
    public static void openUrl(Context context, String url) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        // If no activity can handle the URI, the call does nothing and reports no error.
        if (context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
            context.startActivity(intent);
        }
    }


    public static void exitApp(Activity activity) {
        if (activity == null) {
            return;
        }
        // Finishes the activity, kills every other listed process, then ends the current one.
        Context context = activity.getApplicationContext();
        activity.finish();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> infos = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo info : infos) {
            // Skipping our own pid lets the loop finish before the last line ends this process.
            if (info.pid != Process.myPid()) {
                Process.killProcess(info.pid);
            }
        }
        Process.killProcess(Process.myPid());
    }


}
