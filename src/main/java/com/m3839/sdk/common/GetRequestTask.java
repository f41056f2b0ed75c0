/*
 * Runnable that performs one HTTP GET. It appends params to url as a query, opens the connection
 * through HttpHelper, copies headers onto it as request properties, connects, and hands it to
 * HttpHelper.handleResponse, which reports to callback. Failures are posted to the main thread as
 * onFailure(-4000, message), and the connection is closed through HttpHelper in every case.
 */
package com.m3839.sdk.common;

import com.m3839.sdk.common.http.callback.HttpCallback;
import com.m3839.sdk.common.util.Logger;
import com.m3839.sdk.common.util.ThreadPoster;
import com.m3839.sdk.common.util.UrlUtil;

import java.net.HttpURLConnection;
import java.util.Iterator;
import java.util.Map;

public class GetRequestTask implements Runnable {
    public final HttpHelper client;
    public final String url;
    public final Map headers;
    public final Map params;
    public final HttpCallback callback;

    public GetRequestTask(HttpHelper client, String url, Map params, Map headers, HttpCallback callback) {
        this.client = client;
        this.url = url;
        this.params = params;
        this.headers = headers;
        this.callback = callback;
    }

    @Override
    public void run() {
        HttpURLConnection conn = null;

        try {
            //合并url和参数
            String fullUrl = UrlUtil.appendParams(url, params);
            Logger.logInfo(client.tag, "requestGet url:" + fullUrl);

            //创建连接
            conn = HttpHelper.openConnection(client,fullUrl);

            //预先设置Header
            if (headers != null && !headers.isEmpty()) {
                Iterator keys = headers.keySet().iterator();
                while (keys.hasNext()) {
                    // Keys and values are cast to String, so the raw maps must hold only strings;
                    // any other type throws ClassCastException and ends in the -4000 path.
                    String key = (String) keys.next();
                    conn.setRequestProperty(key, (String) headers.get(key));
                }
            }

            conn.setRequestMethod("GET");
            conn.connect();

            // Any exception before or during handleResponse is reported as -4000.
            HttpHelper.handleResponse(client,conn, callback);
        } catch (final Exception e) {
            // With no callback, a failure is dropped with nothing posted.
            if (callback != null) {
                // Unlike the POST tasks, no network errors are mapped to -4001.
                ThreadPoster.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(-4000, e.getMessage());
                    }
                });
            }
        } finally {
            HttpHelper.closeConnection(client,conn);
        }
    }
}
