package com.m3839.sdk.common.dialog;

import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.m3839.sdk.common.R;
import com.m3839.sdk.common.util.Logger;
import com.m3839.sdk.common.util.WebViewUtils;
import com.m3839.sdk.common.jsbridge.JsBridge;

/**
 * WebDialogFragment 是一个扩展自 BaseDialogFragment 的对话框，用于加载和显示网页内容，并提供与 Web 内容交互的功能。
 */
public abstract class WebDialogFragment extends BaseDialogFragment implements JsBridge.JsBridgeCallback {
   public WebView webView; // WebView 实例，用于加载网页内容

   /**
    * 返回对话框内容视图布局的 ID。
    * 默认使用 {@link R.layout#c} 布局。
    *
    * @return 布局的 ID，表示对话框内容的布局
    */
   @Override
   public int getLayoutId() {
      return R.layout.c;
   }

   /**
    * 返回对话框背景资源的 ID。
    * 默认为 0，表示对话框不使用背景图。
    *
    * @return 背景资源的 ID
    */
   @Override
   public int getBackgroundRes() {
      return 0; // 默认不使用背景图
   }

   /**
    * 初始化视图并设置 WebView 的基本配置。
    * 包括设置 WebView 的背景、添加 JS 接口等。
    */
   @Override
   public void initViews() {
      super.initViews();
      // initViews runs after bindViews, so webView is already found here.
      WebViewUtils.initSettings(webView);
      webView.setBackgroundColor(0); // 设置背景颜色为透明
      // Layout c gives the WebView a background drawable (setBackgroundColor alone need not), so
      // getBackground is not null here.
      webView.getBackground().setAlpha(0); // 设置背景透明度为0
      webView.setWebChromeClient(new WebChromeClient() {
         @Override
         public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
         }

         @Override
         public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
         }
      });

      // Errors are only logged; the JsBridge onLoadError callback is not called from here.
      webView.setWebViewClient(new WebViewClient() {
         @Override
         public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Logger.logInfo(tag, "onPageFinished url:" + url);
         }

         @Override
         public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            String errorDesc = "";
            if (error != null) {
               errorDesc = error.toString();
            } else {
               errorDesc = "网页加载失败";
            }

            Logger.logInfo(tag, "onReceivedError：" + errorDesc);
         }

         @Override
         public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // 网站的 SSL 证书无效时，取消加载
            handler.cancel();
         }

      });

      // Uses getActivity, not the activity stored by show, so this depends on the fragment being
      // attached.
      JsBridge mJsBridge = new JsBridge(getActivity(), this);
      // Pages loaded here can call the bridge's exposed methods through the name
      // "HykbJsInterface"; getUrl decides which pages those are.
      webView.addJavascriptInterface(mJsBridge, "HykbJsInterface");
      String url = getUrl();

      Logger.logInfo(tag, "url:" + url);
      webView.loadUrl(url);
   }

   /**
    * 返回要加载的网页 URL。
    * 该方法为抽象方法，子类应实现该方法以提供实际的 URL。
    *
    * @return 要加载的网页 URL
    */
   public abstract String getUrl();

   @Override
   public void bindViews(Bundle savedInstanceState) {
      super.bindViews(savedInstanceState);
      webView = findView(R.id.c);
   }

   /**
    * 在 Fragment 销毁时清理 WebView 资源。
    */
   @Override
   public void onDestroy() {
      // Runs before super.onDestroy; webView may be null if the view was never created.
      WebViewUtils.destroy(webView);
      super.onDestroy();
   }

   /**
    * 当对话框开始显示时，设置对话框窗口的尺寸为全屏。
    */
   @Override
   public void onStart() {
      super.onStart();
      if (getDialog() != null) {
         // Runs after the base onStart, so it replaces the base width with full width and height.
         getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
      }
   }

   /**
    * 设置沉浸式显示，隐藏系统 UI 元素。
    */
   @Override
   public void setFullScreenUi() {
      // Drops the two LAYOUT_HIDE_NAVIGATION and LAYOUT_FULLSCREEN flags the base sets, so the
      // content is not laid out under the system bars.
      getDialog().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // 隐藏导航键
              | View.SYSTEM_UI_FLAG_FULLSCREEN // 隐藏状态栏
              | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY // 沉浸式体验：用户滑动时临时显示系统栏
              | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
      );
   }

   /**
    * 处理 WebView 页面加载开始事件。
    */
   @Override
   public void onLoadStart() {

   }

   /**
    * 处理 WebView 页面加载错误事件。
    * @param url 加载错误的 URL
    * @param errorCode 错误码
    * @param description 错误描述
    */
   @Override
   public void onLoadError(String url, int errorCode, String description) {

   }

   /**
    * 处理状态变化事件，通常用于处理从网页获取的状态信息。
    * @param resultCode 状态码
    * @param message 状态信息
    */
   @Override
   public void onStatusChanged(int resultCode, String message) {

   }

   /**
    * 处理结果接收事件，通常用于处理从网页获取的结果数据。
    * @param resultCode 结果码
    * @param message 结果信息
    */
   @Override
   public void onResultReceived(int resultCode, String message) {

   }
}
