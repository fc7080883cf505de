// Stand-in for the frames server, which is not to be had here: a small HTTP server on this machine
// (loopback) at the port of the app's setting frames_server_url. It answers from its data file
// frames/frames.json (the sub-categories of each category) and serves the placeholder pictures of
// frames/images/ (thumbnails, and frames: a solid border round a clear middle).
//   GET subcategories?category=NAME -> {"sub_categories": [...]}, the data file's entries under NAME,
//       each "..._image_path" answered as an address on this server; 404 for a category it lacks.
//   GET images/FILE.png -> the picture; 404 when there is none.
package com.zalnetra.mvvideomaker.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zalnetra.mvvideomaker.R;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

public class FramesServer {
    private static final File ROOT = new File(System.getProperty("user.dir"), "stubs/com/zalnetra/mvvideomaker/stubs/frames");

    private final HttpServer server;

    private FramesServer(HttpServer server) {
        this.server = server;
    }

    /**
     * Starts the server at the port of the app's setting. While another run on this machine holds
     * the port, it waits (up to 2 minutes) for it.
     */
    public static FramesServer start() {
        URI url = URI.create(RuntimeEnvironment.getApplication().getString(R.string.frames_server_url));
        for (long end = System.currentTimeMillis() + 120000; ; ) {
            try {
                HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), url.getPort()), 0);
                server.createContext("/subcategories", FramesServer::subCategories);
                server.createContext("/images/", FramesServer::image);
                server.start();
                return new FramesServer(server);
            } catch (BindException e) {
                if (System.currentTimeMillis() > end) {
                    throw new IllegalStateException("frames server: port " + url.getPort() + " is taken", e);
                }
                try {
                    Thread.sleep(200);
                } catch (InterruptedException interrupted) {
                    throw new IllegalStateException(interrupted);
                }
            } catch (IOException e) {
                throw new IllegalStateException("frames server: port " + url.getPort(), e);
            }
        }
    }

    public void stop() {
        server.stop(0);
    }

    private static void subCategories(HttpExchange exchange) throws IOException {
        String category = null;
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] parts = pair.split("=", 2);
            if (parts.length == 2 && URLDecoder.decode(parts[0], "UTF-8").equals("category")) {
                category = URLDecoder.decode(parts[1], "UTF-8");
            }
        }
        JsonObject data;
        try (Reader reader = Files.newBufferedReader(new File(ROOT, "frames.json").toPath(), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        JsonElement list = category == null ? null : data.get(category);
        if (list == null || !list.isJsonArray()) {
            send(exchange, 404, "application/json", "{\"error\":\"no such category\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
        for (JsonElement entry : (JsonArray) list) {
            for (Map.Entry<String, JsonElement> field : entry.getAsJsonObject().entrySet()) {
                if (field.getKey().endsWith("_image_path")) {
                    field.setValue(new JsonPrimitive(base + field.getValue().getAsString()));
                }
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("sub_categories", list);
        send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void image(HttpExchange exchange) throws IOException {
        File file = new File(new File(ROOT, "images"), new File(exchange.getRequestURI().getPath()).getName());
        if (!file.isFile()) {
            send(exchange, 404, "text/plain", "no such picture".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
