/*
 * Shows a title and a message in the shared message layout. Pressing confirm closes the dialog,
 * reports an account error to the callback of the handler's manager, and then exits the app.
 */
package com.m3839.sdk.login;

import android.view.View;
import android.widget.TextView;

import com.m3839.sdk.common.bean.ErrorInfo;
import com.m3839.sdk.common.R;
import com.m3839.sdk.common.dialog.MessageDialogFragment;
import com.m3839.sdk.common.util.AppUtil;

/**
 * 全局弹窗
 *
 */
public class ConfirmDialog extends MessageDialogFragment {
    // 弹框确认回调
    public interface ConfirmListener {
    }

    /**
     * When non-null this must be a LoginSdkImpl.ConfirmHandler. When it is null the failure report
     * is skipped, but the app still exits.
     */
    public ConfirmListener listener;
    private String title;
    private String message;

    /**
     * These setters return this for chaining. They must run before initViews, which reads title
     * and message when the views are built.
     */
    public ConfirmDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public ConfirmDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.d;
    }

    @Override
    public void initViews() {
        super.initViews();
        ((TextView) findView(R.id.k)).setText(title);
        ((TextView) findView(R.id.l)).setText(message);

        setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 消失
                dismiss();

                // The listener is cast to LoginSdkImpl.ConfirmHandler, so any other
                // ConfirmListener type throws here.
                if (listener != null) {
                    LoginListener resultListener =
                            ((LoginSdkImpl.ConfirmHandler) listener).manager.callback;
                    if (resultListener != null) {
                        // The error goes only to the manager's callback, and it is sent before the
                        // app exits.
                        resultListener.onFailure(ErrorInfo.accountError());
                    }
                }

                // 退出程序
                AppUtil.exitApp(getActivity());
            }
        });
    }
}
