package moreapps;

// Stand-in for the more-apps server: answers GET /moreapp.php?app_id=ID with {"moreapp": "<link>"}
// from apps.properties, 404 for an unknown or missing id. Binds 127.0.0.1 only.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class MoreAppsServer {

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8099);
    }

    public static HttpServer start(int port) throws IOException {
        Properties apps = new Properties();
        try (InputStream in = MoreAppsServer.class.getResourceAsStream("apps.properties")) {
            apps.load(in);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/moreapp.php", exchange -> answer(exchange, apps));
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange, Properties apps) throws IOException {
        String link = apps.getProperty(appId(exchange.getRequestURI().getRawQuery()));
        if (link == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        String json = "{\"moreapp\": \"" + link.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}";
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String appId(String query) {
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith("app_id=")) {
                    return URLDecoder.decode(pair.substring(7), StandardCharsets.UTF_8);
                }
            }
        }
        return "";
    }
}
