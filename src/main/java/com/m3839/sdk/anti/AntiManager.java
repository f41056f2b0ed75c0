/*
 * Singleton that turns the presenter's check results, received through the AntiView methods, into
 * popups, floating tips, the web ID-card dialog and timer state. The presenter comes from the base
 * class, and PlayTimeCounter reports back through timerListener. Each tick goes on to the
 * presenter unless the app is in the background, and due popups or countdown tips are shown
 * directly. The tip, first and offline handlers first call applyResponse, which restarts
 * PlayTimeCounter with the response's remaining time, countdown popups and interval. start must
 * come first so that activity and callback are set; stop and allowPlay halt both timers and
 * unregister the lifecycle callbacks.
 */
package com.m3839.sdk.anti;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.m3839.sdk.anti.callback.AntiCallback;
import com.m3839.sdk.anti.callback.ResultCallback;
import com.m3839.sdk.common.SdkConfig;
import com.m3839.sdk.common.bean.PopLinkInfo;
import com.m3839.sdk.common.dialog.ErrorDialogFragment;
import com.m3839.sdk.common.util.AppUtil;
import com.m3839.sdk.common.util.DimensionUtils;
import com.m3839.sdk.common.util.LoginCache;
import com.m3839.sdk.common.util.Logger;
import com.m3839.sdk.common.util.ResourceUtils;
import com.m3839.sdk.common.util.ThreadPoster;
import com.m3839.sdk.common.view.floating.FloatView;
import com.m3839.sdk.common.view.floating.OnFloatChildClickListener;

import java.util.List;

public class AntiManager extends LifecycleActivityBase<CountdownListener> implements AntiView {
    /**
     * Dialog for type 1 entries. When a list arrives and this dialog is not visible, it is
     * replaced by a new instance.
     */
    public AntiPopupDialog dialog;
    /**
     * Created the first time it is needed and reused on every later show.
     */
    public ErrorDialogFragment guideDialog;
    /**
     * Created by the first showWebDialogWith call and reused afterwards, together with the
     * callback built at that time.
     */
    public AntiWebDialog webDialog;
    /**
     * Current floating tip. Its close button sets this to null, so the next tip builds a fresh
     * view.
     */
    public FloatView floatView;
    private AntiCallback callback;
    /**
     * Last config received, kept so checkIdcardStatus can restart the heartbeat with its interval.
     */
    private AntiConfig response;
    /**
     * Number of ID-card re-checks since the last hideLoading. Once it reaches 2, the guide dialog
     * is shown instead of another re-check.
     */
    private int retryCount = 0;
    /**
     * The popup's exit button asks the host to log in again. PopClickListener calls this only when
     * the popup's flag is enabled.
     */
    private AntiPopupDialog.PopCallback dialogListener = new AntiPopupDialog.PopCallback() {
        @Override
        public void onExitClick() {
            if (callback != null) {
                callback.onRelogin();
            }
        }
    };

    /**
     * The clock's heartbeat goes out only while the app is in the foreground; popups fall due at
     * their moment of the remaining time (type 2 as the float).
     */
    private PlayTimeCounter.Listener timerListener = new PlayTimeCounter.Listener() {
        @Override
        public void onTick(int currentSecond) {
            if (!pausedByBackground) {
                presenter.onTick(currentSecond);
            }
        }

        @Override
        public void onShowPopups(List<PopInfo> popups) {
            showAntiDialog(popups);
        }

        @Override
        public void onShowCountdown(PopInfo popInfo) {
            showAntiFloat(popInfo);
        }
    };

    /**
     * Used by the before-start timer that showSwitchPopup arms. While it counts, the open dialog
     * shows the seconds left. When it reports close, stopPresenter resets the presenter with the
     * counter's second at 0, and a fresh check starts from second 0.
     */
    private BeforeStartTimer.BeforeStartListener beforeStartListener = new BeforeStartTimer.BeforeStartListener() {
        @Override
        public void onBeforeStart(boolean close, int second) {
            if (close) {
                stopPresenter();
                presenter.onTick(0);
            } else if (dialog != null) {
                dialog.update(second);
            }
        }
    };

    private AntiManager() {
        // Only the holder can call this private constructor, so the counter's listener is bound to
        // the single instance.
        PlayTimeCounter.getInstance().setListener(timerListener);
    }

    /**
     * The JVM initializes this holder class on the first getInstance call, which creates the
     * instance lazily and only once.
     */
    public static class ManagerHolder {
        public static final AntiManager instance = new AntiManager();
    }

    public static AntiManager getInstance() {
        return ManagerHolder.instance;
    }

    public AntiCallback getAntiListener() {
        return callback;
    }

    @Override
    public CountdownListener createPresenter() {
        return new AntiCheckPresenter(this);
    }

    // 对外提供判断是否暂停的方法
    public boolean isPaused() {
        return pausedByBackground;
    }

    /**
     * Zeroing currentSecond along with the reset makes the next onTick(0) count the session from
     * scratch. Does nothing if the presenter is null.
     */
    public void stopPresenter() {
        if (presenter == null) return;
        PlayTimeCounter timer = PlayTimeCounter.getInstance();
        timer.currentSecond = 0;
        presenter.reset();
    }

    /**
     * Activity and callback are stored before the first tick, because the results are shown on
     * this activity and reported to this callback, and registerLifecycle needs the activity.
     */
    public void start(Activity activity, AntiCallback callback) {
        this.callback = callback;
        this.activity = activity;
        Logger.logInfo(tag, "anti start ...");
        presenter.onTick(0);
        registerLifecycle();
    }

    /**
     * Unlike allowPlay, this also resets the presenter and zeroes the counter's second, so a later
     * start counts from zero.
     */
    public void stop() {
        stopPresenter();
        BeforeStartTimer.Holder.instance.stop();
        PlayTimeCounter.getInstance().stop();
        unregisterLifecycle();
        dismissAll();
        dismissWebDialog();
        dismissFloat();
    }

    @Override
    public void showTipPopup(AntiConfig response) {
        Logger.logInfo(tag, "onAntiPlayGameByHeartAndRemoteCountDown");
        this.response = response;
        // 做配置
        applyResponse(response);

        // The open dialog and web dialog are closed before the new list is handled.
        dismissDialog();
        dismissWebDialog();

        handleAntiList(response.popConfigs);
    }

    @Override
    public void showFirstPopup(AntiConfig response) {
        Logger.logInfo(tag, "onAntiPlayGameByHeart");
        this.response = response;
        // 做配置
        applyResponse(response);
        dismissDialog();
        dismissWebDialog();
    }

    @Override
    public void showOfflinePopup(AntiConfig response) {
        Logger.logInfo(tag, "onAntiPlayGameByHeartAndLocalCountDown");
        this.response = response;
        // 做配置
        applyResponse(response);
        if (response.popConfigs.size() == 0) {
            Logger.logInfo(tag, "onAntiPlayGameByHeartAndLocalCountDown 222");
            // 为空则移除之前的弹窗
            dismissDialog();
            dismissWebDialog();
        } else {
            Logger.logInfo(tag, "onAntiPlayGameByHeartAndLocalCountDown 333");
            // A non-empty list is dispatched the same way as in showTipPopup.
            handleAntiList(response.popConfigs);
        }
    }

    @Override
    public void allowPlay() {
        // Stops both timers and closes all views, but leaves the presenter's state and the
        // counter's second unchanged.
        Logger.logInfo(tag, "onAntiPlayGame");
        BeforeStartTimer.Holder.instance.stop();
        PlayTimeCounter.getInstance().stop();
        unregisterLifecycle();

        dismissAll();
        dismissWebDialog();
    }

    @Override
    public void showSwitchPopup(AntiConfig response) {
        Logger.logInfo(tag, "onAntiBanGame");
        this.response = response;
        // 弹窗
        showAntiDialog(response.popConfigs);
        // 关闭全局生命周期
        unregisterLifecycle();
        // 心跳关闭
        Handler mainHandler = PlayTimeCounter.mainHandler;
        PlayTimeCounter.getInstance().stop();
        // The first entry's order is the before-start countdown in seconds. For example, order 30
        // sets beforeStartSeconds to 30, and each reported second updates the dialog through
        // beforeStartListener. With order 0, or a timer still marked running, nothing is posted.
        if (response.popConfigs.size() > 0) {
            PopInfo info = response.popConfigs.get(0);
            BeforeStartTimer timer = BeforeStartTimer.Holder.instance;
            timer.stop();
            timer.beforeStartSeconds = info.order;
            timer.listener = beforeStartListener;
            if (!timer.running && timer.beforeStartSeconds > 0) {
                mainHandler.post(timer.ticker);
                timer.running = true;
                timer.stopped = false;
            }
        }
    }

    @Override
    public void hideLoading() {
        // A completed load gives the ID-card re-check back its full budget.
        retryCount = 0;
    }

    /**
     * 显示实名认证弹窗
     */
    private void showIdCardDialog() {
        // Dialog work is posted to the main thread because this can be called from other threads.
        ThreadPoster.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (guideDialog == null) {
                    guideDialog = new ErrorDialogFragment();
                    guideDialog.setConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (callback != null) {
                                callback.onNetworkUnavailable();
                            }
                            // On confirm, the host is told, the SDK is marked uninitialized, and
                            // then the app exits.
                            SdkConfig.getInstance().setInitialized(false);
                            AppUtil.exitApp(activity);
                        }
                    });
                }
                guideDialog.show2(activity);
            }
        });
    }

    @Override
    public void checkIdcardStatus() {
        // Worked path when SdkConfig's auth status is 1 and the cached ID-card status is above 0:
        // calls with retryCount 0 and 1 re-run the check from second 0 with both timers stopped.
        // The third call shows the guide dialog until hideLoading resets the count. Any other auth
        // status restarts the heartbeat.
        if (SdkConfig.getInstance().getAuthStatus() == 1) {
            //隐藏弹窗
            dismissDialog();
            Logger.logInfo(tag, "getUserIdcardStatus:" + LoginCache.getIdcardStatus() + ",retryCount:" + retryCount);
            if (LoginCache.getIdcardStatus() > 0 && retryCount < 2) {
                //轮询实名状态
                presenter.onTick(0);
                BeforeStartTimer.Holder.instance.stop();
                PlayTimeCounter.getInstance().stop();

                retryCount++;
            } else {
                //展示弹窗
                showIdCardDialog();
            }
            return;
        } else {
            // 重启心跳
            PlayTimeCounter timer = PlayTimeCounter.getInstance();
            // The interval is 60 when no response has arrived yet. The counter's status is set to
            // 200 before it restarts.
            int interval = 60;
            timer.status = 200;
            timer.stop();
            if (response != null) {
                interval = response.interval;
            }
            timer.start(interval);
        }
    }

    /**
     * Stops both timers, loads the remaining time and appends the countdown popups, then restarts
     * with the response interval. The popups are added to the list, not assigned, and a null
     * countdownConfigs leaves the list as it was.
     */
    private void applyResponse(AntiConfig response) {
        BeforeStartTimer.Holder.instance.stop();
        PlayTimeCounter timer = PlayTimeCounter.getInstance();
        timer.stop();

        int remaining = response.timeRemaining;
        List<PopInfo> popups = response.countdownConfigs;
        timer.remainingTime = remaining;
        if (popups != null) {
            timer.popups.addAll(popups);
        }

        timer.start(response.interval);
    }

    /**
     * Leaves the web dialog open, so callers that need it closed call dismissWebDialog as well.
     */
    private void dismissAll() {
        dismissFloat();
        dismissDialog();
    }

    private void dismissFloat() {
        if (floatView != null) {
            floatView.dismiss();
        }
    }

    void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void dismissWebDialog() {
        if (webDialog != null) {
            webDialog.dismiss();
        }
    }

    public void showWebDialog() {
        showWebDialogWith(null);
    }

    /**
     * The web dialog and its callback are built only when webDialog is null, so the resultCallback
     * from that first call is the one kept for every later show.
     */
    public void showWebDialogWith(final ResultCallback resultCallback) {
        if (webDialog == null) {
            webDialog = new AntiWebDialog();
            webDialog.callback = new AntiWebDialog.DialogCallback() {
                @Override
                public void onResult(int code, String msg) {
                    // 关闭弹窗
                    webDialog.dismiss();
                    // A result, including a back-press cancel, resumes checks at the current
                    // second and tells the host to continue.
                    presenter.onTick(PlayTimeCounter.getInstance().currentSecond);
                    if (AntiManager.this.callback != null) {
                        AntiManager.this.callback.onContinue();
                    }
                }

                @Override
                public void onSuccess(int code, String msg) {
                    dismissDialog();
                    webDialog.dismiss();
                    if (resultCallback != null) {
                        resultCallback.onResult(code, msg);
                    }
                    // On success the presenter is reset but the counter's second is kept, and
                    // checks resume at that second.
                    presenter.reset();
                    presenter.onTick(PlayTimeCounter.getInstance().currentSecond);
                }
            };
        }
        webDialog.show(activity);
    }

    private void showAntiDialog(final List<PopInfo> list) {
        Logger.logInfo(tag, "showAntiDialog ");
        // Returns early when there is no live activity. The float is closed even when the list
        // turns out to be empty.
        if (activity == null || activity.isFinishing()) return;
        // 关闭已打开的悬浮窗
        if (floatView != null) {
            floatView.dismiss();
        }
        if (list == null || list.size() <= 0) return;

        ThreadPoster.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // A dialog that is already visible is updated in place with the new list.
                if (dialog != null && dialog.isDialogVisible()) {
                    Logger.logInfo(tag, "showAntiDialog update");
                    dialog.update(list);
                } else {
                    Logger.logInfo(tag, "showAntiDialog show");
                    // 关闭已打开的弹窗
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    dialog = new AntiPopupDialog();
                    dialog.callback = dialogListener;
                    if (!dialog.isDialogVisible()) {
                        dialog.infoList.clear();
                        dialog.infoList.addAll(list);
                        List<PopInfo> popList = dialog.infoList;
                        int size = popList != null ? popList.size() : 0;
                        // Keeps the last type 1 entry as the body and the last type 2 entry as
                        // exit info, because later entries overwrite earlier ones. For example,
                        // [type 2, type 1] gives exitInfo the first entry and popInfo the second.
                        // The dialog is shown only when a type 1 entry was found.
                        for (int i = 0; i < size; i++) {
                            PopInfo info = dialog.infoList.get(i);
                            if (info != null) {
                                if (info.type == 1) {
                                    dialog.popInfo = info;
                                } else if (info.type == 2) {
                                    dialog.exitInfo = info;
                                }
                            }
                        }
                        if (dialog.popInfo != null) {
                            dialog.show(activity);
                        }
                    }
                }
            }
        });
    }

    /**
     * With one entry, type 2 shows the float, type 1 shows the dialog, and other types are
     * ignored. With two entries, the dialog is shown only if at least one is type 1. Empty, null
     * or longer lists show nothing.
     */
    private void handleAntiList(List<PopInfo> list) {
        Logger.logInfo(tag, "onAntiPlayGameByHeartAndRemoteCountDown");
        if (list != null && list.size() > 0) {
            Logger.logInfo(tag, "onAntiPlayGameByHeartAndRemoteCountDown size:" + list.size());
            if (list.size() == 1) {
                PopInfo info = list.get(0);
                Logger.logInfo(tag, "onAntiPlayGameByHeartAndRemoteCountDown type:" + info.type);
                switch (info.type) {
                    case 2:
                        // 悬浮
                        showAntiFloat(info);
                        break;
                    case 1:
                        // 弹窗
                        showAntiDialog(list);
                        break;
                    default:
                        // do nothing
                }
            } else {
                if (list.size() != 2) {
                    return;
                }
                boolean onlyExit = list.get(0).type == 1 || list.get(1).type == 1;
                if (!onlyExit) {
                    return;
                }
                // 弹窗
                showAntiDialog(list);
            }
        }
    }

    void showAntiFloat(PopInfo info) {
        Logger.logInfo(tag, "showAntiFloat ");
        if (info == null) return;
        String tip = info.content;
        final PopLinkInfo linkInfo = info.linkInfo;
        // The existing view is reused only when it belongs to the current activity. Otherwise a
        // new view is built for this activity and the reference is replaced without dismissing the
        // old one here.
        if (floatView != null && floatView.getContext() == activity) {
            Logger.logInfo(tag, "showAntiFloat 22222");
            // 如果已经打开显示 即更新
            floatView.setText(ResourceUtils.getId(activity, "tv_tip"), Html.fromHtml(tip));
            floatView.setText(ResourceUtils.getId(activity, "tv_detail"),
                linkInfo != null ? linkInfo.getName() : "");
            floatView.show();
        } else {
            Logger.logInfo(tag, "showAntiFloat 3333");
            // 如果未打开显示，则新建
            FloatView floatPop = new FloatView(activity);
            // The new tip sits at the top-start corner with an 8 dp margin and a duration of 5000.
            floatPop.setDuration(5000);
            floatPop.setLayout(ResourceUtils.getLayoutId(activity, "hykb_anti_float_pop"));
            floatPop.setGravity(Gravity.START | Gravity.TOP);
            floatPop.setMargin(DimensionUtils.dp2px(activity, 8.0F));
            floatPop.setText(ResourceUtils.getId(activity, "tv_tip"), Html.fromHtml(tip));
            floatPop.setText(ResourceUtils.getId(activity, "tv_detail"),
                linkInfo != null ? linkInfo.getName() : "");
            floatPop.setOnChildClickListener(ResourceUtils.getId(activity, "iv_close"), new OnFloatChildClickListener() {
                @Override
                public void onClick(FloatView floatPop, View child) {
                    floatPop.dismiss();
                    floatView = null;
                }
            });
            // Opens the link's url with ACTION_VIEW only when a link with a non-empty url exists;
            // otherwise the tap does nothing.
            floatPop.setOnChildClickListener(ResourceUtils.getId(activity, "tv_detail"), new OnFloatChildClickListener() {
                @Override
                public void onClick(FloatView floatPop, View child) {
                    if (linkInfo != null && !TextUtils.isEmpty(linkInfo.getUrl())) {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri uri = Uri.parse(linkInfo.getUrl());
                        intent.setData(uri);
                        activity.startActivity(intent);
                    }
                }
            });
            floatPop.show();
            floatView = floatPop;
        }
    }
}
