package com.m3839.sdk.login;

import com.m3839.sdk.common.listener.Controller;
import com.m3839.sdk.common.listener.ResultCallback;

/**
 * [POST]请求游戏信息
 *
 */
public interface GameInfoRequester extends Controller {
    /**
     * 请求游戏信息
     */
    void requestGameInfo(ResultCallback<GameInfoResponse> callback);
}
