/*
 * Runnable that sends one form POST. Entries in params are set as request headers and logged,
 * while body is encoded by UrlUtil.buildQuery and written as the request body. The request body is
 * fully written and closed before HttpHelper.handleResponse reads the reply and reports to
 * callback. Exceptions are posted to the main thread: IOException and TimeoutException types
 * become -4001 with a fixed message, anything else -4000 with the exception message. The
 * connection is closed in every case.
 */
package com.m3839.sdk.common;

import com.m3839.sdk.common.http.callback.HttpCallback;
import com.m3839.sdk.common.util.Logger;
import com.m3839.sdk.common.util.ThreadPoster;
import com.m3839.sdk.common.util.UrlUtil;

import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;

public class PostFormTask implements Runnable {
    public final HttpHelper client;
    public final String url;
    public final Map body;
    public final Map params;
    public final HttpCallback callback;

    public PostFormTask(HttpHelper client, String url, Map params, Map body, HttpCallback callback) {
        this.client = client;
        this.url = url;
        this.params = params;
        this.body = body;
        this.callback = callback;
    }

    @Override
    public void run() {
        HttpURLConnection conn = null;

        try {
            Logger.logInfo(client.tag, "requestPost url:" + url);
            conn = HttpHelper.openConnection(client,url);
            if (params != null && !params.isEmpty()) {
                for (Iterator it = params.keySet().iterator(); it.hasNext(); ) {
                    String key = (String) it.next();
                    // Each header value is logged in full before it is set.
                    Logger.logInfo(client.tag, "param key:" + key + ",value:" + (String) params.get(key));
                    conn.setRequestProperty(key, (String) params.get(key));
                }
            }
            // POST请求
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);

            // 获取参数字符串
            String bodyStr = UrlUtil.buildQuery(body);
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());

            // 发送请求参数
            out.write(bodyStr.getBytes());
            // flush输出流的缓冲
            out.flush();
            //上传完成关闭数据流
            out.close();

            //接收响应的数据流
            HttpHelper.handleResponse(client,conn, callback);
        } catch (final Exception e) {
            // The runnable is posted even without a callback; the null check happens on the main
            // thread, where a null callback does nothing.
            ThreadPoster.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        // All listed types except TimeoutException are IOException subclasses, so
                        // in effect any IOException or TimeoutException maps to -4001.
                        if (e instanceof UnknownHostException || e instanceof ConnectException
                                || e instanceof TimeoutException || e instanceof ProtocolException
                                || e instanceof IOException || e instanceof EOFException
                                || e instanceof SSLException || e instanceof SSLHandshakeException) {
                            Logger.logInfo(client.tag, "网络连接异常:" + e.getMessage());
                            callback.onFailure(-4001, "网络连接异常");
                        } else {
                            callback.onFailure(-4000, e.getMessage());
                        }
                    }
                }
            });
        } finally {
            HttpHelper.closeConnection(client,conn);
        }
    }
}
