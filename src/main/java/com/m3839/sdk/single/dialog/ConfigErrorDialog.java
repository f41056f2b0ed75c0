/*
 * A dialog fragment built from the hykb_single_config_error layout. Its only wired view, the exit
 * button, hands its click to an ExitClickListener for the LoginManager singleton. bindViews finds
 * views by name through ResourceUtils and has to run before setupListeners uses exitView.
 */
package com.m3839.sdk.single.dialog;

import android.view.View;

import com.m3839.sdk.common.dialog.LegacyDialogFragment;
import com.m3839.sdk.common.util.ResourceUtils;
import com.m3839.sdk.single.ExitClickListener;
import com.m3839.sdk.single.LoginManager;

/**
 * 配置错误（1101）弹窗：只有退出按钮
 */
public class ConfigErrorDialog extends LegacyDialogFragment {
    public View exitView;

    @Override
    public void initData() {
    }

    @Override
    public String getLayoutName() {
        return "hykb_single_config_error";
    }

    @Override
    public void bindViews(View view) {
        exitView = view.findViewById(ResourceUtils.getId(getActivity(), "config_error_exit"));
    }

    @Override
    public void initViews() {
    }

    @Override
    public void setupListeners() {
        exitView.setOnClickListener(new ExitClickListener(LoginManager.SingletonHolder.INSTANCE));
    }
}
