package com.m3839.sdk.common.base;

import android.app.Activity;

import com.m3839.sdk.common.listener.ActivityGuard;
import com.m3839.sdk.common.util.Logger;

/**
 * The holder owns the activity reference; a null activity is treated as finished.
 */
public abstract class ActivityHolder implements ActivityGuard {
    public String tag = this.getClass().getSimpleName(); // 当前类的类名，用于日志输出
    public Activity activity; // 持有的 Activity 实例

    // 检查 Activity 是否已结束
    @Override
    public boolean isActivityFinished() {
        // 检查 activity 是否为 null，或者 Activity 是否已经 finished
        if (activity == null) {
            Logger.logInfo(tag, "activity == null");
            return true; // Activity 为 null，视为已结束
        }
        // Reports only isFinishing; an activity that is already destroyed but not finishing is not
        // caught here.
        return activity.isFinishing(); // 返回 Activity 是否正在结束
    }
}
