/*
 * Holds game details read with opt getters, so absent keys become empty strings or zero.
 */
package com.m3839.sdk.login;

import com.m3839.sdk.common.SdkConfig;

import org.json.JSONObject;

/**
 * 游戏信息
 *
 */
public class GameInfo {
    // 游戏名称
    public String gameName;
    // 游戏图标
    public String gameIcon;
    public int validity;
    public int ejection;
    public String extra;

    public void parseFromJson(JSONObject data) {
        gameName = data.optString("gameName");
        gameIcon = data.optString("gameIcon");
        validity = data.optInt("validity");
        ejection = data.optInt("ejection");
        // When a close object is present, its content and tips strings are written into the global
        // SdkConfig as a side effect of parsing. Without it, those settings keep their earlier
        // values.
        JSONObject closeObj = data.optJSONObject("close");

        // 保存到SDK全局配置
        if (closeObj != null) {
            SdkConfig.getInstance().setAppName(closeObj.optString("content"));
            SdkConfig.getInstance().setServerKey(closeObj.optString("tips"));
        }
    }
}
