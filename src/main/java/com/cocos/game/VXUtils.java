package com.cocos.game;

import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/*
 * 微信: creates AppActivity.iwxapi and registers the app with WeChat, so that wx_login can send its auth request.
 */
public class VXUtils {
    public static final String APP_ID = "YOUR_WX_APP_ID";

    public static void WX_Register(AppActivity app) {
        // The same APP_ID goes to both calls; registerApp needs the iwxapi created here first.
        AppActivity.iwxapi = WXAPIFactory.createWXAPI(app, APP_ID, true);
        AppActivity.iwxapi.registerApp(APP_ID);
    }
}
