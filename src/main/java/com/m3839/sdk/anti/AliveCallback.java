/*
 * Passes an alive-check outcome to the presenter's view: a successful Boolean goes to onToggle,
 * and a failure is logged under the presenter's tag and forwarded to onError.
 */
package com.m3839.sdk.anti;

import com.m3839.sdk.common.listener.ResultCallback;
import com.m3839.sdk.common.util.Logger;

public class AliveCallback implements ResultCallback {
    public final AlivePresenter presenter;

    public AliveCallback(AlivePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(Object data) {
        // The payload must be a Boolean; any other type throws ClassCastException on this cast.
        Boolean result = (Boolean) data;
        presenter.view.onToggle(result);
    }

    @Override
    public void onFailure(int code, String errorMsg) {
        Logger.logError(AlivePresenter.TAG, "code = " + code + ",msg = " + errorMsg);
        presenter.view.onError(code, errorMsg);
    }
}
