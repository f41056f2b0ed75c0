/*
 * Web dialog for the ID-card check that passes the page's outcomes to the DialogCallback set by
 * AntiManager. A status change is reported as onSuccess. A received result and a back press both
 * go through onResult; for the back press, the code and message come from the cancelled error. Its
 * URL carries the SDK version, the app id and the cached user's uid, type and token as query
 * parameters.
 */
package com.m3839.sdk.anti;

import com.m3839.sdk.common.SdkConfig;
import com.m3839.sdk.common.bean.ErrorInfo;
import com.m3839.sdk.common.bean.ResponseBean;
import com.m3839.sdk.common.report.UrlConfig;
import com.m3839.sdk.common.dialog.WebDialogFragment;
import com.m3839.sdk.common.util.LoginCache;

public class AntiWebDialog extends WebDialogFragment {
    
    public DialogCallback callback;
    
    @Override
    public void onStatusChanged(int status, String msg) {
        super.onStatusChanged(status, msg);
        if (callback != null) {
            callback.onSuccess(status, msg);
        }
    }
    
    @Override
    public void onResultReceived(int code, String message) {
        super.onResultReceived(code, message);
        if (callback != null) {
            callback.onResult(code, message);
        }
    }
    
    /**
     * Because a back press is treated as a cancelled result, AntiManager closes the dialog,
     * resumes checks and tells the host to continue, as it does for any other result.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (callback != null) {
            ResponseBean ret = ErrorInfo.cancelledError();
            callback.onResult(ret.getCode(), ret.getMessage());
        }
    }
    
    @Override
    public String getUrl() {
        // 反沉迷弹窗
        UrlConfig config = UrlConfig.getInstance();
        return config.getIdCardUrl()
                   + "?orientaion=" + SdkConfig.getInstance().getSdkVersion()
                   + "&gameId=" + SdkConfig.getInstance().getAppId()
                   + "&uid=" + LoginCache.getUid()
                   + "&type=" + LoginCache.getType()
                   + "&token=" + LoginCache.getToken()
                   + "&version=1.1.0.0";
    }
    
    public interface DialogCallback {
        
        void onResult(int code, String message);

        void onSuccess(int code, String message);
    }
}
