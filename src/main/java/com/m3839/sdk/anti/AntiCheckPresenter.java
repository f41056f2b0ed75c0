/*
 * Drives heartbeats from the play clock. Each onTick sends the held token and elapsed seconds
 * through the AntiApiImpl model, stores the returned token, real-name status and response code,
 * and picks a view action from the code. reset clears the token, so the next heartbeat goes out
 * without one. A failure, if the activity is still alive, goes to checkIdcardStatus.
 */
package com.m3839.sdk.anti;

import com.m3839.sdk.common.presenter.BasePresenter;
import com.m3839.sdk.common.listener.Controller;
import com.m3839.sdk.common.listener.ResultCallback;
import com.m3839.sdk.common.util.LoginCache;
import com.m3839.sdk.common.util.Logger;

public class AntiCheckPresenter extends BasePresenter implements CountdownListener {
    /**
     * Token from the last heartbeat reply; null before the first reply and after reset.
     */
    public String antiToken;

    public AntiCheckPresenter(AntiView view) {
        super(view);
    }

    @Override
    public void reset() {
        this.antiToken = null;
    }

    @Override
    public void onTick(long currentSecond) {
        ((AntiApi) model).checkAnti(antiToken, currentSecond, new ResultCallback() {

            @Override
            public void onSuccess(Object obj) {
                AntiResponse response = (AntiResponse) obj;
                Logger.logInfo(tag, "check loadSuccess");
                AntiView popupView = (AntiView) view;
                // Returning here also skips storing the new token and status, so a reply that
                // arrives after the activity finished changes nothing.
                if (popupView.isActivityFinished()) return;
                AntiConfig data = response.getData();
                LoginCache.setIdcardStatus(data.idcardStatus);
                antiToken = data.token;
                // PlayTimeCounter reads this status; 200 keeps it ticking after time runs out.
                PlayTimeCounter.getInstance().status = response.getCode();
                ((AntiView) view).hideLoading();
                // 200 shows the first popup, 201 a tip, 202 the offline popup, 203 the switch
                // popup, and 100 allows play. Any other code, such as 401, only hides the loading
                // view.
                switch (response.getCode()) {
                    case 200:
                        ((AntiView) view).showFirstPopup(data);
                        break;
                    case 201:
                        ((AntiView) view).showTipPopup(data);
                        break;
                    case 202:
                        ((AntiView) view).showOfflinePopup(data);
                        break;
                    case 203:
                        ((AntiView) view).showSwitchPopup(data);
                        break;
                    case 100:
                        ((AntiView) view).allowPlay();
                        break;
                }
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                Logger.logInfo(tag, "check loadFailure code:" + code + ",msg:" + errorMsg);
                AntiView popupView = (AntiView) view;
                if (popupView.isActivityFinished()) return;
                ((AntiView) view).checkIdcardStatus();
            }
        });
    }

    @Override
    public Controller createModel() {
        // The cast of model to AntiApi in onTick expects an AntiApi such as the one returned here.
        return new AntiApiImpl(this);
    }
}
