/*
 * Counts down the seconds before play may start, one per second on PlayTimeCounter's main handler.
 * Each run reports the remaining seconds to the listener, and a final call with startNow true
 * follows. The shared instance lives in Holder. stop cancels the pending run.
 */
package com.m3839.sdk.anti;

import com.m3839.sdk.common.util.Logger;

public class BeforeStartTimer {
    public final String TAG = BeforeStartTimer.class.getSimpleName();
    public BeforeStartListener listener;

    public boolean stopped = false;
    public int beforeStartSeconds = -1;
    public boolean running = false;

    public interface BeforeStartListener {
        void onBeforeStart(boolean startNow, int beforeStart);
    }

    public static class Holder {
        public static final BeforeStartTimer instance = new BeforeStartTimer();
    }

    public final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            Logger.logInfo(TAG, "beforeStart = " + beforeStartSeconds);
            if (beforeStartSeconds > 0 && listener != null) {
                // startNow is also true on the run where exactly 3600 seconds remain.
                boolean onTime = beforeStartSeconds == 60 * 60;
                listener.onBeforeStart(onTime, beforeStartSeconds);
                beforeStartSeconds--;
            }

            // Example from 2: the first run reports 2 and drops to 1, and the next reports 1 and
            // drops to 0. That same run then calls onBeforeStart(true, 0) and stops. Starting at
            // -1 gives (true, -1) at once.
            if (beforeStartSeconds <= 0 && listener != null) {
                // 倒计时更新完毕
                Logger.logInfo(TAG, "beforeStart = 0 倒计时结束，进入可玩阶段，重新" +
                        "请求心跳接口");
                listener.onBeforeStart(true, beforeStartSeconds);
                // Setting stopped blocks the repost below; unlike stop(), running is left as it
                // was.
                PlayTimeCounter.mainHandler.removeCallbacks(this);
                stopped = true;
            }

            // With a null listener neither branch runs, so the timer keeps reposting every second
            // without counting.
            if (!stopped) {
                PlayTimeCounter.mainHandler.postDelayed(this, 1000);
            }
        }
    };

    public void stop() {
        PlayTimeCounter.mainHandler.removeCallbacks(ticker);
        running = false;
        stopped = true;
    }
}
