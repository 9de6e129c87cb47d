/*
 * Stand-in for the app's back end, which can't be had here. It answers getrelatedvideo.php from
 * videos.tsv beside this folder and serves the files in files/ under /files/ (404 when absent).
 * Start it from the project root: java stubs/server/stub/StubServer.java [port, default 8765]
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

public class StubServer {
    static final Path DIR = Paths.get("stubs", "server");

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/getrelatedvideo.php", StubServer::related);
        server.createContext("/files/", StubServer::file);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
    }

    /**
     * Answers the JSON array of album_id's videos other than video_id; with no video_id, all of them.
     */
    static void related(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        List<String> lines = Files.readAllLines(DIR.resolve("videos.tsv"));
        String[] names = lines.get(0).split("\t");
        StringJoiner array = new StringJoiner(",", "[", "]");
        for (String line : lines.subList(1, lines.size())) {
            String[] values = line.split("\t");
            if (values[1].equals(query.get("album_id")) && !values[0].equals(query.get("video_id"))) {
                StringJoiner object = new StringJoiner(",", "{", "}");
                for (int i = 0; i < names.length; i++) {
                    object.add(quote(names[i]) + ":" + quote(values[i]));
                }
                array.add(object.toString());
            }
        }
        send(exchange, 200, array.toString().getBytes(StandardCharsets.UTF_8));
    }

    static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static void file(HttpExchange exchange) throws IOException {
        Path file = DIR.resolve("files").resolve(exchange.getRequestURI().getPath().substring("/files/".length()));
        if (Files.isRegularFile(file)) {
            send(exchange, 200, Files.readAllBytes(file));
        } else {
            send(exchange, 404, new byte[0]);
        }
    }

    static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
