// Stand-in for ART, the artifact service, and for the Maven repository that it downloads from:
// a small local server for runs and tests, not the real service. Entries live in memory only.
// Start: java -cp target/depcheck.jar stubs/ArtService.java [port, default 8080] [Maven repository folder, default ~/.m2/repository]
//   POST /artifacts                                  JSON array of ArtRequest -> [{art_id, message}], 400 on an item without package_name or version
//   GET  /artifacts/search?package_name=..&store=..  the stored entries of that package and store, 404 when none
//   GET|HEAD /repo/<path>                            the file at <path> in the Maven repository folder, 404 when none

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class ArtService {

    private static final Map<String, JsonObject> entries = new LinkedHashMap<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path repository = Paths.get(args.length > 1 ? args[1] : System.getProperty("user.home") + "/.m2/repository");
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/artifacts", ArtService::create);
        server.createContext("/artifacts/search", ArtService::search);
        server.createContext("/repo/", exchange -> {
            Path file = repository.resolve(exchange.getRequestURI().getPath().substring("/repo/".length()));
            int status = Files.isRegularFile(file) ? 200 : 404;
            if (exchange.getRequestMethod().equals("HEAD")) {
                exchange.sendResponseHeaders(status, -1);
                exchange.close();
            } else {
                send(exchange, status, status == 200 ? Files.readAllBytes(file) : new byte[0]);
            }
        });
        server.start();
        System.out.println("ART stand-in listening on http://localhost:" + port);
    }

    private static synchronized void create(HttpExchange exchange) throws IOException {
        JsonArray requests = new Gson().fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), JsonArray.class);
        for (JsonElement request : requests) {
            JsonObject artifact = request.getAsJsonObject().getAsJsonObject("artifact");
            if (artifact == null || !artifact.has("package_name") || !artifact.has("version")) {
                send(exchange, 400, "artifact.package_name and artifact.version are required");
                return;
            }
        }
        JsonArray responses = new JsonArray();
        for (JsonElement request : requests) {
            JsonObject item = request.getAsJsonObject();
            JsonObject artifact = item.getAsJsonObject("artifact");
            String key = String.valueOf(item.get("store")) + "|" + artifact.get("package_name").getAsString() + "|" + artifact.get("version").getAsString();
            JsonObject response = new JsonObject();
            if (entries.containsKey(key)) {
                response.add("art_id", entries.get(key).get("art_id"));
                response.addProperty("message", "already exists");
            } else {
                item.addProperty("art_id", String.valueOf(entries.size() + 1));
                entries.put(key, item);
                response.add("art_id", item.get("art_id"));
                response.addProperty("message", "created");
            }
            responses.add(response);
        }
        send(exchange, 200, responses.toString());
    }

    private static synchronized void search(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
            String[] nameValue = pair.split("=", 2);
            query.put(nameValue[0], URLDecoder.decode(nameValue.length > 1 ? nameValue[1] : "", StandardCharsets.UTF_8));
        }
        JsonArray found = new JsonArray();
        for (JsonObject entry : entries.values()) {
            if (entry.getAsJsonObject("artifact").get("package_name").getAsString().equals(query.get("package_name"))
                    && new JsonPrimitive(query.get("store")).equals(entry.get("store"))) {
                found.add(entry);
            }
        }
        if (found.size() == 0) {
            send(exchange, 404, "no artifact " + query.get("package_name") + " in store " + query.get("store"));
        } else {
            send(exchange, 200, found.toString());
        }
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        send(exchange, status, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
