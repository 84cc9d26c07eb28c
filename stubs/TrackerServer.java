/*
 * Stand-in for the vehicle-tracking server, which is not rebuilt here: it answers the calls the app
 * makes from the records of a data file, so that the app can be started and tried on this machine.
 * Run: java stubs/TrackerServer.java [port] [data file]   (defaults: 8082 and stubs/data.txt)
 * Data file: one record a line, "<path> <JSON object>"; lines that start with # are skipped.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import static java.nio.charset.StandardCharsets.UTF_8;

public class TrackerServer {

    static final Map<String, List<String>> records = new HashMap<>();
    static final Set<String> sessions = new HashSet<>();
    static int nextCommandId = 1;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8082;
        for (String line : Files.readAllLines(Paths.get(args.length > 1 ? args[1] : "stubs/data.txt"))) {
            String[] record = line.split(" ", 2);
            if (record.length == 2 && !line.startsWith("#")) {
                records.computeIfAbsent(record[0], path -> new ArrayList<>()).add(record[1]);
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", TrackerServer::handle);
        server.start();
        System.out.println("Tracking server stand-in listening on port " + port);
    }

    static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        boolean post = exchange.getRequestMethod().equals("POST");
        String body = new String(exchange.getRequestBody().readAllBytes(), UTF_8);
        Map<String, List<String>> query = parameters(exchange.getRequestURI().getRawQuery());
        String cookie = String.valueOf(exchange.getRequestHeaders().getFirst("Cookie"));
        String reply = null;
        if (path.equals("/api/session") && post) {
            List<String> users = find(path, parameters(body));
            if (!users.isEmpty()) {
                String session = UUID.randomUUID().toString();
                sessions.add(session);
                exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + session + "; Path=/");
                reply = users.get(0);
            }
        } else if (sessions.contains(cookie.replaceAll(".*JSESSIONID=([^;]*).*", "$1"))) {
            if (path.equals("/api/commands/send") && post) {
                // The real tracking server passes a sent command on to the device; this stub only
                // numbers it, echoes the body and prints a line.
                reply = "{\"id\":" + nextCommandId++ + "," + body.trim().substring(1);
                System.out.println("Command " + field(body, "type") + " sent to device " + field(body, "deviceId"));
            } else if (path.equals("/api/users/notifications") && post) {
                StringJoiner fields = new StringJoiner(",", "{", "}");
                query.forEach((name, values) -> fields.add("\"" + name + "\":"
                        + (values.get(0).matches("-?[0-9.]+|true|false") ? values.get(0) : "\"" + values.get(0) + "\"")));
                reply = fields.toString();
            } else {
                // Any other path, GET or POST, returns the stored records for that path filtered
                // by the query. The real server computes these replies instead of reading them
                // from a file.
                reply = "[" + String.join(",", find(path, query)) + "]";
            }
        }
        byte[] bytes = (reply == null ? "{\"error\":\"Unauthorized\"}" : reply).getBytes(UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(reply == null ? 401 : 200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    /** The path's records whose fields match every parameter that names one of them. */
    static List<String> find(String path, Map<String, List<String>> parameters) {
        return records.getOrDefault(path, List.of()).stream().filter(record -> parameters.keySet().stream()
                .allMatch(name -> Optional.ofNullable(field(record, name)).map(parameters.get(name)::contains).orElse(true)))
                .collect(Collectors.toList());
    }

    static String field(String json, String name) {
        Matcher matcher = Pattern.compile("\"" + Pattern.quote(name) + "\"\\s*:\\s*\"?([^\",}]*)").matcher(json);
        return matcher.find() ? matcher.group(1) : null;
    }

    static Map<String, List<String>> parameters(String text) {
        Map<String, List<String>> parameters = new HashMap<>();
        for (String pair : text == null || text.isEmpty() ? new String[0] : text.split("&")) {
            String[] nameValue = pair.split("=", 2);
            parameters.computeIfAbsent(URLDecoder.decode(nameValue[0], UTF_8), name -> new ArrayList<>())
                    .add(nameValue.length > 1 ? URLDecoder.decode(nameValue[1], UTF_8) : "");
        }
        return parameters;
    }
}
