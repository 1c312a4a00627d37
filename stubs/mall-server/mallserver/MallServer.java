// A stand-in for the shop's HTTP server, which can't be had: a small working copy of its
// protocol for the tests and for a start of the app. Data comes from mall-data.json beside this class.
package mallserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MallServer {
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final HttpServer server;
    private final Map<String, JsonObject> users = new LinkedHashMap<String, JsonObject>();
    private final Map<String, JsonObject> goods = new LinkedHashMap<String, JsonObject>();    // goodsId -> entry
    private final Map<String, JsonObject> products = new HashMap<String, JsonObject>();      // productId -> product
    private final Map<String, JsonObject> orders = new LinkedHashMap<String, JsonObject>();  // orderId -> entry
    private final JsonObject withdrawals;                                                    // agentId -> [record]
    private final JsonObject incomes;                                                        // agentId -> [entry]

    private MallServer(int port) throws IOException {
        JsonObject data = loadData();
        for (JsonElement e : data.getAsJsonArray("users")) {
            users.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        }
        for (JsonElement e : data.getAsJsonArray("goods")) {
            JsonObject entry = e.getAsJsonObject();
            goods.put(str(entry.getAsJsonObject("goods"), "id"), entry);
            for (JsonElement p : entry.getAsJsonArray("products")) {
                products.put(str(p.getAsJsonObject(), "id"), p.getAsJsonObject());
            }
        }
        String payBefore = format(new Date(System.currentTimeMillis() + 30 * 60 * 1000L));
        for (JsonElement e : data.getAsJsonArray("orders")) {
            JsonObject order = e.getAsJsonObject().getAsJsonObject("order");
            if ("noPay".equals(str(order, "transactionStatus"))) {
                order.addProperty("planPayDate", payBefore);
            }
            orders.put(str(order, "id"), e.getAsJsonObject());
        }
        withdrawals = data.getAsJsonObject("withdrawals");
        incomes = data.getAsJsonObject("incomes");

        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static MallServer start(int port) throws IOException {
        return new MallServer(port);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        MallServer s = start(port);
        System.out.println("MallServer listening on http://127.0.0.1:" + s.getPort() + "/");
    }

    private static JsonObject loadData() throws IOException {
        InputStream in = MallServer.class.getResourceAsStream("mall-data.json");
        if (in == null) {
            throw new IOException("mall-data.json not found beside MallServer.class");
        }
        try {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } finally {
            in.close();
        }
    }

    // ---- HTTP ----

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String[] parts = ex.getRequestURI().getPath().split("/");
            if (parts.length == 3 && "card".equals(parts[1]) && parts[2].endsWith(".png")) {
                sendCard(ex, parts[2].substring(0, parts[2].length() - 4));
                return;
            }
            JsonObject answer;
            try {
                answer = parts.length == 3
                        ? dispatch(parts[2], parseQuery(ex.getRequestURI().getRawQuery()), ex)
                        : fail("未知的请求");
            } catch (RuntimeException e) {
                answer = fail("服务器内部错误");
            }
            send(ex, 200, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private void sendCard(HttpExchange ex, String agentId) throws IOException {
        if (!users.containsKey(agentId)) {
            send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        BufferedImage img = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0x4C, 0xAF, 0x50));
        g.fillRect(0, 0, 200, 200);
        g.setColor(Color.BLACK);
        g.fillRect(20, 20, 60, 60);
        g.fillRect(120, 120, 60, 60);
        g.dispose();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bytes);
        send(ex, 200, "image/png", bytes.toByteArray());
    }

    private static Map<String, List<String>> parseQuery(String raw) throws UnsupportedEncodingException {
        Map<String, List<String>> q = new HashMap<String, List<String>>();
        if (raw == null || raw.isEmpty()) {
            return q;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            if (!q.containsKey(key)) {
                q.put(key, new ArrayList<String>());
            }
            q.get(key).add(value);
        }
        return q;
    }

    // ---- requests ----

    private JsonObject dispatch(String name, Map<String, List<String>> q, HttpExchange ex) {
        switch (name) {
            case "FindGoodsDetails": return findGoodsDetails(p(q, "goodsId"));
            case "FindProduct": return findProduct(p(q, "productId"));
            case "PageCommentByBusiId": return pageComments(p(q, "busiId"), q);
            case "FindOrder": return findOrder(p(q, "orderId"));
            case "OrderShipedAgent": return orderShipedAgent(p(q, "orderId"));
            case "GetSharePicture": return getSharePicture(p(q, "agentId"), ex);
            case "WithdrawalByAgentId": return withdrawal(p(q, "agentId"), p(q, "type"), p(q, "score"));
            case "PageAgentReflect": return page(newestFirst(agentList(withdrawals, p(q, "agentId")), "createDate"), q);
            case "PageGoldDetailByAgentId":
            case "PageBonusDetailByAgentId": return pageIncome(p(q, "agentId"), q);
            case "Login": return login(p(q, "mobile"), p(q, "password"));
            case "PageGoods": return pageGoods(q);
            case "PageOrderByAgentId": return pageOrders(p(q, "agentId"), q);
            case "FindLogistics": return findLogistics(p(q, "orderId"), q);
            case "SaveComment": return saveComment(p(q, "agentId"), p(q, "busiId"), p(q, "orderItemId"), p(q, "content"));
            case "UpdateMobile": return updateMobile(p(q, "agentId"), p(q, "mobile"));
            case "FindAgentAccount": return findAgentAccount(p(q, "agentId"));
            default: return fail("未知的请求：" + name);
        }
    }

    private JsonObject findGoodsDetails(String goodsId) {
        JsonObject entry = goods.get(goodsId);
        if (entry == null) {
            return fail("商品不存在或已下架");
        }
        JsonObject d = new JsonObject();
        d.add("goods", entry.get("goods"));
        d.add("goodsImages", entry.get("goodsImages"));
        d.add("goodsSpec", entry.get("goodsSpec"));
        d.add("productId", entry.get("productId"));
        return ok(d);
    }

    private JsonObject findProduct(String productId) {
        JsonObject product = products.get(productId);
        if (product == null) {
            return fail("货品不存在");
        }
        JsonObject d = new JsonObject();
        d.add("product", product);
        return ok(d);
    }

    private JsonObject pageComments(String goodsId, Map<String, List<String>> q) {
        JsonObject entry = goods.get(goodsId);
        List<JsonObject> list = entry == null
                ? new ArrayList<JsonObject>()
                : newestFirst(entry.getAsJsonArray("comments"), "createDate");
        return page(list, q);
    }

    private JsonObject findOrder(String orderId) {
        JsonObject entry = orders.get(orderId);
        if (entry == null) {
            return fail("订单不存在");
        }
        JsonObject d = new JsonObject();
        d.add("order", entry.get("order"));
        return ok(d);
    }

    private JsonObject orderShipedAgent(String orderId) {
        JsonObject entry = orders.get(orderId);
        if (entry == null) {
            return fail("订单不存在");
        }
        JsonObject order = entry.getAsJsonObject("order");
        if (!"receiving".equals(str(order, "transactionStatus"))) {
            return fail("该订单不是待收货状态，不能确认收货");
        }
        order.addProperty("transactionStatus", "finish");
        return ok(JsonNull.INSTANCE);
    }

    private JsonObject getSharePicture(String agentId, HttpExchange ex) {
        if (!users.containsKey(agentId)) {
            return fail("代理商不存在");
        }
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null || host.isEmpty()) {
            host = "127.0.0.1:" + getPort();
        }
        JsonObject d = new JsonObject();
        d.addProperty("url", "http://" + host + "/card/" + agentId + ".png");
        return ok(d);
    }

    private JsonObject withdrawal(String agentId, String type, String score) {
        if (!users.containsKey(agentId)) {
            return fail("代理商不存在");
        }
        int amount;
        try {
            amount = score.matches("[0-9]+") ? Integer.parseInt(score) : 0;
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (amount <= 0) {
            return fail("提现金额必须是正整数");
        }
        if (!withdrawals.has(agentId)) {
            withdrawals.add(agentId, new JsonArray());
        }
        JsonObject record = new JsonObject();
        record.addProperty("createDate", format(new Date()));
        record.addProperty("status", "0");
        record.addProperty("score", amount);
        withdrawals.getAsJsonArray(agentId).add(record);
        // The amount leaves the account it is drawn from and waits until it is paid out.
        JsonObject user = users.get(agentId);
        String from = "gold".equals(type) ? "gold" : "bonus";
        user.addProperty(from, user.get(from).getAsLong() - amount);
        user.addProperty("waitGold", user.get("waitGold").getAsLong() + amount);
        return ok(JsonNull.INSTANCE);
    }

    private JsonObject findAgentAccount(String agentId) {
        JsonObject user = users.get(agentId);
        if (user == null) {
            return fail("代理商不存在");
        }
        long allGold = 0;
        long allBonus = 0;
        for (JsonElement e : agentList(incomes, agentId)) {
            long score = e.getAsJsonObject().get("score").getAsLong();
            if ("profitSharing".equals(str(e.getAsJsonObject(), "code"))) {
                allGold += score;
            } else {
                allBonus += score;
            }
        }
        long gold = user.get("gold").getAsLong();
        long bonus = user.get("bonus").getAsLong();
        long waitGold = user.get("waitGold").getAsLong();
        JsonObject d = new JsonObject();
        d.addProperty("gold", gold);
        d.addProperty("bonus", bonus);
        d.addProperty("waitGold", waitGold);
        d.addProperty("earnings", gold + bonus + waitGold);
        d.addProperty("allGold", allGold);
        d.addProperty("allBonus", allBonus);
        return ok(d);
    }

    private JsonObject pageIncome(String agentId, Map<String, List<String>> q) {
        List<String> codes = q.containsKey("code") ? q.get("code") : new ArrayList<String>();
        JsonArray matching = new JsonArray();
        for (JsonElement e : agentList(incomes, agentId)) {
            if (codes.contains(str(e.getAsJsonObject(), "code"))) {
                matching.add(e);
            }
        }
        return page(newestFirst(matching, "createDate"), q);
    }

    private JsonObject login(String mobile, String password) {
        for (JsonObject u : users.values()) {
            if (!mobile.isEmpty() && mobile.equals(str(u, "mobile")) && password.equals(str(u, "password"))) {
                JsonObject user = new JsonObject();
                for (String key : new String[] {"id", "name", "mobile", "level", "mallType", "withdrawalRate"}) {
                    user.add(key, u.get(key));
                }
                JsonObject d = new JsonObject();
                d.add("user", user);
                return ok(d);
            }
        }
        return fail("手机号或密码错误");
    }

    private JsonObject pageGoods(Map<String, List<String>> q) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject entry : goods.values()) {
            JsonObject g = entry.getAsJsonObject("goods");
            JsonObject item = new JsonObject();
            for (String key : new String[] {"id", "name", "price", "bigPic"}) {
                item.add(key, g.get(key));
            }
            list.add(item);
        }
        return page(list, q);
    }

    private JsonObject pageOrders(String agentId, Map<String, List<String>> q) {
        JsonArray mine = new JsonArray();
        for (JsonObject entry : orders.values()) {
            if (agentId.equals(str(entry, "agentId"))) {
                mine.add(entry.get("order"));
            }
        }
        return page(newestFirst(mine, "createDate"), q);
    }

    private JsonObject findLogistics(String orderId, Map<String, List<String>> q) {
        JsonObject entry = orders.get(orderId);
        if (entry == null) {
            return fail("订单不存在");
        }
        List<JsonObject> steps = newestFirst(entry.getAsJsonArray("logistics"), "time");
        JsonArray list = new JsonArray();
        for (JsonObject s : steps) {
            list.add(s);
        }
        JsonObject d = new JsonObject();
        d.add("list", list);
        d.addProperty("total", steps.size());
        return ok(d);
    }

    private JsonObject saveComment(String agentId, String goodsId, String orderItemId, String content) {
        if (content.trim().isEmpty()) {
            return fail("评价内容不能为空");
        }
        JsonObject user = users.get(agentId);
        if (user == null) {
            return fail("代理商不存在");
        }
        JsonObject entry = goods.get(goodsId);
        if (entry == null) {
            return fail("商品不存在或已下架");
        }
        JsonObject comment = new JsonObject();
        comment.addProperty("memberName", str(user, "name"));
        comment.addProperty("content", content);
        comment.addProperty("createDate", format(new Date()));
        entry.getAsJsonArray("comments").add(comment);
        for (JsonObject o : orders.values()) {
            for (JsonElement item : o.getAsJsonObject("order").getAsJsonArray("orderItems")) {
                if (orderItemId.equals(str(item.getAsJsonObject(), "id"))) {
                    item.getAsJsonObject().addProperty("commented", true);
                }
            }
        }
        return ok(JsonNull.INSTANCE);
    }

    private JsonObject updateMobile(String agentId, String mobile) {
        if (mobile.trim().isEmpty()) {
            return fail("电话号码不能为空");
        }
        JsonObject user = users.get(agentId);
        if (user == null) {
            return fail("代理商不存在");
        }
        user.addProperty("mobile", mobile);
        return ok(JsonNull.INSTANCE);
    }

    // ---- helpers ----

    private static String p(Map<String, List<String>> q, String key) {
        List<String> values = q.get(key);
        return values == null || values.isEmpty() ? "" : values.get(0);
    }

    private static int intParam(Map<String, List<String>> q, String key, int fallback) {
        try {
            return Integer.parseInt(p(q, key).trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String format(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }

    private static JsonArray agentList(JsonObject byAgent, String agentId) {
        return byAgent.has(agentId) ? byAgent.getAsJsonArray(agentId) : new JsonArray();
    }

    /** The objects of the array sorted by the date text under dateKey, newest first. */
    private static List<JsonObject> newestFirst(JsonArray array, final String dateKey) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement e : array) {
            list.add(e.getAsJsonObject());
        }
        Collections.sort(list, (a, b) -> str(b, dateKey).compareTo(str(a, dateKey)));
        return list;
    }

    private static JsonObject page(List<JsonObject> all, Map<String, List<String>> q) {
        int index = Math.max(1, intParam(q, "pageIndex", 1));
        int size = Math.max(1, intParam(q, "pageSize", 10));
        JsonArray list = new JsonArray();
        for (long i = (long) (index - 1) * size; i < all.size() && i < (long) index * size; i++) {
            list.add(all.get((int) i));
        }
        JsonObject d = new JsonObject();
        d.add("list", list);
        d.addProperty("total", all.size());
        return ok(d);
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.addProperty("code", 0);
        o.addProperty("message", "成功");
        o.add("data", data);
        return o;
    }

    private static JsonObject fail(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("success", false);
        o.addProperty("code", -1);
        o.addProperty("message", message);
        o.add("data", JsonNull.INSTANCE);
        return o;
    }
}
