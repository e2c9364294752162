// Stand-in for the holiday lookup service HolidayAPI asks (GET /api/holiday.php?d=yyyyMMdd, answer
// {"yyyyMMdd": "type"}: "0" working day, "1" weekend, "3" holiday, or the type as a number, as in
// {"20180101": 3}), which can't be had here. It answers
// from a small table of dates and with {} for a date the table lacks. HolidayAPI's URL is plain http,
// so a run points it here with the JVM proxy settings http.proxyHost=127.0.0.1, http.proxyPort=<port>:
// the request then arrives in absolute form and only its d parameter is read.
package stubserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HolidayServer {

    private final HttpServer server;
    private final Map<String, String> table = new ConcurrentHashMap<>();

    private HolidayServer(HttpServer server) {
        this.server = server;
        // New Year, Spring Festival, Qingming, Labour Day and National Day of 2025 and 2026, and the
        // weekend days worked in their place.
        String[] holidays = {"20250101", "20250129", "20250130", "20250131", "20250404", "20250501",
                "20250502", "20251001", "20251002", "20251003", "20260101", "20260217", "20260218",
                "20260405", "20260501", "20261001", "20261002", "20261003"};
        for (String d : holidays) put(d, "3");
        for (String d : new String[]{"20250126", "20250208", "20250427", "20250928", "20251011"}) put(d, "0");
    }

    public static HolidayServer start() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        HolidayServer s = new HolidayServer(http);
        http.createContext("/", exchange -> {
            String day = null;
            String query = exchange.getRequestURI().getRawQuery();
            if (query != null) {
                for (String pair : query.split("&")) {
                    if (pair.startsWith("d=")) day = URLDecoder.decode(pair.substring(2), "UTF-8");
                }
            }
            String type = day == null ? null : s.table.get(day);
            byte[] body = (type == null ? "{}" : "{\"" + day + "\":" + type + "}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        http.start();
        return s;
    }

    /** Adds a date (yyyyMMdd) to the table with its type, or takes it out when type is null. */
    public void put(String day, String type) {
        if (type == null) table.remove(day);
        else table.put(day, "\"" + type + "\"");
    }

    /** Adds a date (yyyyMMdd) whose type the answer gives as a JSON number. */
    public void putNumber(String day, int type) {
        table.put(day, String.valueOf(type));
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }
}
