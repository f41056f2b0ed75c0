/*
 * Runs a shared per-second play clock on a Handler. start posts the ticker after 800 ms. Each run
 * adds one played second and removes one remaining second, calls listener.onTick every interval
 * seconds for a heartbeat, and shows the popup whose moment equals the remaining time. When time
 * runs out the clock stops, unless status is 200. AntiCheckPresenter writes status, and
 * BeforeStartTimer shares mainHandler.
 */
package com.m3839.sdk.anti;

import android.os.Handler;

import com.m3839.sdk.common.util.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PlayTimeCounter {
    public final String TAG = PlayTimeCounter.class.getSimpleName();

    /**
     * Set from each heartbeat reply's code.
     */
    public int status;//心跳状态码

    public Listener listener;
    public int interval;
    public boolean paused = false;
    public int currentSecond = 0;
    /**
     * Set from outside. A clock started at -1 reaches -2 on its first run and stops there unless
     * status is 200.
     */
    public int remainingTime = -1;
    public List<PopInfo> popups = new ArrayList<>();

    /**
     * Created with no Looper, so it binds to the looper of the thread that initializes this class;
     * that thread must have one.
     */
    public static final Handler mainHandler = new Handler();
    public boolean running = false;

    public static class Holder {
        public static final PlayTimeCounter instance = new PlayTimeCounter();
    }

    public static PlayTimeCounter getInstance() {
        return PlayTimeCounter.Holder.instance;
    }

    public interface Listener {
        void onTick(int currentSecond);

        void onShowPopups(List<PopInfo> popups);

        void onShowCountdown(PopInfo popInfo);
    }

    public Runnable ticker = new Runnable() {
        @Override
        public void run() {
            // A zero interval or a cleared running flag ends the loop and marks the clock paused.
            if (interval <= 0 || !running) {
                mainHandler.removeCallbacks(this);
                paused = true;
                return;
            }
            currentSecond++;
            remainingTime--;
            // Example: with an interval of 60, heartbeats go out at seconds 60, 120 and so on.
            // None goes out on the run where remainingTime is exactly 0; the end-of-time branch
            // below sends one there when status is not 200.
            if (currentSecond >= interval && currentSecond % interval == 0
                    && remainingTime != 0 && listener != null) {
                // 达到游戏时长间隔，进行接口请求
                Logger.logInfo(TAG, "currentSecond = " + currentSecond +
                        ", interval= " + interval);
                listener.onTick(currentSecond);
            }

            // At most one popup is shown per run: the first in list order whose moment matches.
            // Type 2 goes to onShowCountdown, and other types go out wrapped in a one-element
            // list.
            for (int i = 0; i < popups.size(); i++) {
                PopInfo popInfo = popups.get(i);
                if (popInfo == null) continue;
                if (popInfo.moment == remainingTime && listener != null) {
                    Logger.logInfo(TAG, "倒计时 -->" + remainingTime);
                    if (popInfo.type != 2) {
                        listener.onShowPopups(Arrays.asList(popInfo));
                    } else {
                        listener.onShowCountdown(popInfo);
                    }
                    break;
                }
            }

            // Example: remainingTime goes from 1 to 0 with status 201, so the flags are cleared,
            // one last heartbeat is sent and the loop ends. With status 200, remainingTime keeps
            // falling below zero.
            if (remainingTime <= 0 && listener != null && status != 200) {
                Logger.logInfo(TAG, "remainingTime = " + remainingTime);
                paused = true;
                running = false;
                listener.onTick(currentSecond);
                mainHandler.removeCallbacks(ticker);
            }
            Logger.logInfo(TAG, "currentSecond = " + currentSecond +
                    ",remainingTime = " + remainingTime);
            if (!paused) {
                mainHandler.postDelayed(this, 1000);
            }
        }
    };

    public void start(int interval) {
        Logger.logInfo(TAG, "startHeart isPause" + paused + ",isRunning:" + running);
        paused = false;
        this.interval = interval;
        // A running clock only takes the new interval here. If the ticker paused itself while
        // running stayed true, only setPause(false) posts it again.
        if (running) return;
        // The first run comes 800 ms after the start; later runs come every 1000 ms.
        mainHandler.postDelayed(ticker, 800);
        this.running = true;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Unpausing drops a tick still pending from before the pause, so only one loop runs.
     */
    public void setPause(boolean pause) {
        Logger.logInfo(TAG, "setPause isPause:" + pause);
        // Pausing only sets the flag, so a tick already queued still counts one more second and
        // then does not repost.
        paused = pause;
        if (!pause) {
            mainHandler.removeCallbacks(ticker);
            mainHandler.post(ticker);
        }
    }

    /**
     * Leaves paused, the counters and status unchanged, so a later start resumes from the current
     * second.
     */
    public void stop() {
        mainHandler.removeCallbacks(ticker);
        running = false;
    }
}
