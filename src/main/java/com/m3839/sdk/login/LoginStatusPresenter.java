/*
 * Asks the game-info model for the game's status and turns the reply into one of three view calls.
 * Along the way it updates the global initialized flag that LoginManager.startLogin checks. model
 * is cast to GameInfoRequester, so the InitRequester from createModel must implement it, and the
 * view must implement LoginStatusCallback.
 */
package com.m3839.sdk.login;

import com.m3839.sdk.common.SdkConfig;
import com.m3839.sdk.common.listener.Controller;
import com.m3839.sdk.common.listener.ResultCallback;
import com.m3839.sdk.common.presenter.BasePresenter;

/**
 * 检测当前登录状态
 *
 */
public class LoginStatusPresenter extends BasePresenter implements LoginStatusContract {
    public LoginStatusPresenter(LoginStatusCallback view) {
        super(view);
    }

    // 初始化控制流程：
    public void checkLoginStatus() {
        // 请求游戏信息
        ((GameInfoRequester) model).requestGameInfo(new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                GameInfoResponse response = (GameInfoResponse) data;
                // Replies that arrive after the host activity has finished are dropped, so neither
                // the config nor the view is touched.
                if (((LoginStatusCallback) view).isActivityFinished()) {
                    return;
                }
                // Only 1000 marks the SDK as initialized. 1102 and every other code clear the
                // flag, so startLogin fails with a cancelled error until a later check returns
                // 1000.
                switch (response.getCode()) {
                    case 1000: {
                        // 游戏信息有效：1000
                        SdkConfig.getInstance().setGameName(response.getData().gameName);
                        SdkConfig.getInstance().setGameIcon(response.getData().gameIcon);
                        SdkConfig.getInstance().setInitialized(true);// 初始化状态
                        ((LoginStatusCallback) view).onInitSuccess(response.getData());
                    }
                    break;
                    case 1102: {
                        // 需要去验证：1102
                        SdkConfig.getInstance().setInitialized(false);
                        ((LoginStatusCallback) view).onAccountVerify(response.getData());
                    }
                    break;
                    default: {
                        SdkConfig.getInstance().setInitialized(false);
                        ((LoginStatusCallback) view).onRequestError(response.getCode(), response.getMessage());
                    }
                    break;
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // Transport failures leave the initialized flag as it was.
                if (((LoginStatusCallback) view).isActivityFinished()) {
                    return;
                }

                ((LoginStatusCallback) view).onRequestError(errorCode, errorMsg);
            }
        });
    }

    @Override
    public Controller createModel() {
        return new InitRequester(this);
    }
}
