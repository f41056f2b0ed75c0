/*
 * Base class for download listeners. Apart from onError, every callback of the network library's
 * common and progress interfaces is empty, so subclasses override only the events they need.
 * Errors are turned into onFail with a code and a message, so callers handle failures without
 * checking exception types.
 */
package app.download.task;

import com.melvilia.task.sdk.net.callback.CancelledException;
import com.melvilia.task.sdk.net.callback.CommonCallback;
import com.melvilia.task.sdk.net.callback.ProgressCallback;
import com.melvilia.task.sdk.net.error.HttpException;

import app.task.sdk.lib.util.AppUtils;

import java.io.File;

public abstract class DownloadCallback  implements CommonCallback<File>, ProgressCallback<File> {

    public void onProgress(int progress, long speed, long current, long total) {

    }

    @Override
    public void onWaiting() {

    }

    @Override
    public void onSuccess(File result) {

    }

    @Override
    public void onCancelled(CancelledException cex) {

    }

    @Override
    public void onFinished() {

    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        String errorMessage = AppUtils.getErrorMessage(ex);
        // An HttpException supplies its own code. Any other throwable, including null, keeps the
        // fixed fallback code "-100".
        String errorCode = "-100";
        if (null != ex && ex instanceof HttpException) {
            HttpException httpEx = (HttpException) ex;
            errorCode = httpEx.getCode();
        }
        onFail(errorCode, errorMessage);
    }

    public void onFail(String code, String msg) {

    }

    @Override
    public void onStarted() {

    }

    @Override
    public void onLoading(long total, long current, boolean isUploading) {
    }
}
