package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Stand-in for the app's backend, which can't be had here: answers the API from stubs/data/api and serves
 * stubs/data/public, on this machine only, counting downloads while it runs.
 * Run: java stubs/backend/BackendStub.java [port]
 */
public class BackendStub {

    private static final Pattern WALLPAPER = Pattern.compile("\"id\":(\\d+),.*\"download\":(\\d+)");

    private final Path data;
    private final Map<String, Integer> downloads = new ConcurrentHashMap<>();

    private BackendStub(Path data) {
        this.data = data.toAbsolutePath().normalize();
    }

    public static HttpServer start(int port, Path data) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new BackendStub(data)::handle);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, Paths.get("stubs/data"));
        System.out.println("Backend stand-in on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Path file = data.resolve(path.substring(1) + (path.startsWith("/api/") ? ".json" : "")).normalize();
        String answer = null;
        if (path.startsWith("/api/download/")) {
            answer = download(path.substring("/api/download/".length()));
        } else if (path.startsWith("/api/") && Files.isRegularFile(file)) {
            // Links in the answers name this server as the client reached it
            answer = Files.readAllLines(file).stream().map(this::counted).collect(Collectors.joining("\n"))
                    .replace("http://localhost/", "http://" + exchange.getRequestHeaders().getFirst("Host") + "/");
        }
        byte[] body = answer != null ? answer.getBytes(StandardCharsets.UTF_8)
                : file.startsWith(data.resolve("public")) && Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        if (body != null) exchange.getResponseBody().write(body);
        exchange.close();
    }

    /** Counts one download of the wallpaper and answers with it; null when there is no such wallpaper. */
    private String download(String id) throws IOException {
        for (String line : Files.readAllLines(data.resolve("api/wallpapers.json"))) {
            Matcher matcher = WALLPAPER.matcher(line);
            if (matcher.find() && matcher.group(1).equals(id)) {
                downloads.merge(id, 1, Integer::sum);
                return "{\"data\":[" + counted(line).replaceAll(",$", "") + "]}";
            }
        }
        return null;
    }

    /** The line with its wallpaper's download count brought up to date. */
    private String counted(String line) {
        Matcher matcher = WALLPAPER.matcher(line);
        if (!matcher.find()) return line;
        int count = Integer.parseInt(matcher.group(2)) + downloads.getOrDefault(matcher.group(1), 0);
        return line.substring(0, matcher.start(2)) + count + line.substring(matcher.end(2));
    }
}
