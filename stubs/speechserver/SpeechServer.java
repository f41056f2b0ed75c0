// Stand-in for the voice-ad SDK's ad service (loopback HTTP server); not the real service.
package speechserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedDeque;

import javax.imageio.ImageIO;

/**
 * STAND-IN for the voice-ad SDK's ad service, not the real service: an HTTP server on a loopback
 * port that answers the SDK's JSON calls from stubs/speechserver/ads.json ("$host" in it stands for
 * this server). shared() starts it once and points the SDK's setting, the system property
 * "speech.server", at it.
 *
 * ad/detail and ad/overPage answer the ad and its page for a logId; ad/next hands out the logIds of
 * the queue next in turn, then code 8018; live/goods answers the goods of an adId; experience/page
 * answers an app ad's experience page, experience/check whether the seconds used reach its duration;
 * the reports (live/num, ad/experience, event) are recorded; the interactive video's reports
 * (interact/..) are taken for the ads it knows. Every call is kept in requests (path and
 * body) and printed. GET /img/.. serves a placeholder image (a square coloured after its name, a GIF
 * for .gif), /video/.. a placeholder video, /page/.. its entry under "pages" (a page with a script) or
 * else a small web page, /apk/.. the demo game's APK
 * (target/task-game.apk, built by tools/aapt.sh).
 *
 * The read-paper task of a logId is its entry under "reads": read/start answers its read page (readUrl) and
 * openType; read/check answers the entry with totalReadTimes, the times that read page was fetched (read),
 * and result, whether that reached the entry's readsNeeded. Page fetches are counted.
 */
public class SpeechServer {
    public static final int NO_MORE_ADS = 8018;
    private static final Path DIR = Paths.get("stubs/speechserver");
    private static SpeechServer shared;

    public final String base;
    /** The logIds ad/next hands out, in turn. */
    public final Deque<String> next = new ConcurrentLinkedDeque<>();
    /** Every call: its path and JSON body. */
    public final List<Map.Entry<String, JsonObject>> requests = Collections.synchronizedList(new ArrayList<>());
    /** The times each page (its path) was fetched. */
    public final Map<String, Integer> pageViews = new ConcurrentHashMap<>();
    private final JsonObject data;

    public static synchronized SpeechServer shared() {
        if (shared == null) {
            try {
                shared = new SpeechServer();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            System.setProperty("speech.server", shared.base + "/");
        }
        return shared;
    }

    public SpeechServer() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        String json = new String(Files.readAllBytes(DIR.resolve("ads.json")), StandardCharsets.UTF_8).replace("$host", base);
        data = new JsonParser().parse(json).getAsJsonObject();
        reset();
    }

    /** Refills the ad/next queue from the data file and forgets the calls and page views. */
    public void reset() {
        next.clear();
        data.getAsJsonArray("next").forEach(id -> next.add(id.getAsString()));
        requests.clear();
        pageViews.clear();
    }

    /** The bodies of the calls to this path, oldest first. */
    public List<JsonObject> calls(String path) {
        List<JsonObject> bodies = new ArrayList<>();
        synchronized (requests) {
            for (Map.Entry<String, JsonObject> request : requests) if (request.getKey().equals(path)) bodies.add(request.getValue());
        }
        return bodies;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        if (path.startsWith("img/")) {
            send(exchange, 200, path.endsWith(".gif") ? "image/gif" : "image/png", placeholder(path));
        } else if (path.startsWith("video/")) {
            send(exchange, 200, "video/mp4", Files.readAllBytes(DIR.resolve("placeholder.mp4")));
        } else if (path.startsWith("apk/")) {
            send(exchange, 200, "application/vnd.android.package-archive", Files.readAllBytes(Paths.get("target/task-game.apk")));
        } else if (path.startsWith("page/")) {
            pageViews.merge("/" + path, 1, Integer::sum);
            JsonElement page = data.getAsJsonObject("pages").get(path.substring(5));
            String html = page != null ? page.getAsString() : "<html><body><h3>" + path.substring(5) + "</h3></body></html>";
            send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        } else {
            String body;
            try (InputStream in = exchange.getRequestBody()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            JsonObject request = body.isEmpty() ? new JsonObject() : new JsonParser().parse(body).getAsJsonObject();
            requests.add(new AbstractMap.SimpleEntry<>(path, request));
            System.out.println("speech: " + path + " " + body);
            send(exchange, 200, "application/json", answer(path, request).getBytes(StandardCharsets.UTF_8));
        }
    }

    private String answer(String path, JsonObject request) {
        switch (path) {
            case "ad/detail":
                return found(data.getAsJsonObject("ads"), string(request, "logId"));
            case "ad/overPage":
                return found(data.getAsJsonObject("overPages"), string(request, "logId"));
            case "live/goods":
                return found(data.getAsJsonObject("goods"), string(request, "adId"));
            case "ad/next":
                String logId = next.poll();
                return logId == null ? reply(NO_MORE_ADS, "没有更多广告了", null) : found(data.getAsJsonObject("ads"), logId);
            case "read/start":
                return found(data.getAsJsonObject("reads"), string(request, "logId"));
            case "read/check":
                JsonElement read = data.getAsJsonObject("reads").get(string(request, "logId"));
                return read == null ? reply(404, "no read task: " + string(request, "logId"), null) : reply(200, "ok", readCheck(read.getAsJsonObject()));
            case "experience/page":
                return found(data.getAsJsonObject("experiencePages"), string(request, "logId"));
            case "experience/check":
                JsonObject page = data.getAsJsonObject("experiencePages").getAsJsonObject(string(request, "logId"));
                if (page == null) return reply(404, "not found: " + string(request, "logId"), null);
                int duration = page.get("duration").getAsInt();
                JsonObject check = new JsonObject();
                check.addProperty("result", request.get("seconds").getAsLong() >= duration);
                check.addProperty("tips", "体验不足" + duration + "秒，请再体验一会儿");
                return reply(200, "ok", check);
            case "live/num":
            case "ad/experience":
            case "event":
                return reply(200, "ok", null);
            case "interact/success":
            case "interact/skip":
            case "interact/playComplete":
            case "interact/exit":
                String ad = string(request, "logId");
                return data.getAsJsonObject("ads").has(ad) ? reply(200, "ok", null) : reply(404, "not found: " + ad, null);
            default:
                return reply(404, "no such call: " + path, null);
        }
    }

    /** A read task's entry with its reads so far (the fetches of its read page) and whether they are enough. */
    private JsonObject readCheck(JsonObject read) {
        JsonObject check = read.deepCopy();
        int reads = pageViews.getOrDefault(URI.create(string(read, "readUrl")).getPath(), 0);
        check.addProperty("totalReadTimes", reads);
        check.addProperty("result", reads >= read.get("readsNeeded").getAsInt());
        return check;
    }

    private static String string(JsonObject request, String name) {
        JsonElement value = request.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static String found(JsonObject table, String key) {
        return table.has(key) ? reply(200, "ok", table.get(key)) : reply(404, "not found: " + key, null);
    }

    private static String reply(int code, String msg, JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        if (data != null) reply.add("data", data);
        return new Gson().toJson(reply);
    }

    /** A solid square whose colour follows the image's name, so different images tell apart. */
    private static byte[] placeholder(String name) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.6f, 0.9f));
        graphics.fillRect(0, 0, 64, 64);
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, name.endsWith(".gif") ? "gif" : "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
