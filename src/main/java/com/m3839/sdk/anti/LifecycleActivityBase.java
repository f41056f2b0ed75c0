/*
 * Base for an activity-bound manager that owns a presenter and watches every activity of the
 * application. It pauses PlayTimeCounter when the whole app goes to the background and resumes it
 * when an activity starts again. pausedByBackground is the flag shared with subclasses. Callbacks
 * arrive only between registerLifecycle and unregisterLifecycle, and both do nothing unless
 * activity is set.
 */
package com.m3839.sdk.anti;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.m3839.sdk.common.base.ActivityHolder;
import com.m3839.sdk.common.listener.BaseContract;
import com.m3839.sdk.common.util.AppUtil;

public abstract class LifecycleActivityBase<T extends BaseContract>
        extends ActivityHolder
        implements Application.ActivityLifecycleCallbacks {

    public T presenter;
    public boolean pausedByBackground = false;

    /**
     * createPresenter runs inside this constructor, before the subclass's own field initializers,
     * so an override sees those fields unassigned.
     */
    public LifecycleActivityBase() {
        this.presenter = createPresenter();
    }

    public abstract T createPresenter();

    public void registerLifecycle() {
        if (activity != null) {
            activity.getApplication().registerActivityLifecycleCallbacks(this);
        }
    }

    public void unregisterLifecycle() {
        if (activity != null) {
            activity.getApplication().unregisterActivityLifecycleCallbacks(this);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Resumes only if this class paused the counter, so an activity starting while the app is
        // in the foreground changes nothing.
        if (pausedByBackground) {
            // 重置后台状态，并恢复倒计时
            PlayTimeCounter.getInstance().setPause(false);
            pausedByBackground = false;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (this.activity != null && this.activity.equals(activity)) {
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // 判断是否切后台
        if (AppUtil.isAppInBackground(activity)) {
            pausedByBackground = true;
            PlayTimeCounter.getInstance().setPause(true);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
