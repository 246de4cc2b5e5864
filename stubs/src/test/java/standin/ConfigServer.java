// Stand-in for the app's config server (ApiConfig.baseUrl): answers api/queryConfigByKey and api/getPolicy from a JSON file.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

public final class ConfigServer {
    private final HttpServer server;
    private final Path dataFile;

    private ConfigServer(HttpServer server, Path dataFile) {
        this.server = server;
        this.dataFile = dataFile;
    }

    // The data file maps each path ("api/queryConfigByKey", "api/getPolicy") to {form value: reply}.
    public static ConfigServer start(int port, Path dataFile) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ConfigServer config = new ConfigServer(server, dataFile);
        server.createContext("/", config::handle);
        server.start();
        return config;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/m/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String field = path.endsWith("/api/queryConfigByKey") ? "key" : path.endsWith("/api/getPolicy") ? "umengid" : null;
        int status = 404;
        String reply = "";
        if (field != null && "POST".equals(exchange.getRequestMethod())) {
            Map<String, String> form = new HashMap<>();
            Scanner scanner = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
            String body = scanner.hasNext() ? scanner.next() : "";
            for (String pair : body.split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2) form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
            }
            JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8)).getAsJsonObject();
            JsonObject replies = data.getAsJsonObject(path.substring(path.lastIndexOf("/api/") + 1));
            String key = form.get(field);
            JsonElement found = replies == null || key == null ? null : replies.get(key);
            if (found == null) {
                JsonObject missing = new JsonObject();
                missing.addProperty("code", 404);
                missing.addProperty("msg", "no entry for " + field + "=" + key);
                found = missing;
            }
            status = 200;
            reply = found.toString();
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    // Usage: ConfigServer <port, 0 = any free> <data file>; prints the base url and serves until stopped.
    public static void main(String[] args) throws IOException {
        System.out.println(start(Integer.parseInt(args[0]), Paths.get(args[1])).baseUrl());
    }
}
