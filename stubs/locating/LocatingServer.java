// Stand-in for the locating server: answers RecordUploader's upload by looking each record's pseudo cell (plac, pcid) up in a cell table file.
package locating;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Table lines: "plac pcid longitude,latitude position words...". Request: a JSON object whose
 * "records" array holds flat objects with "_id", "plac" and "pcid". Reply:
 * {"status":"1","msg":"[{\"id\":..,\"latlng\":..,\"position\":..}]"}, latlng "NONE" for an
 * unknown cell. Run: java stubs/locating/LocatingServer.java stubs/locating/cells.txt 8080
 */
public class LocatingServer {
    private static final Pattern RECORD = Pattern.compile("\\{[^{}]*\\}");

    public static HttpServer start(File table, int port) throws IOException {
        final Map<String, String[]> cells = new HashMap<>();
        for (String line : Files.readAllLines(table.toPath(), StandardCharsets.UTF_8)) {
            String[] parts = line.trim().split("\\s+", 4);
            if (parts.length >= 3) {
                cells.put(parts[0] + " " + parts[1], new String[]{parts[2], parts.length > 3 ? parts[3] : ""});
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            StringBuilder results = new StringBuilder("[");
            Matcher record = RECORD.matcher(request);
            while (record.find()) {
                String r = record.group();
                String[] cell = cells.get(field(r, "plac") + " " + field(r, "pcid"));
                results.append(results.length() > 1 ? "," : "")
                        .append("{\"id\":").append(quote(field(r, "_id")))
                        .append(",\"latlng\":").append(quote(cell != null ? cell[0] : "NONE"))
                        .append(",\"position\":").append(quote(cell != null ? cell[1] : ""))
                        .append("}");
            }
            byte[] reply = ("{\"status\":\"1\",\"msg\":" + quote(results.append("]").toString()) + "}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        return server;
    }

    /** The value of "key" in a flat JSON object, quoted or not; "" when absent. */
    private static String field(String object, String key) {
        Matcher m = Pattern.compile("\"" + Pattern.quote(key) + "\"\\s*:\\s*\"?([^\",}]*)").matcher(object);
        return m.find() ? m.group(1).trim() : "";
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(new File(args[0]), Integer.parseInt(args[1]));
        System.out.println("Locating server on http://127.0.0.1:" + server.getAddress().getPort() + "/locate");
    }
}
