// Stand-in for the VIP server the app reaches through the config's reserve "vipServer" (the real
// host can't be had here). It answers VipService's three form POSTs in plain text: "1", "0" or
// "error". It keeps the pre-orders and the union ids set as VIP, in memory, for as long as it runs.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class VipServer {
    private final HttpServer server;
    /** order_id → the fields antistress_add_non_vip.php was given. */
    private final Map<String, Map<String, String>> preOrders = new ConcurrentHashMap<>();
    private final Set<String> vipUnionIds = ConcurrentHashMap.newKeySet();

    private VipServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/antistress_is_vip.php", exchange -> answer(exchange, isVip(form(exchange))));
        server.createContext("/antistress_add_non_vip.php", exchange -> answer(exchange, addNonVip(form(exchange))));
        server.createContext("/antistress_set_as_vip.php", exchange -> answer(exchange, setAsVip(form(exchange))));
    }

    public static VipServer start() throws IOException {
        VipServer vipServer = new VipServer();
        vipServer.server.start();
        return vipServer;
    }

    public String baseUrl() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The pre-order kept under this order id, or null. */
    public Map<String, String> preOrder(String orderId) {
        return preOrders.get(orderId);
    }

    private String isVip(Map<String, String> form) {
        String unionId = form.get("union_id");
        if (isEmpty(unionId)) {
            return "error";
        }
        return vipUnionIds.contains(unionId) ? "1" : "0";
    }

    private String addNonVip(Map<String, String> form) {
        if (isEmpty(form.get("union_id")) || isEmpty(form.get("order_id"))) {
            return "error";
        }
        return preOrders.putIfAbsent(form.get("order_id"), form) == null ? "1" : "0";
    }

    /** Only an order pre-ordered for this union id turns it VIP. */
    private String setAsVip(Map<String, String> form) {
        String unionId = form.get("union_id");
        String orderId = form.get("order_id");
        if (isEmpty(unionId) || isEmpty(orderId)) {
            return "error";
        }
        Map<String, String> order = preOrders.get(orderId);
        if (order == null || !unionId.equals(order.get("union_id"))) {
            return "0";
        }
        vipUnionIds.add(unionId);
        return "1";
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        if (!"POST".equals(exchange.getRequestMethod())) {
            return form;
        }
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static void answer(HttpExchange exchange, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
