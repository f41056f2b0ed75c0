// Stand-in for the task wall's web server (task pages and APK downloads, loopback); not the real server.
package taskserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the task wall's web server (task pages and the tasks' APK downloads), for runs and tests.
 * Loopback, port 0. GET /{page}.html answers a small task page with the page-side functions the SDK calls
 * (onProgress, onAppUninstalled, refreshGame, callBindMobileWindow); GET /apk/{name} serves the given APK
 * file (with Range); GET /go/{name} redirects (302) to /apk/{name}; anything else is 404.
 */
public class TaskServer {

    public final HttpServer server;
    public final String base;
    private final File apk;

    public TaskServer(File apk) throws IOException {
        this.apk = apk;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/go/")) {
            exchange.getResponseHeaders().set("Location", "/apk/" + path.substring(4));
            exchange.sendResponseHeaders(302, -1);
        } else if (path.startsWith("/apk/") && apk.isFile()) {
            byte[] data = Files.readAllBytes(apk.toPath());
            String range = exchange.getRequestHeaders().getFirst("Range");
            int from = range != null && range.matches("bytes=\\d+-") ? Integer.parseInt(range.replaceAll("\\D", "")) : 0;
            from = Math.min(from, data.length);
            exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
            send(exchange, from > 0 ? 206 : 200, java.util.Arrays.copyOfRange(data, from, data.length));
        } else if (path.matches("/\\w+\\.html")) {
            String page = path.substring(1, path.length() - 5);
            String query = String.valueOf(exchange.getRequestURI().getQuery()).replace("<", "&lt;");
            String html = "<html><head><title>" + page + "</title><script>"
                    + "function show(t){document.getElementById('log').textContent=t}"
                    + "function onProgress(url,p,s){show(url+' '+p+'%'+(s===3?' failed':''))}"
                    + "function onAppUninstalled(){show('app uninstalled')}"
                    + "function refreshGame(){location.reload()}"
                    + "function callBindMobileWindow(){show('bind mobile')}"
                    + "</script></head><body><h3>" + page + "</h3><p>" + query + "</p><div id='log'></div></body></html>";
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            send(exchange, 200, html.getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
