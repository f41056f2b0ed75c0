// Stand-in for the sign-in routes of the SDK's service, served by SdkServer; not the real service.
package com.m3839.stub;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * STAND-IN for the sign-in part of the SDK's service (not the real service), served by SdkServer:
 * the login switch and privacy policy of a game ("game/init/loginSwitch"), the game's init
 * ("game/init"), the user grant ("user/grant", login in the KBU header as Base64 "uid|type|token")
 * and the devsdk.php actions getAccessToken and checkAlive. Answers come from the request and from
 * the games and accounts it holds: a login is valid while its token is the account's current one
 * (a login on another device replaces it, and the old one is then no longer alive).
 */
public class LoginRoutes {
    public static final String DEVSDK = "kuaibao/android/devsdk.php";

    /**
     * A game as the service knows it.
     */
    public static class Game {
        public final String gameId;
        public String name;
        /** Privacy policy text and how many days an agreement stays valid. */
        public String policy = "《用户协议》与《隐私政策》";
        public int policyDays = 7;
        /** Days a cached login stays valid; 1 in ejection asks the SDK to check the login is alive. */
        public int loginDays = 7;
        public int ejection;
        /** Set while the game is in maintenance. */
        public String maintenance;
        /** Off once the game is taken down. */
        public boolean online = true;

        Game(String gameId) {
            this.gameId = gameId;
            this.name = gameId;
        }
    }

    private final SdkServer server;
    private final Map<String, Game> games = new ConcurrentHashMap<>();
    private final Map<String, String> accessTokens = new ConcurrentHashMap<>();
    /** Accounts that must bind a phone first, and banned accounts. */
    public final Set<String> unbound = ConcurrentHashMap.newKeySet();
    public final Set<String> banned = ConcurrentHashMap.newKeySet();

    public LoginRoutes(SdkServer server) {
        this.server = server;
        server.route("game/init/loginSwitch", this::loginSwitch);
        server.route("game/init", this::init);
        server.route("user/grant", this::grant);
        server.route(DEVSDK, this::devsdk);
    }

    public Game game(String gameId) {
        return games.computeIfAbsent(gameId, Game::new);
    }

    private static JSONObject answer(int code, String msg, JSONObject data) throws JSONException {
        JSONObject o = new JSONObject().put("code", code).put("msg", msg);
        return data == null ? o : o.put("data", data);
    }

    /** The game of the request, or null when it is unknown. */
    private Game game(Map<String, String> f) {
        String gameId = f.get("gameId");
        return gameId == null ? null : games.get(gameId);
    }

    private JSONObject loginSwitch(Map<String, String> f, HttpExchange exchange) throws JSONException {
        Game game = game(f);
        if (game == null) return answer(1101, "游戏配置错误", null);
        if (!game.online) return answer(1006, "游戏已下架", null);
        return answer(1000, "ok", new JSONObject().put("status", 1).put("content", game.policy)
                .put("contentNet", game.policy).put("validity", game.policyDays));
    }

    private JSONObject init(Map<String, String> f, HttpExchange exchange) throws JSONException {
        Game game = game(f);
        if (game == null || !game.online) return answer(1006, "游戏不存在或已下架", null);
        if (game.maintenance != null) {
            return answer(1102, "维护中", new JSONObject().put("maintenanceContent", game.maintenance));
        }
        return answer(1000, "ok", new JSONObject().put("gameName", game.name).put("gameIcon", "")
                .put("validity", game.loginDays).put("ejection", game.ejection));
    }

    /** The account whose current login is "uid|type|token", or null. */
    private SdkServer.Account login(String uid, String type, String token) {
        SdkServer.Account a = uid == null ? null : server.account(uid);
        return a != null && token != null && token.equals(a.token) && (type == null || type.equals(a.type)) ? a : null;
    }

    private JSONObject grant(Map<String, String> f, HttpExchange exchange) throws JSONException {
        if (game(f) == null || !game(f).online) return answer(1006, "游戏不存在或已下架", null);
        String kbu = exchange.getRequestHeaders().getFirst("KBU");
        String[] parts = kbu == null ? new String[0]
                : new String(Base64.getDecoder().decode(kbu.trim()), StandardCharsets.UTF_8).split("\\|", -1);
        SdkServer.Account a = parts.length == 3 ? login(parts[0], parts[1], parts[2]) : null;
        if (a == null) return answer(2004, "登录信息无效，请重新登录", null);
        if (banned.contains(a.uid)) return answer(2003, "账号已被封禁", null);
        if (unbound.contains(a.uid)) return answer(2002, "请先绑定手机号", new JSONObject().put("content", "账号未绑定手机号，请先绑定"));
        return answer(1000, "ok", new JSONObject().put("fcm", 1));
    }

    private JSONObject devsdk(Map<String, String> f, HttpExchange exchange) throws JSONException {
        SdkServer.Account a = login(f.get("uid"), f.get("type"), f.get("user_token"));
        if ("getAccessToken".equals(f.get("a"))) {
            if (a == null) return SdkServer.reply(2002, "登录信息无效", null);
            String token = accessTokens.computeIfAbsent(a.uid + "|" + a.token, k -> UUID.randomUUID().toString());
            return SdkServer.reply(100, "ok", new JSONObject().put("access_token", token));
        }
        if ("checkAlive".equals(f.get("a"))) {
            if (f.get("uid") == null || f.get("uid").isEmpty()) return SdkServer.reply(1000, "参数错误", null);
            return SdkServer.reply(100, "ok", new JSONObject().put("alive", a != null));
        }
        return SdkServer.reply(1000, "未知操作", null);
    }
}
