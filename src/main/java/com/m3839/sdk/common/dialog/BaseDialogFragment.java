package com.m3839.sdk.common.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.m3839.sdk.common.R;
import com.m3839.sdk.common.util.DimensionUtils;
import com.m3839.sdk.common.util.Logger;

import java.lang.reflect.Field;

/**
 * 基础 DialogFragment 类，继承自 DialogFragment，封装了常用的功能，如初始化、生命周期管理、
 * 视图绑定等。提供了通用的方法供子类扩展和使用。
 */
public abstract class BaseDialogFragment extends DialogFragment {
    /**
     * The class name also serves as the fragment-manager tag in show, so at most one instance per
     * subclass is managed at a time.
     */
    public String tag = this.getClass().getSimpleName(); // 当前类的类名，用于日志输出
    public Activity activity; // 持有的 Activity 实例
    public View rootView; // Fragment 的根视图

    /**
     * 获取布局文件 ID，默认为 R.layout.a，子类可以重写该方法
     *
     * @return 布局 ID
     */
    public int getLayoutId() {
        // Subclasses must keep the layout's root usable by findView; rootView is set from this
        // layout.
        return R.layout.a;
    }

    /**
     * 获取 Fragment 的 Context。
     * 此方法重写了 DialogFragment 中的 getContext 方法，用于获取 Fragment 附加的 Activity 的 Context。
     *
     * @return Context 对象，表示当前 Fragment 所在的 Activity 的 Context。
     */
    @Override
    public Context getContext() {
        // 返回当前持有的 Activity 的 Context
        // 注意：这里假设 `activity` 不为空，实际使用中应该确保 Fragment 已经附加到 Activity 上
        return this.activity;
    }

    /**
     * 获取背景资源 ID，子类必须重写此方法以提供具体的背景资源
     *
     * @return 背景资源 ID
     */
    public abstract int getBackgroundRes();

    /**
     * 获取对话框宽度，子类可以重写该方法
     *
     * @return 对话框宽度
     */
    public int getWidth() {
        // Uses the held activity, so show must set activity before the dialog starts.
        return DimensionUtils.getScreenWidth(getContext());
    }

    /**
     * 获取主题样式，默认为 R.style.a，子类可以重写该方法
     *
     * @return 样式资源 ID
     */
    public int getThemeStyle() {
        return R.style.a;
    }

    /**
     * 设置视图的监听器，子类可重写此方法以设置特定的监听器
     */
    public void setupListeners() {
        // 子类可实现具体的监听器设置逻辑
    }

    /**
     * 初始化视图等 UI 组件，子类可重写此方法以进行自定义初始化
     */
    public void initViews() {
        // 不 final，子类可重写
    }

    /**
     * 绑定视图组件，子类可以重写此方法来绑定具体的 UI 组件
     *
     * @param savedInstanceState 保存的状态实例
     */
    public void bindViews(Bundle savedInstanceState) {
        // 子类可实现具体的视图绑定逻辑
    }

    /**
     * 在 Fragment 创建时设置无标题样式和主题
     *
     * @param savedInstanceState 保存的状态实例
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment the system recreates was never passed to show, so it takes its activity here.
        activity = getActivity();
        // Must follow super.onCreate; setStyle only takes effect before the dialog is created.
        setStyle(STYLE_NO_TITLE, getThemeStyle());
    }

    /**
     * 创建并返回此 Fragment 的视图层次结构
     *
     * @param inflater  用于加载布局的 LayoutInflater
     * @param container 父视图，可以为 null
     * @param savedInstanceState 保存的状态实例
     * @return 返回初始化的视图
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutId = getLayoutId();
        // Note inflate with a non-null container attaches the view and returns the container
        // itself; DialogFragment normally passes null here.
        rootView = inflater.inflate(layoutId, container);
        int backRes = getBackgroundRes();
        // Zero or negative values mean no background.
        if (backRes > 0) {
            rootView.setBackgroundResource(backRes);
        }
        // Order matters: views are bound first, then initialised, then listeners are attached, so
        // the later steps can use the bound fields.
        bindViews(savedInstanceState);
        initViews();
        setupListeners();
        return rootView;
    }

    /**
     * 从布局中查找视图
     *
     * @param id 视图 ID
     * @return 返回找到的视图
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        return rootView.findViewById(id);
    }

    /**
     * 在 Fragment 启动时设置全屏显示
     */
    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            getDialog().getWindow().setLayout(getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
            // Every setting below runs on each onStart, so changes a subclass makes earlier are
            // overwritten when the dialog starts again.
            getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setSoftInputMode();
            setFullScreenUi();
            // The dialog can't be closed by touching outside or by the back key; the key listener
            // below decides what back does.
            getDialog().setCanceledOnTouchOutside(false);
            getDialog().setCancelable(false);
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // onBackPressed runs even when the event is not consumed, so a subclass
                        // hook sees every back press, including its release.
                        onBackPressed();
                        // Returning true consumes the key; returning false lets the dialog handle
                        // back, though setCancelable(false) still keeps it open.
                        return isBackPressEnabled();
                    }

                    return false;
                }
            });
        }
    }

    // 是否拦截返回事件，默认返回 true，表示拦截
    public boolean isBackPressEnabled() {
        return true;
    }

    // 可重写的 onBackPressed 方法
    public void onBackPressed() {
        // 子类可以重写此方法自定义行为
    }

    /**
     * 设置软键盘模式：调整布局大小并显示软键盘。
     */
    public void setSoftInputMode() {
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    /**
     * 设置沉浸式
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

    /**
     * 控制 Dialog 是否可取消
     */
    @Override
    public void setCancelable(boolean cancelable) {
        // Calls getDialog directly, so calling this before the dialog exists throws a
        // NullPointerException.
        getDialog().setCancelable(cancelable);
    }

    public void setCanceledOutside(boolean canceledOnTouchOutside){
        getDialog().setCanceledOnTouchOutside(canceledOnTouchOutside);
    }

    /**
     * 显示 Dialog，使用传入的 Activity 进行管理
     *
     * @param activity 显示 Dialog 的 Activity
     * @return 返回当前 Fragment 实例
     */
    public BaseDialogFragment show(Activity activity) {
        // The activity must be stored before the transaction, because getContext and getWidth
        // depend on it.
        this.activity = activity;
        Logger.logInfo(tag, "dialog show:" + this.getClass().getName());
        try {
            // Sets private fields on a newly made throwaway DialogFragment, not on this instance;
            // any reflection failure is only printed.
            Class clazz = Class.forName("android.app.DialogFragment");
            Object obj = clazz.getConstructor(new Class[]{}).newInstance(new Object[]{});
            Field fDismiss = clazz.getDeclaredField("mDismissed");
            fDismiss.setAccessible(true);
            fDismiss.set(obj, false);
            Field fShown = clazz.getDeclaredField("mShownByMe");
            fShown.setAccessible(true);
            fShown.set(obj, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Fragment prev = activity.getFragmentManager().findFragmentByTag(tag);
        FragmentTransaction fragmentTransaction = activity.getFragmentManager().beginTransaction();
        Logger.logInfo(tag, prev != null ? "dialog show: != null isadded:" + prev.isAdded() : "dialog show: == null");
        // If a fragment with the same tag is already added it is shown again instead of adding
        // this one, so this instance may never appear.
        if (prev != null && prev.isAdded()) {
            fragmentTransaction.show(prev);
        } else {
            fragmentTransaction.add(this, tag);
        }
        // Allows state loss so show works after the activity has saved its state, at the cost of
        // the change being lost on restore.
        fragmentTransaction.commitAllowingStateLoss();

        return this;
    }

    /**
     * 重写 dismiss 方法，支持允许状态丢失的提交
     */
    @Override
    public void dismiss() {
        // All dismiss calls go through the state-loss variant, so dismissing after
        // onSaveInstanceState does not throw.
        dismissAllowingStateLoss();
    }

    /**
     * 检查当前 Dialog 是否可见
     *
     * @return 如果 Dialog 可见，则返回 true；否则返回 false
     */
    public boolean isDialogVisible() {
        return isVisible();
    }
}
