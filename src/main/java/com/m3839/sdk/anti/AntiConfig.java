/*
 * Holds the parsed result object of a heartbeat reply. parse fills the scalar fields, then builds
 * PopInfo entries from three sources: the pop_config list, the countdown list and a single offline
 * object. Entries from all three sources read the same common keys. pop_config entries also read
 * the switch-account button and the before-start fields. Missing keys take the opt defaults of 0,
 * "" or false.
 */
package com.m3839.sdk.anti;

import java.util.ArrayList;
import java.util.List;

import com.m3839.sdk.common.util.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class AntiConfig {
    public int idcardStatus;//实名认证状态
    public int interval;//心跳间隔
    public int timeRemaining;//剩余游戏时间
    public String token;//防沉迷token，用于接下来心跳调用
    /**
     * After parse with a non-null object both lists are new and possibly empty, never null; they
     * stay null if parse never received data.
     */
    public List<PopInfo> popConfigs;//弹窗配置
    public List<PopInfo> countdownConfigs;//倒计时弹窗配置
    public PopInfo offlineConfig;//离线弹窗

    public void parse(JSONObject data) {
        // With null data every field keeps its default, so the presenter then stores a null token
        // and a zero status.
        if (data == null) return;
        idcardStatus = data.optInt("idcard_status");
        interval = data.optInt("interval");
        data.optInt("playtime");
        timeRemaining = data.optInt("time_remaining");
        // optString gives "" rather than null when the key is missing, so a reply without a token
        // stores an empty token.
        token = data.optString("token");
        JSONArray popArray = data.optJSONArray("pop_config");
        popConfigs = new ArrayList<>();
        if (popArray != null) {
            int len = popArray.length();
            Logger.logInfo("parsePopConfig", "1111111111111111 len:" + len);
            for (int i = 0; i < len; i++) {
                Logger.logInfo("parsePopConfig", "222");
                // Every element must be a JSON object. Otherwise obj is null, the next line throws
                // NullPointerException, and AntiApiImpl's catch turns the whole reply into
                // onFailure(-1).
                JSONObject obj = popArray.optJSONObject(i);
                PopInfo popInfo = new PopInfo();
                popInfo.type = obj.optInt("type");
                popInfo.onlyFirst = obj.optInt("only_first");
                // PlayTimeCounter compares moment with its remaining-second count; for example,
                // moment 300 matches when 300 seconds remain.
                popInfo.moment = obj.optInt("moment");
                popInfo.name = obj.optString("title");
                popInfo.content = obj.optString("content");
                popInfo.parseTags(obj.optJSONArray("tips"));
                popInfo.parseLinkInfo(obj.optJSONObject("link"));
                popInfo.parseButtons(obj.optJSONArray("buttons"));
                popInfo.parseTimer(obj.optJSONObject("final"));
                popInfo.parseToggle(obj.optJSONObject("close_button"));
                // Only pop_config entries read this button, so countdown and offline entries keep
                // PopInfo's default flag.
                JSONObject accountButton = obj.optJSONObject("switch_account_button");
                if (accountButton != null) {
                    boolean show = accountButton.optBoolean("show");
                    String func = accountButton.optString("func");
                    String name = accountButton.optString("name");
                    popInfo.flag = new AntiFlagInfo(show, name, func);
                }

                // The before_start value is stored in order.
                popInfo.order = obj.optInt("before_start");
                popInfo.beforeStartText = obj.optString("before_start_text");
                popInfo.beforeStartFormat = obj.optString("before_start_format");

                Logger.logInfo("parsePopConfig", "333");
                popConfigs.add(popInfo);
                String TAG = "parsePopConfig";
                Logger.logInfo(TAG, "333 size:" + popConfigs.size());
            }
        }
        // Countdown entries are built like pop_config entries, without the switch-account button
        // and the before-start fields.
        JSONArray dow数据 = data.optJSONArray("countdown");
        countdownConfigs = new ArrayList<>();
        if (dow数据 != null) {
            int len = dow数据.length();
            for (int i = 0; i < len; i++) {
                JSONObject obj = dow数据.optJSONObject(i);
                PopInfo popInfo = new PopInfo();
                popInfo.type = obj.optInt("type");
                popInfo.onlyFirst = obj.optInt("only_first");
                popInfo.moment = obj.optInt("moment");
                popInfo.name = obj.optString("title");
                popInfo.content = obj.optString("content");
                popInfo.parseTags(obj.optJSONArray("tips"));
                popInfo.parseLinkInfo(obj.optJSONObject("link"));
                popInfo.parseButtons(obj.optJSONArray("buttons"));
                popInfo.parseTimer(obj.optJSONObject("final"));
                popInfo.parseToggle(obj.optJSONObject("close_button"));
                countdownConfigs.add(popInfo);
            }
        }
        // Without an offline object, offlineConfig keeps its earlier value, which is null on the
        // fresh instance AntiApiImpl creates for each reply.
        JSONObject obj = data.optJSONObject("offline");
        if (obj != null) {
            offlineConfig = new PopInfo();
            offlineConfig.type = obj.optInt("type");
            offlineConfig.onlyFirst = obj.optInt("only_first");
            offlineConfig.moment = obj.optInt("moment");
            offlineConfig.name = obj.optString("title");
            offlineConfig.content = obj.optString("content");
            offlineConfig.parseTags(obj.optJSONArray("tips"));
            offlineConfig.parseLinkInfo(obj.optJSONObject("link"));
            offlineConfig.parseButtons(obj.optJSONArray("buttons"));
            offlineConfig.parseTimer(obj.optJSONObject("final"));
            offlineConfig.parseToggle(obj.optJSONObject("close_button"));
        }
    }

}
