// Stand-in for the member module's server (com.zallanor.member): phone codes, phone and WeChat login,
// phone binding, logout, account deletion, member packages and info, orders. Answers {code, message, data}
// and knows users by bearer token. A code it sends is printed to its log in place of the SMS. Payment is
// billing: it has no merchant account, so WeChat prepay is refused and orders stay unpaid.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class MemberStubServer {

    private static class User {
        int id;
        String phone;
        String unionId;
        String nickname;
        String avatar;
    }

    private final HttpServer server;
    private final JSONArray packages;
    private final SecureRandom random = new SecureRandom();
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    /** key: purpose + ":" + phone, e.g. "login:13800000000" */
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, JSONObject> orders = new LinkedHashMap<>();
    private int nextUserId = 1;
    private int nextOrderId = 1;

    private MemberStubServer() throws IOException {
        packages = JSON.parseArray(new String(Files.readAllBytes(Paths.get("stubs/member_packages.json")),
                StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
    }

    public static MemberStubServer start() {
        try {
            MemberStubServer s = new MemberStubServer();
            s.server.start();
            s.log("listening on " + s.baseUrl());
            return s;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void log(String line) {
        System.out.println("[MemberStubServer] " + line);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        JSONObject answer;
        try {
            answer = route(ex, ex.getRequestURI().getPath());
        } catch (RuntimeException e) {
            answer = reply(500, "服务器错误: " + e.getMessage(), null);
        }
        byte[] body = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject route(HttpExchange ex, String path) throws IOException {
        if (path.equals("/auth/code/login")) {
            return sendCode("login", form(ex).get("phone"));
        } else if (path.startsWith("/auth/login/phone/")) {
            return phoneLogin(json(ex));
        } else if (path.startsWith("/auth/login/wechat/")) {
            return wechatLogin(json(ex));
        } else if (path.startsWith("/member/packages-v2/")) {
            return reply(200, "", packages);
        }
        String token = tokenOf(ex);
        User user = token == null ? null : users.get(tokens.get(token));
        if (user == null) {
            return reply(401, "登录已失效", null);
        }
        switch (path) {
            case "/auth/code/bind":
                return sendCode("bind", form(ex).get("phone"));
            case "/auth/bind/phone":
                return bindPhone(user, json(ex));
            case "/auth/phone/status":
                return reply(200, "", user.phone != null);
            case "/auth/logout":
                tokens.remove(token);
                return reply(200, "已退出登录", null);
            case "/auth/cancellation":
                tokens.values().removeIf(id -> id == user.id);
                users.remove(user.id);
                log("user " + user.id + " deleted");
                return reply(200, "账户已注销", null);
            case "/order/create":
                return createOrder(user, form(ex));
            case "/order/prepareWxOrder":
                return orderOf(user, form(ex).get("orderNo")) == null ? reply(500, "订单不存在", null)
                        : reply(500, "微信支付通道未开通", null);
            case "/order/payStatus": {
                JSONObject order = orderOf(user, form(ex).get("orderNo"));
                if (order == null) {
                    return reply(500, "订单不存在", null);
                }
                JSONObject data = new JSONObject();
                data.put("payStatus", String.valueOf(order.getIntValue("pay_status")));
                return reply(200, "", data);
            }
            default:
                if (path.startsWith("/member/info-v2/")) {
                    // membership comes only from a paid order, and no order gets paid here
                    return reply(500, "无会员信息", null);
                }
                return reply(404, "not found: " + path, null);
        }
    }

    private JSONObject sendCode(String purpose, String phone) {
        if (phone == null || !phone.matches("^1\\d{10}$")) {
            return reply(500, "手机号格式不正确", null);
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(purpose + ":" + phone, code);
        log("SMS to " + phone + ": 验证码 " + code);
        return reply(200, "验证码已发送", null);
    }

    /** A code is good once, for the phone and purpose it was sent for. */
    private boolean useCode(String purpose, String phone, String code) {
        String key = purpose + ":" + phone;
        if (code == null || !code.equals(codes.get(key))) {
            return false;
        }
        codes.remove(key);
        return true;
    }

    private JSONObject phoneLogin(JSONObject body) {
        String phone = body.getString("phone");
        if (!useCode("login", phone, body.getString("code"))) {
            return reply(500, "验证码错误", null);
        }
        User user = null;
        for (User u : users.values()) {
            if (phone.equals(u.phone)) {
                user = u;
            }
        }
        if (user == null) {
            user = newUser();
            user.phone = phone;
            user.nickname = "用户" + phone.substring(7);
        }
        return loggedIn(user);
    }

    private JSONObject wechatLogin(JSONObject body) {
        String unionId = body.getString("union_id");
        if (unionId == null || unionId.isEmpty()) {
            return reply(500, "缺少union_id", null);
        }
        User user = null;
        for (User u : users.values()) {
            if (unionId.equals(u.unionId)) {
                user = u;
            }
        }
        if (user == null) {
            user = newUser();
            user.unionId = unionId;
        }
        user.nickname = body.getString("nick_name");
        user.avatar = body.getString("avatar");
        return loggedIn(user);
    }

    private User newUser() {
        User user = new User();
        user.id = nextUserId++;
        users.put(user.id, user);
        return user;
    }

    private JSONObject loggedIn(User user) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, user.id);
        JSONObject data = new JSONObject();
        JSONObject json = userJson(user);
        json.put("token", token);
        data.put("user", json);
        return reply(200, "登录成功", data);
    }

    private JSONObject bindPhone(User user, JSONObject body) {
        String phone = body.getString("phone");
        if (!useCode("bind", phone, body.getString("code"))) {
            return reply(500, "验证码错误", null);
        }
        for (User u : users.values()) {
            if (u != user && phone.equals(u.phone)) {
                return reply(500, "该手机号已绑定其他账号", null);
            }
        }
        user.phone = phone;
        return reply(200, "绑定成功", null);
    }

    private JSONObject createOrder(User user, Map<String, String> form) {
        JSONObject pkg = null;
        for (int i = 0; i < packages.size(); i++) {
            if (String.valueOf(packages.getJSONObject(i).getIntValue("id")).equals(form.get("packageId"))) {
                pkg = packages.getJSONObject(i);
            }
        }
        if (pkg == null) {
            return reply(500, "套餐不存在", null);
        }
        int id = nextOrderId++;
        JSONObject order = new JSONObject();
        order.put("id", id);
        order.put("order_no", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", id));
        order.put("user_id", user.id);
        order.put("app_id", form.get("appId"));
        order.put("package_days", pkg.getIntValue("days"));
        order.put("package_name", pkg.getString("name"));
        order.put("amount", pkg.getBigDecimal("price"));
        order.put("pay_type", 1);
        order.put("pay_status", 0);
        order.put("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        orders.put(order.getString("order_no"), order);
        log("order " + order.getString("order_no") + " created for user " + user.id + ": " + pkg.getString("name"));
        return reply(200, "", order);
    }

    private JSONObject orderOf(User user, String orderNo) {
        JSONObject order = orderNo == null ? null : orders.get(orderNo);
        return order != null && order.getIntValue("user_id") == user.id ? order : null;
    }

    private JSONObject userJson(User user) {
        JSONObject json = new JSONObject();
        json.put("id", user.id);
        json.put("phone", user.phone);
        json.put("union_id", user.unionId);
        json.put("nick_name", user.nickname);
        json.put("avatar", user.avatar);
        return json;
    }

    private static String tokenOf(HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        return auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : null;
    }

    private static String body(HttpExchange ex) throws IOException {
        return new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static JSONObject json(HttpExchange ex) throws IOException {
        JSONObject json = JSON.parseObject(body(ex));
        return json == null ? new JSONObject() : json;
    }

    private static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body(ex).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static JSONObject reply(int code, String message, Object data) {
        JSONObject json = new JSONObject();
        json.put("code", code);
        json.put("message", message);
        json.put("data", data);
        return json;
    }
}
