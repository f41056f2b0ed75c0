package com.m3839.sdk.common;

import com.m3839.sdk.common.http.callback.HttpCallback;
import com.m3839.sdk.common.util.Logger;
import com.m3839.sdk.common.util.ThreadPoster;

import java.io.EOFException;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;

import org.json.JSONObject;

public class PostJsonTask implements Runnable {
    public final HttpHelper client;

    public final String url;
    public final JSONObject jsonBody;
    public final HttpCallback callback;

    public PostJsonTask(HttpHelper client, String url, JSONObject jsonBody, HttpCallback callback) {
        this.client = client;
        this.url = url;
        this.jsonBody = jsonBody;
        this.callback = callback;
    }

    @Override
    public void run() {
        HttpURLConnection conn = null;

        try {
            Logger.logInfo(client.tag, "requestPost url:" + url);
            conn = HttpHelper.openConnection(client,url);

            // POST请求
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);

            //获取参数字符串
            PrintWriter out = new PrintWriter(conn.getOutputStream());

            String bodyStr = jsonBody.toString();
            //发送字符串参数
            out.write(bodyStr);

            // flush输出流的缓冲
            out.flush();

            //接收响应的数据流
            HttpHelper.handleResponse(client,conn, callback);

            out.close();

        } catch (final Exception e) {
            if (callback != null) ThreadPoster.runOnMainThread(new Runnable() {
              @Override
              public void run() {
                // Same mapping as PostFormTask.
                if (e instanceof UnknownHostException || e instanceof ConnectException
                        || e instanceof TimeoutException || e instanceof ProtocolException
                        || e instanceof IOException || e instanceof EOFException
                        || e instanceof SSLException || e instanceof SSLHandshakeException) {
                    Logger.logInfo(client.tag, "请检测网络:" + e.getMessage());
                    callback.onFailure(-4001, "请检测网络");
                } else {
                    callback.onFailure(-4000, e.getMessage());
                }
              }
            });
        } finally {
            HttpHelper.closeConnection(client,conn);
        }
    }
}
