/*
 * Headless fragment that launches the external authorization screen as soon as it is created and
 * hands the result back to the login presenter. startAuthorize needs a configured app id and sends
 * the app's id, name and icon plus a hashed signature value under request code 1001.
 * onActivityResult forwards only that code, through the LoginFragmentHolder listener.
 */
package com.m3839.sdk.login;

import android.app.Fragment;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.m3839.sdk.common.Codec;
import com.m3839.sdk.common.SdkConfig;
import com.m3839.sdk.common.util.AppUtil;
import com.m3839.sdk.common.util.Logger;

public class LoginFragment extends Fragment {

  public FragmentListener listener;

  // 定义接口
  public interface FragmentListener {
  }


  public void startAuthorize() {
    String appId = SdkConfig.getInstance().getAppId();
    // Without an app id no intent is sent, so no result ever arrives.
    if (TextUtils.isEmpty(appId)) {
      Logger.logError("login", "SDK未进行初始化或者SDK初始化配置信息获取失败！");
      return;
    }
    // 拉起授权页面
    Intent intent = new Intent();
    ComponentName componentName = new ComponentName("com.xmcy.hykb",
            "com.xmcy.hykb.app.ui.mine.AuthorizeUserActivity");
    intent.setComponent(componentName);
    intent.putExtra("app_id", appId);
    intent.putExtra("app_name", SdkConfig.getInstance().getGameName());
    intent.putExtra("app_icon", SdkConfig.getInstance().getGameIcon());

    String signInfo = AppUtil.getAppSignatureSha1(getActivity());
    Logger.logInfo("sdk_sign", signInfo);
    // sign_info is the hash of a fixed decoded prefix followed by the SHA-1 value from AppUtil.
    signInfo = Codec.decodeBase64("U0ZsTFFpdE1UMGRKVGcK") + signInfo;
    signInfo = Codec.hash(signInfo);
    intent.putExtra("sign_info", signInfo);
    intent.putExtra("user_info_sdk_quest", "login_from_purchasesdk");
    // Request code 1001 must match the check in onActivityResult, or the result is never
    // forwarded.
    startActivityForResult(intent, 1001);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == 1001) {
      // listener must be a LoginFragmentHolder whose manager's loginPresenter is a LoginPresenter;
      // any other type throws ClassCastException here.
      if (listener != null) {

        ((LoginPresenter) ((LoginFragmentHolder) listener).manager.loginPresenter)
                .onActivityResultHandle(requestCode, resultCode, data);
      }
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Adding the fragment is what starts authorization, and each onCreate call launches the screen
    // again.
    startAuthorize();
  }


}
