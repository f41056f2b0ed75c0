/*
 * Deprecated dialog base that loads its theme and layout by resource name through ResourceUtils.
 * onCreate applies a no-title style and then calls initData. onCreateView inflates the named
 * layout, then calls bindViews, initViews and setupListeners in that order. onStart makes the
 * window full size and full screen, blocks outside-touch and cancel, and lets isBackPressEnabled
 * decide what the back key does. show adds the fragment under a tag, or re-shows one already added
 * under that tag, and commits while allowing state loss.
 */
package com.m3839.sdk.common.dialog;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.m3839.sdk.common.util.ResourceUtils;

import java.lang.reflect.Field;

/**
 * 已废弃的 DialogFragment 基类，按布局名称加载布局，并提供全屏显示、返回键拦截等功能。
 */
@Deprecated
public abstract class LegacyDialogFragment extends DialogFragment {

   /**
    * 初始化数据的方法，供子类重写。
    */
   public abstract void initData();

   /**
    * 初始化视图的方法，供子类重写。
    */
   public abstract void initViews();

   /**
    * 获取布局名称的方法，供子类重写以提供自定义布局名称。
    *
    * @return 布局资源的名称
    */
   public abstract String getLayoutName();

   /**
    * 绑定视图的方法，供子类重写以实现视图绑定。
    *
    * @param view 根布局视图
    */
   public abstract void bindViews(View view);

   /**
    * 设置监听器的方法，供子类重写以实现事件处理。
    */
   public abstract void setupListeners();

   /**
    * 判断后退键是否启用的方法，子类可重写以自定义行为。
    *
    * @return 如果后退键启用返回 true，否则返回 false
    */
   public boolean isBackPressEnabled() {
      // True by default, so the back key is consumed and the dialog stays open.
      return true;
   }

   /**
    * 重写 dismiss 方法，以便在状态丢失时仍能关闭 DialogFragment。
    */
   @Override
   public void dismiss() {
      // Dismissing with state loss allowed keeps this from throwing an IllegalStateException when
      // it is called after the activity has saved its state.
      dismissAllowingStateLoss();
   }

   /**
    * 设置 DialogFragment 的全屏显示模式。
    */
   public void setFullScreenUi() {
      getDialog().getWindow().getDecorView().setSystemUiVisibility(
              View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // 隐藏导航键
                      | View.SYSTEM_UI_FLAG_FULLSCREEN // 隐藏状态栏
                      | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY // 沉浸式体验：用户滑动时临时显示系统栏
                      | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                      | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                      | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
      );
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // The theme is looked up by the name "CommonDlgTheme" when the fragment is created, not
      // through a compiled R id.
      this.setStyle(STYLE_NO_TITLE, ResourceUtils.getStyleId(getActivity(), "CommonDlgTheme"));
      // Runs before onCreateView, so no views exist yet and subclasses must not touch them here.
      initData();
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), getLayoutName()), container);
      // Views are bound first so that initViews and setupListeners can use them.
      bindViews(view);
      initViews();
      setupListeners();
      return view;
   }

   @Override
   public void onStart() {
      super.onStart();
      // getDialog returns null when the fragment is not shown as a dialog; the window setup is
      // skipped in that case.
      if (getDialog() != null) {
         getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
         getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
         getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
         setFullScreenUi();
         getDialog().setCanceledOnTouchOutside(false);
         // The dialog is not cancelable, so the key listener below is the only way the back key
         // has any effect.
         getDialog().setCancelable(false);
         getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
               if (keyCode == KeyEvent.KEYCODE_BACK) {
                  // True consumes the back key. False passes it back to the dialog, which the line
                  // above made not cancelable.
                  return isBackPressEnabled();
               }

               return false;
            }
         });
      }
   }

   /**
    * 重写 show 方法以处理 Fragment 的状态。
    *
    * @param manager FragmentManager
    * @param tag     Fragment 标识符
    */
   @Override
   public void show(FragmentManager manager, String tag) {
      try {
         @SuppressLint("PrivateApi") Class clazz = Class.forName("android.app.DialogFragment");
         Object obj = clazz.getConstructor().newInstance();
         Field fDismiss = clazz.getDeclaredField("mDismissed");
         fDismiss.setAccessible(true);
         fDismiss.set(obj, false);
         Field fShown = clazz.getDeclaredField("mShownByMe");
         fShown.setAccessible(true);
         fShown.set(obj, false);
      } catch (Exception e) {
         e.printStackTrace();
      }
      // If a fragment with this tag is already added, that fragment is shown and this instance is
      // never added. This keeps to one dialog per tag on this path.
      Fragment prev = manager.findFragmentByTag(tag);
      FragmentTransaction fragmentTransaction = manager.beginTransaction();
      if (prev != null && prev.isAdded()) {
         fragmentTransaction.show(prev);
      } else {
         fragmentTransaction.add(this, tag);
      }
      // Commits asynchronously and is allowed after the state is saved; the transaction can be
      // lost if the activity is later restored.
      fragmentTransaction.commitAllowingStateLoss();
   }
}
