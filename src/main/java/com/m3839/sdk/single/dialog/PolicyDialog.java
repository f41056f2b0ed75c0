/*
 * A dialog fragment from the hykb_single_policy layout that shows the "content" argument as HTML
 * with tappable links and wires two buttons. Agreeing stores a policy record through CacheUtil and
 * asks the LoginManager singleton to start logging in. Disagreeing goes to an ExitClickListener
 * for the same manager. bindViews must run before initViews and setupListeners, which use the
 * views it finds.
 */
package com.m3839.sdk.single.dialog;

import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.m3839.sdk.common.dialog.LegacyDialogFragment;
import com.m3839.sdk.common.util.CacheUtil;
import com.m3839.sdk.common.util.ResourceUtils;
import com.m3839.sdk.single.ExitClickListener;
import com.m3839.sdk.single.LoginManager;

/**
 * 隐私政策弹窗：同意后记录并开始登录（登录完成时由 LoginManager 关闭），不同意则退出游戏
 */
public class PolicyDialog extends LegacyDialogFragment {
    public TextView contentView;
    public View agreeView;
    public View disagreeView;

    @Override
    public void initData() {
    }

    @Override
    public String getLayoutName() {
        return "hykb_single_policy";
    }

    @Override
    public void bindViews(View view) {
        contentView = view.findViewById(ResourceUtils.getId(getActivity(), "policy_content"));
        agreeView = view.findViewById(ResourceUtils.getId(getActivity(), "policy_agree"));
        disagreeView = view.findViewById(ResourceUtils.getId(getActivity(), "policy_disagree"));
    }

    @Override
    public void initViews() {
        // With no arguments or no "content" entry, the text view keeps what the layout gives it
        // and gets no link handling.
        String content = getArguments() == null ? null : getArguments().getString("content");
        if (content != null) {
            contentView.setText(Html.fromHtml(content));
            // LinkMovementMethod makes the HTML's anchor links respond to taps; without it they
            // would show but not open.
            contentView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    @Override
    public void setupListeners() {
        final LoginManager manager = LoginManager.SingletonHolder.INSTANCE;
        agreeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The record is stored with a fixed version string and the value 1 before login
                // starts.
                CacheUtil.savePolicyRecord(getActivity(), "1.2.0.0", 1);
                manager.startLogin();
            }
        });
        disagreeView.setOnClickListener(new ExitClickListener(manager));
    }
}
