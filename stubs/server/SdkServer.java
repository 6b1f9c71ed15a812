// Stand-in for the SDK's account and payment server (a sign-in and billing service, not rebuilt):
// a small in-memory HTTP server on the JDK's com.sun.net.httpserver that answers the SDK's form
// posts (app.auth.*) under /v1 with JSON in the model classes' field names (AppInfo, UserInfo,
// PayItem, ServerOrder). errorCode 0 means success; any other code comes with an errorMessage.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Start with {@link #start()}, point the SDK at {@link #baseUrl()} (system property sdk.api.url)
 * and {@link #stop()} it when done. All state is public so tests can read and change it.
 */
public class SdkServer {

    // Error codes, one per kind of failure. 28 is the code the SDK's LoginFlow knows.
    public static final int ERR_MISSING = 10;        // a required parameter is empty
    public static final int ERR_LOGIN = 11;          // unknown email or wrong password
    public static final int ERR_TOKEN = 12;          // unknown user, wrong or expired token
    public static final int ERR_OLD_PASSWORD = 13;   // mofpwd: old password does not match
    public static final int ERR_CODE = 14;           // confirmcode: wrong or no code
    public static final int ERR_RESET_TOKEN = 15;    // resetpwd: wrong reset token
    public static final int ERR_PRODUCT = 20;        // regordernew: product not in the catalogue
    public static final int ERR_ORDER = 21;          // confirmorder: unknown order
    public static final int ERR_ORDER_USER = 22;     // confirmorder: order of another user
    public static final int ERR_PAID = 23;           // confirmorder: order already paid
    public static final int ERR_EMAIL_TAKEN = 28;    // reg / bind: email already taken
    public static final int ERR_NOT_FOUND = 404;     // unknown path

    /** How long a token lasts, in seconds. */
    public static final long TOKEN_LIFETIME = 30L * 24 * 3600;

    /** One account. status is 1 for a guest until it binds an email, else 2 (email bound). */
    public static class User {
        public String userId;
        public String loginName;
        public String email;
        public String password;
        public String token;
        /** Unix time in seconds, as a string. */
        public String tokenExpire;
        public int status = 1;
        public int flag = 0;
        public boolean guest;
    }

    /** The app's config, answered by /user/init as AppInfo. A test may change any entry. */
    public final Map<String, Object> config = Collections.synchronizedMap(new LinkedHashMap<String, Object>());
    /** Product id -> price in USD, e.g. "coins_1" -> "0.99". Kept in insertion order. */
    public final Map<String, String> catalogue = Collections.synchronizedMap(new LinkedHashMap<String, String>());
    /** userId -> user. */
    public final Map<String, User> users = new ConcurrentHashMap<>();
    /** orderId -> order (userId, cpOrderId, serverId, goodsId, roleId, itemid, price, unit, status, ...). */
    public final Map<String, Map<String, String>> orders = new ConcurrentHashMap<>();
    /** email -> the last code sent to it. */
    public final Map<String, String> codes = new ConcurrentHashMap<>();
    /** email -> the reset token that the right code gave. */
    public final Map<String, String> resetTokens = new ConcurrentHashMap<>();
    /** Forms received at /user/extdata and /user/registerpushtoken. */
    public final List<Map<String, String>> extData = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> pushTokens = new CopyOnWriteArrayList<>();

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer http;
    private int nextUserId = 100001;
    private int nextOrderId = 1;

    private SdkServer(HttpServer http) {
        this.http = http;
        config.put("is_show_list", 0);
        config.put("assativeOpen", 0);
        config.put("enableMultiGuestAccount", 3);
        config.put("itemids", new int[]{18});
        config.put("flag", 0);
        config.put("storeStatus", 1);
        config.put("supportMail", "support@example.com");
        config.put("website", "https://example.com");
        config.put("language", "en");
        catalogue.put("coins_1", "0.99");
        catalogue.put("coins_2", "4.99");
        catalogue.put("coins_3", "9.99");
    }

    /** Binds 127.0.0.1 on a free port and starts serving. */
    public static SdkServer start() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        final SdkServer server = new SdkServer(http);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                server.handle(exchange);
            }
        });
        http.start();
        return server;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The user with this email, or null. */
    public synchronized User user(String email) {
        for (User u : users.values()) {
            if (u.email != null && u.email.equalsIgnoreCase(email)) {
                return u;
            }
        }
        return null;
    }

    /** The last code sent to this email, or null. */
    public String codeFor(String email) {
        return codes.get(email.toLowerCase());
    }

    public Map<String, String> order(String orderId) {
        return orders.get(orderId);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/v1/order/reqserverorder")) {
                String query = exchange.getRequestURI().getRawQuery();
                if ("POST".equals(exchange.getRequestMethod())) {
                    query = readBody(exchange);
                }
                send(exchange, 200, "text/html; charset=utf-8", orderPage(parseForm(query)));
                return;
            }
            Map<String, String> form = parseForm(readBody(exchange));
            JsonObject reply = answer(path, form);
            int status = reply.get("errorCode").getAsInt() == ERR_NOT_FOUND ? 404 : 200;
            send(exchange, status, "application/json; charset=utf-8", gson.toJson(reply));
        } finally {
            exchange.close();
        }
    }

    private JsonObject answer(String path, Map<String, String> form) {
        switch (path) {
            case "/v1/user/init": return init(form);
            case "/v1/user/reg": return register(form);
            case "/v1/user/login": return login(form);
            case "/v1/user/quicklogin": return quickLogin(form);
            case "/v1/user/bind": return bind(form);
            case "/v1/user/mofpwd": return modifyPassword(form);
            case "/v1/user/sendcode": return sendCode(form);
            case "/v1/user/confirmcode": return confirmCode(form);
            case "/v1/user/resetpwd": return resetPassword(form);
            case "/v1/item/config": return itemConfig(form);
            case "/v1/order/regordernew": return registerOrder(form);
            case "/v1/order/confirmorder": return confirmOrder(form);
            case "/v1/user/extdata":
                extData.add(form);
                return ok();
            case "/v1/user/registerpushtoken":
                pushTokens.add(form);
                return ok();
            default:
                return error(ERR_NOT_FOUND, "No such path: " + path);
        }
    }

    private JsonObject init(Map<String, String> form) {
        if (empty(form.get("appkey"))) {
            return error(ERR_MISSING, "appkey is empty");
        }
        Map<String, Object> copy;
        synchronized (config) {
            copy = new LinkedHashMap<>(config);
        }
        JsonObject reply = gson.toJsonTree(copy).getAsJsonObject();
        reply.addProperty("errorCode", 0);
        return reply;
    }

    private JsonObject register(Map<String, String> form) {
        String email = form.get("email");
        String password = form.get("password");
        if (empty(email) || empty(password)) {
            return error(ERR_MISSING, "Email and password are required");
        }
        if (user(email) != null) {
            return error(ERR_EMAIL_TAKEN, "This email is already registered");
        }
        User u = new User();
        u.userId = String.valueOf(nextUserId++);
        u.email = email;
        u.loginName = email;
        u.password = password;
        u.token = UUID.randomUUID().toString();
        u.guest = "1".equals(form.get("isguest"));
        u.status = u.guest ? 1 : 2;
        users.put(u.userId, u);
        return userReply(u);
    }

    private JsonObject login(Map<String, String> form) {
        User u = user(form.get("email"));
        if (u == null || !u.password.equals(form.get("password"))) {
            return error(ERR_LOGIN, "Wrong email or password");
        }
        return userReply(u);
    }

    private JsonObject quickLogin(Map<String, String> form) {
        User u = tokenUser(form.get("userId"), form.get("access_token"));
        if (u == null) {
            return error(ERR_TOKEN, "Login expired, please sign in again");
        }
        return userReply(u);
    }

    private JsonObject bind(Map<String, String> form) {
        String token = empty(form.get("access_token")) ? form.get("token") : form.get("access_token");
        User u = tokenUser(form.get("userId"), token);
        if (u == null) {
            return error(ERR_TOKEN, "Login expired, please sign in again");
        }
        String email = form.get("email");
        String password = form.get("password");
        if (empty(email) || empty(password)) {
            return error(ERR_MISSING, "Email and password are required");
        }
        User owner = user(email);
        if (owner != null && owner != u) {
            return error(ERR_EMAIL_TAKEN, "This email is already registered");
        }
        u.email = email;
        u.loginName = email;
        u.password = password;
        u.status = 2;
        u.guest = false;
        return userReply(u);
    }

    private JsonObject modifyPassword(Map<String, String> form) {
        User u = tokenUser(form.get("userId"), form.get("access_token"));
        if (u == null) {
            return error(ERR_TOKEN, "Login expired, please sign in again");
        }
        if (!u.password.equals(form.get("oldPassword"))) {
            return error(ERR_OLD_PASSWORD, "The old password is wrong");
        }
        if (empty(form.get("newPassword"))) {
            return error(ERR_MISSING, "The new password is empty");
        }
        u.password = form.get("newPassword");
        return userReply(u);
    }

    private JsonObject sendCode(Map<String, String> form) {
        String email = form.get("email");
        if (empty(email) || user(email) == null) {
            return error(ERR_LOGIN, "No account with this email");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(email.toLowerCase(), code);
        // The mail that a real server would send.
        System.out.println("sendcode " + email + " " + code);
        return ok();
    }

    private JsonObject confirmCode(Map<String, String> form) {
        String email = form.get("email");
        User u = user(email);
        String code = empty(email) ? null : codes.get(email.toLowerCase());
        if (u == null || code == null || !code.equals(form.get("code"))) {
            return error(ERR_CODE, "Wrong verification code");
        }
        codes.remove(email.toLowerCase());
        String resetToken = UUID.randomUUID().toString();
        resetTokens.put(email.toLowerCase(), resetToken);
        JsonObject reply = userReply(u);
        reply.addProperty("resetPwdToken", resetToken);
        return reply;
    }

    private JsonObject resetPassword(Map<String, String> form) {
        String email = form.get("email");
        User u = user(email);
        String resetToken = empty(email) ? null : resetTokens.get(email.toLowerCase());
        if (u == null || resetToken == null || !resetToken.equals(form.get("resetPwdToken"))) {
            return error(ERR_RESET_TOKEN, "The reset link has expired, please ask for a new code");
        }
        if (empty(form.get("newPassword"))) {
            return error(ERR_MISSING, "The new password is empty");
        }
        resetTokens.remove(email.toLowerCase());
        u.password = form.get("newPassword");
        return userReply(u);
    }

    private JsonObject itemConfig(Map<String, String> form) {
        // The same product list for every pay channel asked (form "paychannel").
        String ids;
        synchronized (catalogue) {
            ids = String.join(",", catalogue.keySet());
        }
        JsonObject reply = ok();
        reply.addProperty("goodsid", ids);
        return reply;
    }

    private JsonObject registerOrder(Map<String, String> form) {
        User u = tokenUser(form.get("userId"), form.get("access_token"));
        if (u == null) {
            return error(ERR_TOKEN, "Login expired, please sign in again");
        }
        String goodsId = form.get("goodsId");
        String price = goodsId == null ? null : catalogue.get(goodsId);
        if (price == null) {
            return error(ERR_PRODUCT, "Unknown product: " + goodsId);
        }
        Map<String, String> order = new ConcurrentHashMap<>();
        String orderId = "SO" + (nextOrderId++);
        order.put("orderId", orderId);
        order.put("userId", u.userId);
        order.put("cpOrderId", value(form.get("cpOrderId")));
        order.put("serverId", value(form.get("serverId")));
        order.put("roleId", value(form.get("roleId")));
        order.put("extParams", value(form.get("extParams")));
        order.put("goodsId", goodsId);
        order.put("price", price);
        order.put("unit", "USD");
        order.put("itemid", routeItem());
        order.put("status", "created");
        orders.put(orderId, order);
        return orderReply(order);
    }

    private JsonObject confirmOrder(Map<String, String> form) {
        User u = tokenUser(form.get("userId"), form.get("access_token"));
        if (u == null) {
            return error(ERR_TOKEN, "Login expired, please sign in again");
        }
        String orderId = form.get("orderId");
        Map<String, String> order = orderId == null ? null : orders.get(orderId);
        if (order == null) {
            return error(ERR_ORDER, "Unknown order: " + orderId);
        }
        if (!u.userId.equals(order.get("userId"))) {
            return error(ERR_ORDER_USER, "The order belongs to another user");
        }
        if ("paid".equals(order.get("status"))) {
            return error(ERR_PAID, "The order is already paid");
        }
        order.put("status", "paid");
        order.put("transactionNumber", value(form.get("transactionNumber")));
        order.put("purchaseData", value(form.get("purchaseData")));
        return orderReply(order);
    }

    /**
     * The channel the config routes orders to: 18 (Google Play) when the config's itemids holds
     * 18, else the first of itemids ("18" if the list is empty).
     */
    private String routeItem() {
        Object value = config.get("itemids");
        int[] items = value instanceof int[] ? (int[]) value : new int[0];
        for (int item : items) {
            if (item == 18) {
                return "18";
            }
        }
        return items.length > 0 ? String.valueOf(items[0]) : "18";
    }

    /** The user whose id and unexpired token these are, or null. */
    private User tokenUser(String userId, String token) {
        User u = userId == null ? null : users.get(userId);
        if (u == null || u.token == null || !u.token.equals(token)) {
            return null;
        }
        if (u.tokenExpire != null && Long.parseLong(u.tokenExpire) < System.currentTimeMillis() / 1000) {
            return null;
        }
        return u;
    }

    /** The user as UserInfo; each answer renews the token's lifetime. */
    private JsonObject userReply(User u) {
        u.tokenExpire = String.valueOf(System.currentTimeMillis() / 1000 + TOKEN_LIFETIME);
        JsonObject reply = ok();
        reply.addProperty("userId", u.userId);
        reply.addProperty("loginName", u.loginName);
        reply.addProperty("email", u.email);
        reply.addProperty("token", u.token);
        reply.addProperty("tokenExpire", u.tokenExpire);
        reply.addProperty("status", u.status);
        reply.addProperty("flag", u.flag);
        return reply;
    }

    /** The order as ServerOrder. */
    private JsonObject orderReply(Map<String, String> order) {
        JsonObject reply = ok();
        reply.addProperty("orderId", order.get("orderId"));
        reply.addProperty("goodsId", order.get("goodsId"));
        reply.addProperty("price", Float.parseFloat(order.get("price")));
        reply.addProperty("unit", order.get("unit"));
        reply.addProperty("itemid", order.get("itemid"));
        return reply;
    }

    private String orderPage(Map<String, String> query) {
        StringBuilder html = new StringBuilder();
        html.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Order ")
                .append(escape(query.get("gameOrderNo"))).append("</title></head><body>");
        html.append("<h1>Order ").append(escape(query.get("gameOrderNo"))).append("</h1>");
        html.append("<p>Product ").append(escape(query.get("productId")))
                .append(", amount ").append(escape(query.get("payAmount")))
                .append(", user ").append(escape(query.get("userId")))
                .append(", pay channel ").append(escape(query.get("itemid"))).append("</p>");
        html.append("<table>");
        for (Map.Entry<String, String> e : query.entrySet()) {
            html.append("<tr><td>").append(escape(e.getKey())).append("</td><td>")
                    .append(escape(e.getValue())).append("</td></tr>");
        }
        html.append("</table></body></html>");
        return html.toString();
    }

    private static JsonObject ok() {
        JsonObject reply = new JsonObject();
        reply.addProperty("errorCode", 0);
        return reply;
    }

    private static JsonObject error(int code, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("errorCode", code);
        reply.addProperty("errorMessage", message);
        return reply;
    }

    /** Parses k=v&k=v (URL-encoded, UTF-8), keeping the order; a null or empty text gives {}. */
    private static Map<String, String> parseForm(String text) {
        Map<String, String> form = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) {
            return form;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String val = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(val, StandardCharsets.UTF_8));
        }
        return Collections.synchronizedMap(form);
    }

    private static String readBody(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String value(String s) {
        return s == null ? "" : s;
    }

    private static String escape(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
