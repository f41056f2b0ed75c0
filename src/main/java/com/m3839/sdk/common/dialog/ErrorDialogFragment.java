package com.m3839.sdk.common.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.m3839.sdk.common.R;
import com.m3839.sdk.common.SdkConfig;

/**
 * ErrorDialogFragment 是一个用于显示错误信息的对话框片段类，
 * 主要用于展示应用程序的名称和服务器密钥信息。
 */
public class ErrorDialogFragment extends MessageDialogFragment {

    private TextView titleView; // 用于显示应用标题的 TextView
    private TextView subtitleView; // 用于显示服务器密钥的 TextView

    /**
     * 覆写 show2 方法以设置确认按钮的文本，并调用父类方法。
     *
     * @param activity 当前活动上下文
     * @return 当前对话框实例，便于链式调用
     */
    @Override
    public MessageDialogFragment show2(Activity activity) {
        // The text must be set before super.show2, because setupListeners reads confirmText when
        // the view is created.
        setConfirmText(SdkConfig.getInstance().getContext().getString(R.string.a)); // 设置确认按钮文本
        super.show2(activity); // 调用父类方法显示对话框
        return this;
    }

    /**
     * 初始化视图，显示应用名称和服务器密钥信息。
     */
    @Override
    public void initViews() {
        super.initViews();

        // 设置应用名称
        titleView.setText(SdkConfig.getInstance().getAppName());

        // 获取服务器密钥并进行非空判断
        String serverKey = SdkConfig.getInstance().getServerKey();
        // The subtitle row appears only when a server key is set; null and empty both hide it.
        if (TextUtils.isEmpty(serverKey)) {
            subtitleView.setVisibility(View.GONE); // 如果为空，则隐藏 subtitleView
        } else {
            subtitleView.setVisibility(View.VISIBLE); // 显示 subtitleView
            subtitleView.setText(serverKey); // 设置服务器密钥文本
        }
    }

    /**
     * 绑定视图组件，初始化标题和副标题的 TextView。
     *
     * @param savedInstanceState 保存的实例状态，用于恢复视图状态
     */
    @Override
    public void bindViews(Bundle savedInstanceState) {
        super.bindViews(savedInstanceState);
        titleView = findView(R.id.k); // 查找标题 TextView
        subtitleView = findView(R.id.l); // 查找副标题 TextView
    }

    /**
     * 返回是否拦截返回键。
     *
     * @return 始终返回 true，表示拦截返回键
     */
    @Override
    public boolean isBackPressEnabled() {
        // Back is always consumed and onBackPressed does nothing here, so the only way to close is
        // the confirm button.
        return true;
    }

    /**
     * 返回内容布局 ID。
     *
     * @return 内容布局 ID，用于显示内容的布局
     */
    @Override
    public int getContentLayoutId() {
        return R.layout.d; // 返回内容布局 ID
    }
}
