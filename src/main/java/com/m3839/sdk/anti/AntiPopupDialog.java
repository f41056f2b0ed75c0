/*
 * Non-cancelable anti-addiction popup built on MessageDialogFragment. bindViews looks up the text
 * views and attaches the link handler, and initViews then fills them from popInfo through
 * initData. Afterwards, update(int) writes the remaining seconds into popInfo.order and redraws
 * only the countdown. update(List) instead picks the type-1 entry as popInfo and the type-2 entry
 * as exitInfo, then rebuilds the whole dialog. Button taps go through handleButtonClick, which
 * acts on the button's action string, and the verification activity's reply returns through
 * onActivityResult with request code 1002.
 */
package com.m3839.sdk.anti;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.m3839.sdk.common.SdkConfig;
import com.m3839.sdk.common.bean.PopButtonInfo;
import com.m3839.sdk.common.dialog.MessageDialogFragment;
import com.m3839.sdk.common.pay.LoginMode;
import com.m3839.sdk.common.util.AppUtil;
import com.m3839.sdk.common.util.ClickUtil;
import com.m3839.sdk.common.util.LoginCache;
import com.m3839.sdk.common.util.Logger;
import com.m3839.sdk.common.util.StringUtil;
import com.m3839.sdk.common.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 防沉迷提示弹窗Dialog
 */
public class AntiPopupDialog extends MessageDialogFragment{

    /**
     * 按钮点击回调
     */
    public interface PopCallback {
        /**
         * onExitClick is never invoked in this class; a non-null callback only acts as a switch
         * that enables the AntiManager calls in handleButtonClick and onActivityResult.
         */
        void onExitClick();
    }

    /**
     * 弹窗回调
     */
    public PopCallback callback;
    /**
     * 防沉迷提示弹窗数据
     */
    public PopInfo popInfo;
    /**
     * 类型为2的弹窗数据
     */
    public PopInfo exitInfo;
    /**
     * 防沉迷提示弹窗切换账号按钮
     */
    public TextView switchAccountButton;
    /**
     * 标题
     */
    public TextView titleText;
    /**
     * 倒计时
     */
    public TextView countdownText;
    /**
     * 游戏停止提示文案
     */
    public TextView contentText;
    /**
     * 协议链接
     */
    public TextView linkText;
    /**
     * 弹窗数据列表
     */
    public List<PopInfo> infoList = new ArrayList<>();

    /**
     * Needs a non-null popInfo and bound views, since both are dereferenced directly. Countdown,
     * tags, link and the switch button are hidden with GONE when their data is absent. The title
     * is only written when content is non-empty, so a rebuild with empty content keeps the
     * previous title.
     */
    public final void initData() {
        Logger.logInfo(dialogTag, "initData");
        // 设置标题
        if (!TextUtils.isEmpty(popInfo.content)) {
            setHtmlText(titleText, popInfo.content);
        }

        // 设置倒计时
        updateCountdownText();

        // 设置游戏停止提示文案
        if (popInfo.tags != null && popInfo.tags.size() != 0) {
            // Tags are joined with no separator and rendered as HTML, so ["a", "<br>b"] becomes
            // "a<br>b".
            setHtmlText(contentText, TextUtils.join("", popInfo.tags));
            contentText.setVisibility(View.VISIBLE);
        } else {
            contentText.setVisibility(View.GONE);
        }

        // 设置协议链接
        if (popInfo.linkInfo != null && !TextUtils.isEmpty(popInfo.linkInfo.getName()) && !TextUtils.isEmpty(popInfo.linkInfo.getUrl())) {
            // Shown only when both the name and the url are non-empty; the click handler from
            // bindViews reads the url again at tap time.
            linkText.setText(popInfo.linkInfo.getName());
            linkText.setVisibility(View.VISIBLE);
        } else {
            linkText.setVisibility(View.GONE);
        }

        // 设置按钮
        if (popInfo.buttons != null && popInfo.buttons.size() > 0) {
            // 设置第一个按钮
            setConfirmText(popInfo.buttons.get(0).text);
            // With a single button it becomes the confirm button and the cancel text is blanked.
            // Buttons after index 1 are ignored, and with no buttons the earlier button state
            // stays as it was.
            setCancelText("");
            setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // popInfo is read when the button is clicked, not when the listener is set, so
                    // the tap follows whatever popInfo update(List) last chose.
                    handleButtonClick(AntiPopupDialog.this, popInfo.buttons.get(0));
                }
            });
            // With two buttons, button 0 moves to cancel and button 1 takes confirm, replacing the
            // confirm listener set just above.
            if (popInfo.buttons.size() > 1) {
                // 有多个按钮
                setConfirmText(popInfo.buttons.get(1).text);
                setCancelText(popInfo.buttons.get(0).text);
                setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleButtonClick(AntiPopupDialog.this, popInfo.buttons.get(1));
                    }
                });
                setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleButtonClick(AntiPopupDialog.this, popInfo.buttons.get(0));
                    }
                });
            }
        }

        // The switch-account button appears only when the flag is enabled and the SDK mode is
        // LoginMode.SINGLE; its label is taken from flagInfo.url.
        AntiFlagInfo flagInfo = popInfo.flag;
        // 防沉迷提示弹窗切换账号按钮
        if (flagInfo != null && flagInfo.enabled && SdkConfig.getInstance().getMode() == LoginMode.SINGLE) {
            switchAccountButton.setVisibility(View.VISIBLE);
            switchAccountButton.setText(flagInfo.url);
            switchAccountButton.setEnabled(true);
            switchAccountButton.setClickable(true);
            switchAccountButton.setOnClickListener(new PopClickListener(this));
        } else {
            switchAccountButton.setVisibility(View.GONE);
        }
    }

    /**
     * On API 24 and above the flags overload is used with 0, which is FROM_HTML_MODE_LEGACY; older
     * versions only have the single-argument form.
     */
    public final void setHtmlText(TextView textView, String text) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            textView.setText(Html.fromHtml(text, 0));
        } else {
            textView.setText(Html.fromHtml(text));
        }
    }

    /**
     * 更新倒计时秒数
     */
    public void update(int countdown) {
        // Skipped while the dialog is hidden, so a tick that arrives before or after display
        // leaves popInfo.order unchanged.
        Logger.logInfo(dialogTag, "update");
        if (!isDialogVisible()) {
            return;
        }
        // A null popInfo means no type-1 data has arrived yet, and returning here avoids
        // dereferencing it in updateCountdownText.
        if (popInfo == null) {
            return;
        }
        popInfo.order = countdown;
        updateCountdownText();
    }

    /**
     * 更新弹窗数据
     */
    public void update(List<PopInfo> infoList) {
        Logger.logInfo(dialogTag, "update 22");
        if (!isDialogVisible()) {
            return;
        }
        // Elements are copied into this dialog's own list, so later changes to the caller's list
        // do not reach infoList.
        this.infoList.clear();
        this.infoList.addAll(infoList);

        // Buttons and listeners are cleared first because initData only sets buttons when some
        // exist; a new popInfo with no buttons therefore shows none.
        setCancelText("");
        setConfirmText("");
        setConfirmListener(null);
        setCancelListener(null);

        // 筛选出需要展示的弹窗
        int size = this.infoList != null ? this.infoList.size() : 0;
        for (int i = 0; i < size; i++) {
            PopInfo info = this.infoList.get(i);
            if (info == null) {
                continue;
            }
            // Later entries of the same type overwrite earlier ones. popInfo and exitInfo are not
            // reset before the loop, so a list without a type-1 entry still rebuilds from the
            // previous popInfo.
            if (info.type == 1) {
                // 防沉迷弹窗
                popInfo = info;
            } else if (info.type == 2) {
                exitInfo = info;
            }

        }

        // This only happens if no type-1 entry has ever been received.
        if (popInfo == null) {
            return;
        }
        initData();
        setupListeners();
    }

    /**
     * When beforeStartFormat is set, beforeStartText must be non-null too, because the
     * formatted countdown is substituted into it.
     */
    public final void updateCountdownText() {
        // Ticks that arrive before bindViews has run are ignored.
        if (countdownText == null) {
            return;
        }
        // 设置倒计时
        if (!TextUtils.isEmpty(popInfo.beforeStartFormat)) {
            countdownText.setVisibility(View.VISIBLE);
            String minute = "0";
            String second = "0";
            // Order 125 gives minute "2" and second "5", so a format "%min%:%sec%" becomes "2:5"
            // with no zero padding. Order 45 gives "0" and "45". The result then replaces
            // %before_start% inside beforeStartText.
            minute = String.valueOf(popInfo.order >= 60 ? (popInfo.order / 60) : 0);
            second = String.valueOf(popInfo.order >= 60 ? popInfo.order % 60 : popInfo.order);
            String countdownStr = popInfo.beforeStartFormat.replace("%min%", minute).replace("%sec%", second);
            String tagsStr = popInfo.beforeStartText.replace("%before_start%", countdownStr);
            setHtmlText(countdownText, tagsStr);
        } else {
            // Without a format, beforeStartText is shown as is, with no countdown substituted into
            // it.
            if (!TextUtils.isEmpty(popInfo.beforeStartText)) {
                countdownText.setVisibility(View.VISIBLE);
                setHtmlText(countdownText, popInfo.beforeStartText);
            } else {
                countdownText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Static dispatcher that acts on the button's action string; action strings that match no case
     * do nothing.
     */
    public static void handleButtonClick(AntiPopupDialog dialog, PopButtonInfo button) {
        switch (button.getAction()) { // 按钮标签
            case "wssfxx":
                // Rapid repeat taps return early so the verification screen is not launched twice.
                if (ClickUtil.isFastClick()) {
                    return;
                }
                // When AppUtil.isMainAppInstalled reports false, AntiManager shows its web dialog
                // instead of starting the external activity.
                if (!AppUtil.isMainAppInstalled(dialog.getActivity())) {
                    AntiManager.getInstance().showWebDialog();
                    return;
                }

                // An explicit component in another package is targeted. Uid, nick and platform
                // from LoginCache, the app id and a fixed key are sent as extras. Request code
                // 1002 routes the reply back to onActivityResult.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.putExtra("uid", LoginCache.getUid());
                intent.putExtra("nick", LoginCache.getNick());
                intent.putExtra("platform", LoginCache.getType());
                intent.putExtra("app_id", SdkConfig.getInstance().getAppId());
                intent.putExtra("key", "loginsdk");
                intent.setComponent(new ComponentName("com.xmcy.hykb", "com.xmcy.hykb.app.ui.idcard.IdCardActivity"));
                dialog.startActivityForResult(intent, 1002);
                break;

            case "exit_game":
                // The dialog is dismissed first, and the timeout listener fires only when callback
                // is set. The initialized flag is cleared before exitApp runs, so SdkConfig
                // reports not initialized afterwards.
                dialog.dismiss();
                if (dialog.callback != null) {
                    if (AntiManager.getInstance().getAntiListener() != null) {
                        AntiManager.getInstance().getAntiListener().onTimeout();
                    }
                }
                SdkConfig.getInstance().setInitialized(false);
                AppUtil.exitApp(dialog.getActivity());
                break;

            case "exit_popup":
                if (dialog.callback != null) {
                    // exitInfo is the last type-2 entry seen by update(List); it is still null if
                    // none has arrived, and it is passed to showAntiFloat as is.
                    AntiManager.getInstance().showAntiFloat(dialog.exitInfo);
                    if (AntiManager.getInstance().getAntiListener() != null) {
                        AntiManager.getInstance().getAntiListener().onClosePopup();
                    }
                }
                dialog.dismiss();
                break;
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        // initData runs after super.initViews and relies on popInfo having been assigned before
        // the dialog is shown.
        initData();
    }

    @Override
    public void bindViews(Bundle savedInstanceState) {
        super.bindViews(savedInstanceState);
        switchAccountButton = (TextView) findView(R.id.d);
        titleText = (TextView) findView(R.id.b);
        countdownText = (TextView) findView(R.id.c);
        contentText = (TextView) findView(R.id.e);
        linkText = (TextView) findView(R.id.a);
        // Outside touches and framework cancel are disabled; the dismiss calls in
        // handleButtonClick and onActivityResult close the dialog instead.
        setCanceledOutside(false);
        setCancelable(false);

        linkText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The url is checked again at tap time because update(List) may have replaced
                // popInfo since the views were bound.
                if (popInfo != null && popInfo.linkInfo != null && StringUtil.isNotEmpty(popInfo.linkInfo.getUrl())) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(popInfo.linkInfo.getUrl());
                    intent.setData(content_url);
                    getContext().startActivity(intent);
                }
            }
        });
    }

    @Override
    public boolean isBackPressEnabled() {
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1002, the verification launch, is handled, and a null data intent is
        // ignored.
        if (requestCode == 1002) {
            if (data != null) {
                boolean status = data.getBooleanExtra("status", false);
                String msg = data.getStringExtra("msg");
                Logger.logInfo("gamehub", "status = " + status + ", msg = " + msg);
                // On failure the dialog stays open, and a toast appears only when a message was
                // returned.
                if (!status) {
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtil.show(getActivity(), msg);
                    }
                    return;
                }

                // 关闭弹窗，初始化时间
                if (callback != null) {
                    // On success, and only when a callback is set, AntiManager closes the dialog
                    // and resets the presenter. The presenter is then handed the current second
                    // from PlayTimeCounter.
                    AntiManager.getInstance().dismissDialog();
                    AntiManager.getInstance().presenter.reset();
                    AntiManager.getInstance().presenter.onTick(PlayTimeCounter.getInstance().currentSecond);
                }
            }
        }
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.a;
    }
}
