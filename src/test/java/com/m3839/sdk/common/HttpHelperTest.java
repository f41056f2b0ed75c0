/*
 * Exercises HttpHelper.INSTANCE's GET, form POST and JSON POST against the SdkServer log endpoint,
 * along with its failure codes. Every request goes through run, which passes a fresh Reply as the
 * callback and pumps the main looper until that reply is done. Reply asserts inside each callback
 * that it runs on the main looper. The server echoes the fields it received under result, so
 * reading result.action back shows that the request's fields arrived intact, including a non-ASCII
 * form value.
 */
package com.m3839.sdk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Looper;

import com.m3839.sdk.common.http.callback.HttpCallback;
import com.m3839.stub.SdkServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HttpHelperTest {

    /** Records one reply and checks that it arrives on the main thread. */
    static class Reply implements HttpCallback {
        /**
         * Filled by onSuccess. It stays null when only onFailure runs.
         */
        String body;
        /**
         * Filled by onFailure only. It stays 0 after a success.
         */
        int code;
        /**
         * Set by both callbacks and polled by run to know that a reply has arrived.
         */
        boolean done;

        @Override
        public void onSuccess(String responseText) {
            // Throws inside the callback if the reply came on a worker thread.
            assertSame(Looper.getMainLooper(), Looper.myLooper());
            body = responseText;
            done = true;
        }

        @Override
        public void onFailure(int code, String responseText) {
            assertSame(Looper.getMainLooper(), Looper.myLooper());
            this.code = code;
            done = true;
        }
    }

    /**
     * The request must call a send method with the given Reply. Otherwise await fails with "timed
     * out" after 5 seconds.
     */
    private Reply run(java.util.function.Consumer<Reply> request) {
        Reply reply = new Reply();
        request.accept(reply);
        SdkTestSupport.await(() -> reply.done);
        return reply;
    }

    /**
     * Builds a new map on each call, so one request cannot change the fields of another.
     */
    private static Map<String, Object> fields(String action) {
        Map<String, Object> m = new HashMap<>();
        m.put("action", action);
        m.put("gameId", "7");
        return m;
    }

    @Test
    public void getFormPostAndJsonPostReachTheServerAndReplyOnTheMainThread() throws Exception {
        SdkServer server = SdkTestSupport.init();
        String url = server.url() + SdkServer.LOG;
        Map<String, String> headers = new HashMap<>();
        headers.put("sdkVersion", "1.1.0.0");

        Reply get = run(r -> HttpHelper.INSTANCE.sendGet(url, fields("get"), headers, r));
        assertEquals("get", new JSONObject(get.body).getJSONObject("result").getString("action"));

        Reply form = run(r -> HttpHelper.INSTANCE.sendPost(url, fields("form 表单"), headers, r));
        assertEquals("form 表单", new JSONObject(form.body).getJSONObject("result").getString("action"));

        JSONObject json = new JSONObject().put("action", "json").put("gameId", "7");
        Reply post = run(r -> HttpHelper.INSTANCE.sendJson(url, json, r));
        assertEquals("json", new JSONObject(post.body).getJSONObject("result").getString("action"));

        // An empty JSON body still reaches onSuccess: the 400 here is a code inside the response
        // body, not an HTTP status.
        Reply missing = run(r -> HttpHelper.INSTANCE.sendJson(url, new JSONObject(), r));
        assertEquals(400, new JSONObject(missing.body).getInt("code"));
    }

    @Test
    public void httpErrorsAndUnreachableHostsGoToOnFailure() {
        SdkServer server = SdkTestSupport.init();
        // An unknown path gives HTTP 404, which is passed to onFailure as the code.
        assertEquals(404, run(r -> HttpHelper.INSTANCE.sendGet(server.url() + "nothing", null, null, r)).code);

        // Nothing listens on port 1 of the loopback address, so every connection attempt fails.
        String dead = "http://127.0.0.1:1/";
        // A failed GET reports -4000, while a failed form POST and a failed JSON POST both report
        // -4001.
        assertEquals(-4000, run(r -> HttpHelper.INSTANCE.sendGet(dead, null, null, r)).code);
        assertEquals(-4001, run(r -> HttpHelper.INSTANCE.sendPost(dead, fields("x"), null, r)).code);
        assertEquals(-4001, run(r -> HttpHelper.INSTANCE.sendJson(dead, new JSONObject(), r)).code);
    }
}
