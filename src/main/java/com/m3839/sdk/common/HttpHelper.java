/*
 * Sends GET, form POST and JSON POST requests by wrapping each call in a task object and handing
 * it to ExecutorHelper, so the public send methods return at once. The static helpers open a
 * connection with fixed timeouts and TLS set up, read the reply, and close it. A reply with status
 * 200 has its body read in full and is posted to the main thread as a CallbackTask. Any other
 * status is posted to the main thread as a ResponseTask that carries the code and the still-open
 * connection.
 */
package com.m3839.sdk.common;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;

import com.m3839.sdk.common.http.BaseHttpRequester;
import com.m3839.sdk.common.http.callback.HttpCallback;
import com.m3839.sdk.common.util.ExecutorHelper;
import com.m3839.sdk.common.util.ThreadPoster;

/*
 * 基于 HttpURLConnection 的网络引擎，目前使用到get、post、postJson
 */
public class HttpHelper extends BaseHttpRequester {

    /**
     * One shared instance, typed as the base requester so callers depend only on the send methods.
     */
    public static final BaseHttpRequester INSTANCE = new HttpHelper();

    @Override
    public void sendGet(String url, Map<String, Object> requestParam,
                           Map<String, String> headers, HttpCallback callback) {
        ExecutorHelper.execute(new GetRequestTask(this, url, requestParam, headers, callback));
    }

    @Override
    public void sendPost(String url, Map<String, Object> params,
                            Map<String, String> headers, HttpCallback callback) {
        ExecutorHelper.execute(new PostFormTask(this, url, headers, params, callback));
    }

    @Override
    public void sendJson(String url, JSONObject json, HttpCallback callback) {
        ExecutorHelper.execute(new PostJsonTask(this, url, json, callback));
    }


    public static HttpURLConnection openConnection(HttpHelper helper, String urlStr) throws IOException {
        URL urlOrg = new URL(urlStr);
        HttpURLConnection connection = (HttpURLConnection) urlOrg.openConnection();
        String protocol = urlStr.toUpperCase(); // 将地址统一转为大写进行比较

        if (protocol.startsWith("HTTPS")) {
            // 处理 HTTPS 参数，使用系统默认的证书校验和主机名校验
            HttpsURLConnection httpsURLConnection = (HttpsURLConnection) connection;
            SSLContext sslContext = null;
            try {
                // An SSL context initialised below with null key and trust managers, which makes
                // the JSSE provider fall back to its default managers and system trust store.
                sslContext = SSLContext.getInstance("SSL");
            } catch (NoSuchAlgorithmException noSuchAlgorithmException) {
                noSuchAlgorithmException.printStackTrace();
            }
            try {
                sslContext.init(null, null, new SecureRandom());
            } catch (KeyManagementException keyManagementException) {
                keyManagementException.printStackTrace();
            }
            httpsURLConnection.setSSLSocketFactory(sslContext.getSocketFactory());
        }
        // Copies the JVM-wide follow-redirects default onto this one connection.
        connection.setInstanceFollowRedirects(HttpURLConnection.getFollowRedirects());
        // Connect and read limits are separate, and the read limit applies to each blocking read,
        // so a slow body can take longer than 7 seconds in total.
        connection.setConnectTimeout(7000); // 7秒超时
        connection.setReadTimeout(7000); // 7秒超时
        connection.setRequestProperty("Connection", "Keep-Alive");
        // Turns off the HTTP response cache, so each call reaches the server.
        connection.setUseCaches(false);
        return connection;
    }

    public static void closeConnection(HttpHelper helper, HttpURLConnection conn) {
        // A null connection is ignored, so callers can close one that never opened.
        if (conn != null) {
            conn.disconnect();
        }
    }

    public static void handleResponse(HttpHelper helper, HttpURLConnection connection, HttpCallback callback) throws IOException {
        // If the request has not been sent yet, this sends it and blocks until the status line
        // arrives.
        int responseCode = connection.getResponseCode();
        // Only exactly 200 counts as success; 201 or 204 take the non-200 branch.
        boolean isSuccess = (responseCode == HttpURLConnection.HTTP_OK);

        if (isSuccess) {
            // 处理成功情况
            InputStream inputStream = connection.getInputStream();
            // The body is always decoded as UTF-8, whatever charset the server declares.
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            StringBuffer stringBuffer = new StringBuffer();
            String line;
            // readLine strips line breaks, so a body "a\nb" reaches the callback as "ab".
            while ((line = reader.readLine()) != null) {
                stringBuffer.append(line);
            }
            reader.close();
            String responseMessage = stringBuffer.toString();

            // 在主线程中执行回调
            ThreadPoster.runOnMainThread(new CallbackTask(helper, callback, responseMessage));
        } else {
            // 处理非200状态码
            int statusCode = responseCode;

            // 在主线程中执行回调
            ThreadPoster.runOnMainThread(new ResponseTask(helper, callback, statusCode, connection));
        }
    }
}
