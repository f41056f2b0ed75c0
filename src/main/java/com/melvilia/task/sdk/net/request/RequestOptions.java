package com.melvilia.task.sdk.net.request;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.concurrent.Executor;

/**
 * A download request: the address, where the file goes, and how it is run.
 */
public class RequestOptions {

    /**
     * Gives the address to follow for a redirect answer (3xx), or null to stop there.
     */
    public interface RedirectHandler {
        /**
         * Null stops at the current answer; an exception fails the request.
         */
        String getRedirectUrl(HttpURLConnection connection) throws IOException;
    }

    public String url;
    /**
     * Must be set; the partial file is this path plus ".tmp".
     */
    public String saveFilePath;
    public boolean autoResume;
    public boolean autoRename;
    /**
     * Null uses NetClient's shared pool.
     */
    public Executor executor;
    /**
     * Null lets HttpURLConnection follow redirects itself.
     */
    public RedirectHandler redirectHandler;

    public RequestOptions(String url) {
        this.url = url;
    }

    public void setSaveFilePath(String saveFilePath) {
        this.saveFilePath = saveFilePath;
    }

    public void setAutoResume(boolean autoResume) {
        this.autoResume = autoResume;
    }

    public void setAutoRename(boolean autoRename) {
        this.autoRename = autoRename;
    }

    public void setExecutor(Executor executor) {
        this.executor = executor;
    }

    public void setRedirectHandler(RedirectHandler redirectHandler) {
        this.redirectHandler = redirectHandler;
    }
}
