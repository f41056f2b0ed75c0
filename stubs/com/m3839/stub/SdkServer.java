// Stand-in for the SDK's sign-in and anti-addiction service (loopback HTTP server); not the real service.
package com.m3839.stub;

import com.m3839.sdk.common.ProdUrlConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * STAND-IN for the SDK's sign-in and anti-addiction service (every host in ProdUrlConfig), not the
 * real service: an HTTP server on a loopback port that answers from the request and from the
 * accounts it holds. Start it with start(), point the SDK at it with the system property
 * "m3839.server" set to url(). Routes so far: the heartbeat ("hykb/heartbeat") and the log report
 * ("sdkLog/"); more routes are added with route(path, handler).
 *
 * Heartbeat rules: an unknown uid gets 401, a KBU header that does not match the account's login
 * 403, an anti token other than the session's 402. A verified adult (idcardStatus 1) may play (100).
 * Everyone else plays from an allowance of seconds: a new session gets 200 with the clock settings
 * and the popups due at 300 and 60 seconds left; an unverified player (idcardStatus 0) gets 202 with
 * the real-name dialog instead; 201 carries a tip once no more than 600 seconds are left; when the
 * allowance is used up play is banned for restSeconds (203, with the seconds until play may start).
 */
public class SdkServer {
    public static final String HEARTBEAT = "hykb/heartbeat";
    public static final String LOG = "sdkLog/";

    /**
     * A player as the service knows it.
     */
    public static class Account {
        public final String uid;
        public String nick;
        public String type;
        /** Login token. */
        public String token;
        /** 0 not verified, 1 verified adult, 2 verified minor. */
        public int idcardStatus;
        /** Seconds of play per window. */
        public int allowance = 3600;
        /** Seconds played in the current window. */
        public int played;
        /** Until when (ms) play is banned. */
        public long bannedUntil;
        public String antiToken;
        int lastDuration;

        Account(String uid) {
            this.uid = uid;
        }
    }

    /** Seconds play stays banned once an allowance is used up. */
    public volatile int restSeconds = 3600;
    /** Heartbeat interval handed to the clients, in seconds. */
    public volatile int interval = 60;
    /** Every request's path and fields (form, query and JSON fields), oldest first. */
    public final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<>());

    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final HttpServer server;
    /** The sign-in routes (LoginRoutes). */
    public final LoginRoutes login;

    public interface Route {
        JSONObject answer(Map<String, String> fields, HttpExchange exchange) throws JSONException;
    }

    private SdkServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        route(HEARTBEAT, this::heartbeat);
        route(LOG, this::log);
        login = new LoginRoutes(this);
    }

    private static SdkServer shared;

    /**
     * The one server of this process, started on first use, with "m3839.server" pointing at it
     * (the SDK reads some hosts once, so all tests of a run share it).
     */
    public static synchronized SdkServer shared() {
        if (shared == null) {
            shared = start();
            System.setProperty(ProdUrlConfig.SERVER_PROPERTY, shared.url());
        }
        return shared;
    }

    public static SdkServer start() {
        try {
            SdkServer s = new SdkServer();
            s.server.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Base URL with a trailing slash, e.g. "http://127.0.0.1:40123/". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public Account account(String uid) {
        return accounts.computeIfAbsent(uid, Account::new);
    }

    public void route(String path, Route route) {
        server.createContext("/" + path, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body;
                int status = 200;
                try {
                    Map<String, String> fields = fields(exchange);
                    fields.put("path", path);
                    requests.add(fields);
                    body = route.answer(fields, exchange).toString().getBytes(StandardCharsets.UTF_8);
                } catch (Exception e) {
                    status = 500;
                    body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
                }
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(status, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        });
    }

    /** Query, form and JSON body fields of a request. */
    public static Map<String, String> fields(HttpExchange exchange) throws IOException, JSONException {
        Map<String, String> fields = new HashMap<>();
        parseQuery(exchange.getRequestURI().getRawQuery(), fields);
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        String body = buf.toString(StandardCharsets.UTF_8.name()).trim();
        if (body.startsWith("{")) {
            JSONObject json = new JSONObject(body);
            for (java.util.Iterator<String> it = json.keys(); it.hasNext(); ) {
                String k = it.next();
                fields.put(k, json.optString(k));
            }
        } else {
            parseQuery(body, fields);
        }
        return fields;
    }

    private static void parseQuery(String query, Map<String, String> into) throws IOException {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    public static JSONObject reply(int code, String message, JSONObject result) throws JSONException {
        JSONObject o = new JSONObject().put("code", code).put("message", message).put("msg", message);
        if (result != null) o.put("result", result);
        return o;
    }

    private JSONObject log(Map<String, String> f, HttpExchange exchange) throws JSONException {
        if (isEmpty(f.get("action")) || isEmpty(f.get("gameId"))) {
            return reply(400, "action and gameId are required", null);
        }
        return reply(100, "ok", new JSONObject().put("action", f.get("action")).put("userId", f.get("userId")));
    }

    private synchronized JSONObject heartbeat(Map<String, String> f, HttpExchange exchange) throws JSONException {
        Account a = accounts.get(String.valueOf(f.get("uid")));
        if (a == null) return reply(401, "用户未登录", null);
        String kbu = exchange.getRequestHeaders().getFirst("KBU");
        if (kbu != null) {
            String login = new String(Base64.getDecoder().decode(kbu), StandardCharsets.UTF_8);
            if (!login.equals(a.uid + "|" + a.type + "|" + a.token)) return reply(403, "登录信息无效", null);
        }
        String token = f.get("token");
        int duration = parseInt(f.get("duration"));
        boolean newSession = isEmpty(token) || "null".equals(token);
        if (newSession) {
            a.antiToken = UUID.randomUUID().toString();
            a.lastDuration = 0;
        } else if (!token.equals(a.antiToken)) {
            return reply(402, "防沉迷token失效", null);
        }
        a.played += Math.max(0, duration - a.lastDuration);
        a.lastDuration = duration;

        JSONObject result = new JSONObject().put("token", a.antiToken).put("idcard_status", a.idcardStatus)
                .put("interval", interval);
        if (a.idcardStatus == 1) return reply(100, "可正常游戏", result.put("time_remaining", 0));

        long now = System.currentTimeMillis();
        if (now >= a.bannedUntil && a.bannedUntil > 0) {
            a.bannedUntil = 0;
            a.played = 0;
        }
        int remaining = a.allowance - a.played;
        if (a.bannedUntil == 0 && remaining <= 0) {
            a.bannedUntil = now + restSeconds * 1000L;
        }
        if (a.bannedUntil > 0) {
            int wait = (int) ((a.bannedUntil - now + 999) / 1000);
            JSONObject ban = pop(1, "游戏时间已用完", "今日游戏时间已用完，请合理安排游戏时间。")
                    .put("before_start", wait)
                    .put("before_start_text", "距离可游戏时间还有 %before_start%")
                    .put("before_start_format", "%min%分%sec%秒")
                    .put("buttons", new JSONArray().put(button("退出游戏", "exit_game")))
                    .put("switch_account_button", new JSONObject().put("show", true).put("name", "切换账号").put("func", "switch"));
            return reply(203, "禁止游戏", result.put("time_remaining", 0).put("pop_config", new JSONArray().put(ban)));
        }
        result.put("time_remaining", remaining).put("countdown", new JSONArray()
                .put(pop(2, "剩余时间提醒", "游戏时间还剩5分钟").put("moment", 300))
                .put(pop(1, "剩余时间提醒", "游戏时间还剩1分钟，请做好下线准备。").put("moment", 60)
                        .put("buttons", new JSONArray().put(button("知道了", "exit_popup")))));
        if (a.idcardStatus == 0 && newSession) {
            JSONObject realName = pop(1, "实名认证", "根据国家规定，游戏用户需要进行实名认证。")
                    .put("buttons", new JSONArray().put(button("稍后再说", "exit_popup")).put(button("去实名", "wssfxx")));
            return reply(202, "未实名", result.put("pop_config", new JSONArray().put(realName)));
        }
        if (!newSession && remaining <= 600) {
            JSONObject tip = pop(2, "剩余时间提醒", "游戏时间还剩" + (remaining + 59) / 60 + "分钟")
                    .put("link", new JSONObject().put("name", "详情"));
            return reply(201, "剩余时间提醒", result.put("pop_config", new JSONArray().put(tip)));
        }
        return reply(200, "ok", result);
    }

    private static JSONObject pop(int type, String title, String content) throws JSONException {
        return new JSONObject().put("type", type).put("title", title).put("content", content);
    }

    private static JSONObject button(String name, String func) throws JSONException {
        return new JSONObject().put("name", name).put("func", func);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
