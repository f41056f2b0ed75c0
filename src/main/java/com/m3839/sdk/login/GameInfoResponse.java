package com.m3839.sdk.login;

import com.m3839.sdk.common.bean.ResponseBean;

/**
 * [POST]请求游戏信息的响应
 *
 */
public class GameInfoResponse extends ResponseBean<GameInfo> {
}
