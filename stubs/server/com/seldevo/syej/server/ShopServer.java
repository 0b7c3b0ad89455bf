/* Stands in for the app's shop server, which can't be had here. */
package com.seldevo.syej.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.seldevo.syej.utils.SignUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import javax.imageio.ImageIO;

/**
 * Small in-process HTTP server for tests: loads made-up shop data (shop.json on the classpath) and answers the
 * app's signed requests from it. Tests point the app at it with the system property syej.server = url().
 */
public class ShopServer {
    private static final int PAGE_SIZE = 6;
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer http;
    private final JsonObject data;
    private final Map<String, Integer> posts = new HashMap<>();
    private final Map<Integer, String> smsCodes = new HashMap<>();
    private final Random random = new Random();
    private final Map<String, Function<Params, JsonElement>> actions = new HashMap<>();
    private String held;
    private int heldFrom;

    /** A non-200 answer: {statusCode, message} */
    private static class Refusal extends RuntimeException {
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** Request parameters (query string and form body) */
    private static class Params {
        final Map<String, String> map = new HashMap<>();

        String str(String key) {
            String v = map.get(key);
            return v == null ? "" : v.trim();
        }

        boolean has(String key) {
            return !str(key).isEmpty();
        }

        double dbl(String key) {
            return has(key) ? Double.parseDouble(str(key)) : 0;
        }

        int num(String key) {
            return (int) dbl(key);
        }
    }

    private ShopServer() throws IOException {
        try (InputStream in = ShopServer.class.getResourceAsStream("/shop.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        long endTime = System.currentTimeMillis() + 2L * 24 * 3600 * 1000;
        for (JsonObject sale : list("flashSales")) {
            sale.addProperty("endTime", endTime);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        http.createContext("/", this::handle);
        registerActions();
    }

    public static ShopServer start() {
        try {
            ShopServer server = new ShopServer();
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        release();
        http.stop(0);
    }

    public synchronized int requestCount(String actionFile) {
        int count = 0;
        for (Map.Entry<String, Integer> e : posts.entrySet()) {
            if (e.getKey().endsWith("/" + actionFile)) {
                count += e.getValue();
            }
        }
        return count;
    }

    /** 从第n个起，对actionFile的请求等到release()才回答（请求也按顺序排在后面） */
    public synchronized void hold(String actionFile, int n) {
        held = actionFile;
        heldFrom = n;
    }

    public synchronized void release() {
        held = null;
        notifyAll();
    }

    public synchronized String smsCode(int userId) {
        return smsCodes.get(userId);
    }

    public synchronized JsonObject data() {
        return data;
    }

    /** 商家发货：待发货 → 待收货，填快递单号 */
    public synchronized void ship(int orderId) {
        JsonObject order = find("orders", "orderId", orderId);
        if (order != null && i(order, "status") == 1) {
            order.addProperty("status", 2);
            order.addProperty("orderExpressNo", "SF" + orderId);
            order.addProperty("shipTime", now("yyyy-MM-dd HH:mm:ss"));
        }
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/img/")) {
                send(ex, 200, "image/png", png(path.substring(5)));
                return;
            }
            Params query = new Params();
            parseForm(ex.getRequestURI().getRawQuery(), query.map);
            Params p = new Params();
            p.map.putAll(query.map);
            boolean post = "POST".equalsIgnoreCase(ex.getRequestMethod());
            if (post) {
                parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), p.map);
            }
            boolean page = isPage(path);
            synchronized (this) {
                if (post) {
                    posts.merge(path, 1, Integer::sum);
                }
                while (held != null && path.endsWith("/" + held) && posts.get(path) >= heldFrom) {
                    wait();
                }
                boolean signed = signOk(query.map.containsKey("sign") ? query : p);
                if (page) {
                    String html;
                    int code = 200;
                    try {
                        if (!signed) {
                            throw new Refusal(403, "签名错误");
                        }
                        html = page(path, p);
                    } catch (Refusal r) {
                        code = r.code;
                        html = html(r.getMessage(), "<p>" + esc(r.getMessage()) + "</p>");
                    }
                    send(ex, code, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                } else {
                    JsonObject answer = new JsonObject();
                    try {
                        if (!signed) {
                            throw new Refusal(403, "签名错误");
                        }
                        JsonElement result = action(path, p);
                        answer.addProperty("statusCode", 200);
                        answer.addProperty("message", result.isJsonPrimitive() && result.getAsJsonPrimitive().isString() ? result.getAsString() : "成功");
                        answer.add(result.isJsonArray() ? "objects" : "object", result);
                    } catch (Refusal r) {
                        answer.addProperty("statusCode", r.code);
                        answer.addProperty("message", r.getMessage());
                    } catch (NumberFormatException | JsonParseException | IllegalStateException e) {
                        answer.addProperty("statusCode", 300);
                        answer.addProperty("message", "参数错误");
                    }
                    byte[] body = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
                    send(ex, 200, "application/json;charset=UTF-8", body);
                }
            }
        } catch (RuntimeException | InterruptedException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", "服务器异常".getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static boolean signOk(Params p) {
        String sign = p.map.get("sign");
        return sign != null && sign.equals(SignUtils.getSign(new HashMap<String, Object>(p.map)));
    }

    private static void parseForm(String text, Map<String, String> into) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            if (!key.isEmpty()) {
                into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** 占位图：120x120，颜色由图片名决定 */
    private static byte[] png(String name) throws IOException {
        BufferedImage image = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        int h = name.hashCode();
        g.setColor(new Color(Color.HSBtoRGB((h & 0xff) / 255f, 0.45f + ((h >> 8) & 0x3f) / 255f, 0.85f)));
        g.fillRect(0, 0, 120, 120);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- actions

    /** action handlers by path after /shop/site/ */
    private void registerActions() {
        on("index/selectIndexContent.action", p -> indexContent());
        on("index/selectInformationList.action", p -> page(sorted(list("notices"), "createTime"), p,
                n -> pick(n, "informationId", "informationTitle", "createTime")));
        on("shop/timeout/selectShopTimeOutList.action", p -> whole(map(list("flashSales"), this::flashSale)));
        on("shop/shoptype/selectShopTypeList.action", p -> map(list("types"),
                t -> withImg(pick(t, "typeId", "parentId", "typeName"), "typeIcon", s(t, "typeIcon"))));
        on("shop/shopinfo/selectShopInfoList.action", this::shopInfoList);
        on("shop/shopinfo/selectSerchProperties.action", this::searchProperties);
        on("shop/shopinfo/selectShopInfo.action", this::shopInfo);
        on("shopcomment/selectShopCommentList.action", this::commentList);
        on("shopcomment/insertShopComment.action", this::insertComment);
        on("shopcollection/insertShopCollection.action", p -> collect(p, true));
        on("shopcollection/deleteShopCollection.action", p -> collect(p, false));
        on("shopcollection/selectShopCollection.action", this::collectionList);
        on("user/userLogin.action", this::login);
        on("user/selectUserPayPwdIsExist.action",
                p -> new JsonPrimitive(user(p.num("userInfo.userId")).has("payPwd") ? "YES" : "NO"));
        on("user/sendYzmForSetPayPwd.action", this::sendPayPwdCode);
        on("user/updateUserInfoForpayPwd.action", this::setPayPwd);
        on("about/selectKefuConfigInfo.action", p -> data.get("servicePhone"));
        on("userdspt/selectUserDsptList.action", p -> whole(map(addresses(p.num("userDspt.userId")), this::addressView)));
        on("coupons/selectUserUsdCouponsList.action", p -> map(usableCoupons(p), c -> pick(c, "recordId", "couponsName",
                "money", "totalPrice", "endTime")));
        on("coupons/selectUserUsdCouponsCount.action", p -> new JsonPrimitive(usableCoupons(p).size()));
        on("order/selectorderPayTypeInfoList.action", p -> map(list("payTypes"), t -> pick(t, "payTypeId", "payType")));
        on("order/getSystemCurrent.action", p -> new JsonPrimitive(System.currentTimeMillis()));
        on("order/confirmOrderInfo.action", this::confirmOrder);
        on("order/insertShopOrderInfo.action", this::insertOrder);
        on("order/selectOrderInfoWaitPay.action", p -> orderList(p, o -> i(o, "status") == 0));
        on("order/selectOrderInfoWaitSend.action", p -> orderList(p, o -> i(o, "status") == 1));
        on("order/selectOrderInfoWaitTake.action", p -> orderList(p, o -> i(o, "status") == 2));
        on("order/selectOrderInfoWaitComment.action", p -> orderList(p, o -> i(o, "status") == 3 && !allCommented(o)));
        on("order/selectOrderInfoOver.action", p -> orderList(p, o -> i(o, "status") == 3 && allCommented(o)));
        on("order/selectOrderInfo.action", p -> orderView(order(p.num("orderInfo.orderId"))));
        on("order/updateOrderInfoPayType.action", this::updatePayType);
        on("order/turnOrderInfo.action", this::cancelOrder);
        on("order/takeOrderInfo.action", this::takeOrder);
        on("order/insertOrderPayInfoForMoney.action", this::payWithBalance);
        on("order/WXPayOrderInfo.action", this::weixinPay);
        on("orderservice/applyOrderServiceTuikuan.action", this::applyRefund);
        on("orderservice/applyOrderServiceTuihuo.action", this::applyReturn);
    }

    private void on(String name, Function<Params, JsonElement> handler) {
        actions.put(name, handler);
    }

    private JsonElement action(String path, Params p) {
        int at = path.indexOf("/shop/site/");
        Function<Params, JsonElement> handler = actions.get(path.substring(at < 0 ? 0 : at + "/shop/site/".length()));
        if (handler == null) {
            throw new Refusal(404, "接口不存在");
        }
        return handler.apply(p);
    }

    private JsonObject indexContent() {
        JsonObject o = new JsonObject();
        o.add("indexLunfanContentList", map(list("banners"),
                b -> withImg(pick(b, "lunfanType", "fkId"), "showImg", s(b, "showImg"))));
        o.add("indexNavList", map(list("navs"),
                n -> withImg(pick(n, "navName", "shopTypeId"), "showImg", s(n, "showImg"))));
        o.add("indexMoudleList", map(list("modules"), m -> {
            JsonObject module = pick(m, "moudleId", "moudleName", "moudleType", "isShowName");
            module.add("indexMoudleContentList", map(list(m.getAsJsonArray("contents")), c -> {
                JsonObject content = withImg(pick(c, "shopId"), "showImg", s(c, "showImg"));
                content.add("moudleId", m.get("moudleId"));
                return content;
            }));
            return module;
        }));
        List<JsonObject> sales = list("flashSales");
        if (!sales.isEmpty()) {
            o.add("shopTimeOut", flashSale(sales.get(0)));
        }
        return o;
    }

    private JsonObject flashSale(JsonObject sale) {
        JsonObject o = new JsonObject();
        JsonArray shops = new JsonArray();
        for (JsonElement id : sale.getAsJsonArray("shopIds")) {
            JsonObject product = product(id.getAsInt());
            if (product != null) {
                shops.add(shopListForm(product));
            }
        }
        o.add("shopInfoList", shops);
        o.add("endTime", sale.get("endTime"));
        o.addProperty("nowTime", System.currentTimeMillis());
        return o;
    }

    // ---------------------------------------------------------------- products

    private JsonObject product(int shopId) {
        return find("products", "shopId", shopId);
    }

    private JsonObject spec(JsonObject product, int specId) {
        return product.has("shopSpecList") ? find(product.getAsJsonArray("shopSpecList"), "specId", specId) : null;
    }

    private JsonObject shopListForm(JsonObject product) {
        JsonObject o = pick(product, "shopId", "typeId", "shopName", "showPrice", "delPrice", "dikouPrice", "shopStock",
                "isGuige", "shopSaleNum", "shopZhPj");
        withImg(o, "shopIcon", s(product, "shopIcon"));
        o.addProperty("shopPjNum", comments(i(product, "shopId")).size());
        return o;
    }

    /** 0 = all products; a top-level type = all of its sub-types */
    private List<JsonObject> productsOfType(int typeId) {
        Set<Integer> types = new HashSet<>();
        types.add(typeId);
        for (JsonObject t : list("types")) {
            if (i(t, "parentId") == typeId) {
                types.add(i(t, "typeId"));
            }
        }
        return filter(list("products"), x -> typeId == 0 || types.contains(i(x, "typeId")));
    }

    private JsonArray shopInfoList(Params p) {
        String keyword = p.str("shopInfo.shopName");
        List<JsonObject> found = filter(productsOfType(p.num("shopInfo.typeId")),
                x -> s(x, "shopName").contains(keyword));
        if (p.has("shopInfo.minPrice")) {
            double min = p.dbl("shopInfo.minPrice");
            found = filter(found, x -> d(x, "showPrice") >= min);
        }
        if (p.has("shopInfo.maxPrice")) {
            double max = p.dbl("shopInfo.maxPrice");
            found = filter(found, x -> d(x, "showPrice") <= max);
        }
        if (p.has("shopInfo.brandList")) {
            Set<Integer> brands = ids(p.str("shopInfo.brandList"));
            found = filter(found, x -> brands.contains(i(x, "brandId")));
        }
        if (p.has("shopInfo.serchStr")) {
            for (String group : p.str("shopInfo.serchStr").split("_")) {
                Set<Integer> wanted = ids(group);
                found = filter(found, x -> !Collections.disjoint(wanted, ids(x.getAsJsonArray("propertyIds"))));
            }
        }
        Comparator<JsonObject> newest = (a, b) -> i(b, "shopId") - i(a, "shopId");
        Comparator<JsonObject> order;
        switch (p.str("shopInfo.index")) {
            case "sale":
                order = (a, b) -> Integer.compare(i(b, "shopSaleNum"), i(a, "shopSaleNum"));
                break;
            case "priceAsc":
                order = (a, b) -> Double.compare(d(a, "showPrice"), d(b, "showPrice"));
                break;
            case "priceDesc":
                order = (a, b) -> Double.compare(d(b, "showPrice"), d(a, "showPrice"));
                break;
            case "hpLv":
                order = (a, b) -> Double.compare(d(b, "shopZhPj"), d(a, "shopZhPj"));
                break;
            default:
                order = newest;
        }
        found.sort(order.thenComparing(newest));
        return page(found, p, this::shopListForm);
    }

    private JsonArray searchProperties(Params p) {
        List<JsonObject> products = productsOfType(p.num("shopInfo.typeId"));
        Set<Integer> brandIds = new HashSet<>();
        Set<Integer> propertyIds = new HashSet<>();
        for (JsonObject x : products) {
            brandIds.add(i(x, "brandId"));
            propertyIds.addAll(ids(x.getAsJsonArray("propertyIds")));
        }
        JsonArray out = new JsonArray();
        JsonArray brands = new JsonArray();
        for (JsonObject b : list("brands")) {
            if (brandIds.contains(i(b, "id"))) {
                JsonObject child = new JsonObject();
                child.add("propertyId", b.get("id"));
                child.addProperty("parentId", -1);
                child.add("propertyContent", b.get("name"));
                brands.add(child);
            }
        }
        out.add(propertyGroup(-1, -1, "品牌", brands));
        for (JsonObject g : list("propertyGroups")) {
            List<JsonObject> used = filter(list(g.getAsJsonArray("children")),
                    c -> propertyIds.contains(i(c, "propertyId")));
            JsonArray children = map(used, c -> pick(c, "propertyId", "parentId", "propertyContent"));
            if (children.size() > 0) {
                out.add(propertyGroup(i(g, "propertyId"), 0, s(g, "property"), children));
            }
        }
        return out;
    }

    private static JsonObject propertyGroup(int id, int parentId, String name, JsonArray children) {
        JsonObject o = new JsonObject();
        o.addProperty("propertyId", id);
        o.addProperty("parentId", parentId);
        o.addProperty("property", name);
        o.add("childShopProperyList", children);
        return o;
    }

    private JsonObject shopInfo(Params p) {
        JsonObject product = product(p.num("shopInfo.shopId"));
        if (product == null) {
            throw refuse("商品不存在");
        }
        int shopId = i(product, "shopId");
        int userId = p.num("shopInfo.userId");
        JsonObject o = shopListForm(product);
        o.add("shopIntr", product.get("shopIntr"));
        o.add("isTimeout", product.get("isTimeout"));
        o.add("shopImgList", map(list(product.getAsJsonArray("shopImgList")),
                img -> withImg(new JsonObject(), "imgUrl", s(img, "imgUrl"))));
        if (product.has("shopSpecList")) {
            o.add("shopSpecList", map(list(product.getAsJsonArray("shopSpecList")),
                    x -> pick(x, "specId", "specName", "specPrice", "specStock", "specDikou")));
        }
        List<JsonObject> comments = comments(shopId);
        if (!comments.isEmpty()) {
            o.add("shopComment", commentView(comments.get(0)));
        }
        boolean collected = userId > 0 && !filter(list("collections"),
                c -> i(c, "userId") == userId && i(c, "shopId") == shopId).isEmpty();
        o.addProperty("isCollection", collected ? 1 : 0);
        return o;
    }

    // ---------------------------------------------------------------- comments, collections

    /** the product's comments, newest first */
    private List<JsonObject> comments(int shopId) {
        List<JsonObject> found = filter(list("comments"), c -> i(c, "shopId") == shopId);
        return sorted(found, "createTime");
    }

    private static JsonObject commentView(JsonObject c) {
        return pick(c, "shopId", "commentLv", "userName", "createTime", "commentCon");
    }

    private JsonArray commentList(Params p) {
        int type = p.num("shopComment.commentType");
        List<JsonObject> found = filter(comments(p.num("shopComment.shopId")), c -> {
            double lv = d(c, "commentLv");
            return type == 1 ? lv >= 4 : type == 2 ? lv >= 3 && lv < 4 : type != 3 || lv < 3;
        });
        return page(found, p, ShopServer::commentView);
    }

    private JsonPrimitive insertComment(Params p) {
        String content = p.str("shopComment.commentCon");
        if (content.isEmpty()) {
            throw refuse("请输入评价内容");
        }
        JsonObject user = user(p.num("shopComment.userId"));
        int shopId = p.num("shopComment.shopId");
        if (product(shopId) == null) {
            throw refuse("商品不存在");
        }
        JsonObject c = new JsonObject();
        c.addProperty("shopId", shopId);
        double lv = p.dbl("shopComment.commentLv");
        c.addProperty("commentLv", lv == Math.rint(lv) ? (Number) (int) lv : (Number) lv);
        c.add("userName", user.get("userPhone"));
        c.addProperty("createTime", now("yyyy-MM-dd HH:mm"));
        c.addProperty("commentCon", content);
        c.addProperty("orderId", p.num("shopComment.orderId"));
        c.addProperty("detailId", p.num("shopComment.detailId"));
        data.getAsJsonArray("comments").add(c);
        JsonObject order = find("orders", "orderId", p.num("shopComment.orderId"));
        if (order != null) {
            JsonObject line = find(order.getAsJsonArray("orderDetailList"), "detailId", p.num("shopComment.detailId"));
            if (line != null) {
                line.addProperty("isComment", 1);
            }
        }
        return new JsonPrimitive("评价成功");
    }

    private JsonPrimitive collect(Params p, boolean add) {
        int userId = p.num("shopCollection.userId");
        int shopId = p.num("shopCollection.shopId");
        JsonArray all = data.getAsJsonArray("collections");
        JsonObject existing = null;
        for (JsonObject c : list(all)) {
            if (i(c, "userId") == userId && i(c, "shopId") == shopId) {
                existing = c;
            }
        }
        if (!add) {
            if (existing != null) {
                all.remove(existing);
            }
            return new JsonPrimitive("取消收藏成功");
        }
        if (product(shopId) == null) {
            throw refuse("商品不存在");
        }
        if (existing == null) {
            JsonObject c = new JsonObject();
            c.addProperty("userId", userId);
            c.addProperty("shopId", shopId);
            all.add(c);
        }
        return new JsonPrimitive("收藏成功");
    }

    private JsonArray collectionList(Params p) {
        int userId = p.num("shopCollection.userId");
        List<JsonObject> products = new ArrayList<>();
        for (JsonObject c : filter(list("collections"), c -> i(c, "userId") == userId)) {
            JsonObject product = product(i(c, "shopId"));
            if (product != null) {
                products.add(0, product);
            }
        }
        return page(products, p, this::shopListForm);
    }

    // ---------------------------------------------------------------- users

    private JsonObject user(int userId) {
        JsonObject user = find("users", "userId", userId);
        if (user == null) {
            throw refuse("用户不存在");
        }
        return user;
    }

    private JsonObject login(Params p) {
        for (JsonObject u : list("users")) {
            if (s(u, "userPhone").equals(p.str("userInfo.userPhone"))
                    && s(u, "userPwd").equals(p.str("userInfo.userPwd"))) {
                return withImg(pick(u, "userId", "userPhone", "userNick"), "userAvatar", s(u, "userAvatar"));
            }
        }
        throw refuse("手机号或密码错误");
    }

    private JsonPrimitive sendPayPwdCode(Params p) {
        int userId = i(user(p.num("userInfo.userId")), "userId");
        smsCodes.put(userId, String.format("%06d", random.nextInt(1000000)));
        return new JsonPrimitive("验证码已发送");
    }

    private JsonPrimitive setPayPwd(Params p) {
        JsonObject user = user(p.num("userInfo.userId"));
        String code = smsCodes.get(i(user, "userId"));
        if (code == null || !code.equals(p.str("userInfo.yzm"))) {
            throw refuse("验证码错误");
        }
        String payPwd = p.str("userInfo.payPwd");
        if (!payPwd.matches("\\d{6}")) {
            throw refuse("支付密码为6位数字");
        }
        user.addProperty("payPwd", payPwd);
        smsCodes.remove(i(user, "userId"));
        return new JsonPrimitive("设置成功");
    }

    /** the user's addresses, default first */
    private List<JsonObject> addresses(int userId) {
        List<JsonObject> found = filter(list("addresses"), a -> i(a, "userId") == userId);
        found.sort((a, b) -> i(b, "isDefault") - i(a, "isDefault"));
        return found;
    }

    private JsonObject addressView(JsonObject a) {
        return pick(a, "dsptId", "dsptName", "dsptPhone", "dsptArea", "dsptAddress", "isDefault");
    }

    private List<JsonObject> usableCoupons(Params p) {
        return usableCoupons(p.num("couponsRecordInfo.userId"), p.dbl("couponsRecordInfo.totalPrice"));
    }

    private List<JsonObject> usableCoupons(int userId, double total) {
        return filter(list("coupons"), c -> i(c, "userId") == userId && !c.get("used").getAsBoolean()
                && d(c, "totalPrice") <= total + 1e-9);
    }

    // ---------------------------------------------------------------- ordering

    /** One priced order line from the server's data: {product, spec (or null), price, stock, dikou} */
    private static class Line {
        JsonObject product;
        JsonObject spec;
        int specId;
        int isGuge;
        int num;

        double price() {
            return spec != null ? d(spec, "specPrice") : d(product, "showPrice");
        }

        int stock() {
            return spec != null ? i(spec, "specStock") : i(product, "shopStock");
        }

        double dikou() {
            return spec != null ? d(spec, "specDikou") : d(product, "dikouPrice");
        }

        /** an order line in OrderDetailVo form (image as stored name) */
        JsonObject detail() {
            JsonObject o = new JsonObject();
            o.add("shopId", product.get("shopId"));
            o.addProperty("shopSpecId", specId);
            o.addProperty("shopSpecName", spec != null ? s(spec, "specName") : "");
            o.addProperty("isGuge", isGuge);
            o.add("shopImg", product.get("shopIcon"));
            o.add("shopName", product.get("shopName"));
            o.addProperty("shopPrice", price());
            o.addProperty("shopNum", num);
            return o;
        }
    }

    private Line line(int shopId, int specId, int isGuge, int num) {
        Line line = new Line();
        line.product = product(shopId);
        if (line.product == null) {
            throw refuse("商品已下架");
        }
        if (isGuge != -1 && specId > 0) {
            line.spec = spec(line.product, specId);
            if (line.spec == null) {
                throw refuse("商品已下架");
            }
        }
        line.specId = specId;
        line.isGuge = isGuge;
        line.num = num;
        return line;
    }

    private JsonObject confirmOrder(Params p) {
        JsonArray cart = JsonParser.parseString(p.str("confirmShopParmJson")).getAsJsonArray();
        JsonArray details = new JsonArray();
        int userId = 0;
        double total = 0;
        for (JsonObject item : list(cart)) {
            userId = i(item, "userId");
            Line line = line(i(item, "shopId"), i(item, "specId"), i(item, "isSpec"), i(item, "shopNum"));
            line.num = Math.max(0, Math.min(line.num, line.stock()));
            total += line.price() * line.num;
            JsonObject detail = line.detail();
            withImg(detail, "shopImg", s(detail, "shopImg"));
            detail.addProperty("yuStock", line.stock());
            detail.addProperty("shopDikou", line.dikou());
            details.add(detail);
        }
        JsonObject user = find("users", "userId", userId);
        JsonObject o = new JsonObject();
        for (JsonObject a : addresses(userId)) {
            if (i(a, "isDefault") == 1) {
                o.add("userDspt", addressView(a));
            }
        }
        o.add("orderDetailList", details);
        o.addProperty("couponsCount", usableCoupons(userId, round2(total)).size());
        o.add("integerVsmoney", data.get("integerVsmoney"));
        o.addProperty("myInteger", user == null ? 0 : i(user, "integral"));
        o.addProperty("isInteger", 0);
        o.add("orderPayMin", data.get("orderPayMin"));
        o.add("orderPayAdd", data.get("orderPayAdd"));
        return o;
    }

    private JsonObject insertOrder(Params p) {
        JsonObject user = user(p.num("orderInsertParm.userId"));
        int userId = i(user, "userId");
        JsonObject address = find("addresses", "dsptId", p.num("orderInsertParm.dsptId"));
        if (address == null || i(address, "userId") != userId) {
            throw refuse("请选择收货地址");
        }
        List<Line> lines = new ArrayList<>();
        Map<JsonObject, Integer> wanted = new IdentityHashMap<>();
        double total = 0;
        double maxDikou = 0;
        JsonArray items = JsonParser.parseString(p.str("orderInsertParm.orderDetailStrJson")).getAsJsonArray();
        for (JsonObject item : list(items)) {
            Line line = line(i(item, "shopId"), i(item, "shopSpecId"), i(item, "isGuge"), i(item, "shopNum"));
            if (line.num <= 0) {
                throw refuse("商品数量错误");
            }
            int need = wanted.merge(line.spec != null ? line.spec : line.product, line.num, Integer::sum);
            if (need > line.stock()) {
                throw refuse("库存不足");
            }
            lines.add(line);
            total += line.price() * line.num;
            maxDikou += line.dikou() * line.num;
        }
        if (lines.isEmpty()) {
            throw refuse("请选择商品");
        }
        total = round2(total);
        JsonObject coupon = null;
        if (p.num("orderInsertParm.isUseCoupons") == 1) {
            coupon = find("coupons", "recordId", p.num("orderInsertParm.couponsId"));
            if (coupon == null || i(coupon, "userId") != userId || coupon.get("used").getAsBoolean()
                    || d(coupon, "totalPrice") > total + 1e-9) {
                throw refuse("优惠券不可用");
            }
        }
        int points = p.has("orderInsertParm.isOnIntegral") && p.num("orderInsertParm.isOnIntegral") == 0
                ? p.num("orderInsertParm.integralPay") : 0;
        double integralMoney = round2(points * d(data, "integerVsmoney"));
        if (points < 0 || points > i(user, "integral") || integralMoney > round2(maxDikou) + 1e-9) {
            throw refuse("积分超出可抵扣额度");
        }
        double couponsMoney = coupon == null ? 0 : d(coupon, "money");
        double pay = round2(total - couponsMoney - integralMoney);
        JsonObject min = data.getAsJsonObject("orderPayMin");
        if (i(min, "status") == 0 && pay >= d(min, "totalPay")) {
            pay -= d(min, "changeMoney");
        }
        JsonObject add = data.getAsJsonObject("orderPayAdd");
        if (i(add, "status") != -1 && pay < d(add, "totalPay")) {
            pay += d(add, "changeMoney");
        }

        if (coupon != null) {
            coupon.addProperty("used", true);
        }
        user.addProperty("integral", i(user, "integral") - points);
        int orderId = data.getAsJsonArray("orders").size() + 1;
        int detailId = 0;
        for (JsonObject o : list("orders")) {
            detailId += o.getAsJsonArray("orderDetailList").size();
        }
        JsonArray details = new JsonArray();
        for (Line line : lines) {
            JsonObject detail = line.detail();
            detail.addProperty("detailId", ++detailId);
            detail.addProperty("isComment", 0);
            detail.addProperty("isService", 100);
            detail.addProperty("serviceType", 0);
            details.add(detail);
            moveStock(line.product, line.spec, -line.num);
        }
        int payType = p.num("orderInsertParm.payType");
        JsonObject order = new JsonObject();
        order.addProperty("orderId", orderId);
        order.addProperty("orderNo", "SY" + now("yyyyMMdd") + String.format("%04d", orderId));
        order.addProperty("userId", userId);
        order.addProperty("status", payType == 4 ? 1 : 0);
        order.addProperty("payType", payType);
        order.addProperty("pay_from", 0);
        order.addProperty("orderTotal", total);
        order.addProperty("couponsMoney", couponsMoney);
        order.addProperty("couponsId", coupon == null ? 0 : i(coupon, "recordId"));
        order.addProperty("integralMoney", integralMoney);
        order.addProperty("integralPay", points);
        order.addProperty("orderNeedPay", round2(pay));
        order.addProperty("createTime", now("yyyy-MM-dd HH:mm:ss"));
        order.add("userAvatar", user.get("userAvatar"));
        order.addProperty("dsptAddress", s(address, "dsptArea") + s(address, "dsptAddress"));
        order.addProperty("orderDesc", p.str("orderInsertParm.orderDesc"));
        order.addProperty("orderPeisongTime", p.str("orderInsertParm.orderPeisongTime"));
        order.add("orderDetailList", details);
        data.getAsJsonArray("orders").add(order);
        return orderView(order);
    }

    /** changes the stock by delta (negative = sold) and the sale count by -delta */
    private static void moveStock(JsonObject product, JsonObject spec, int delta) {
        if (spec != null) {
            spec.addProperty("specStock", i(spec, "specStock") + delta);
        }
        product.addProperty("shopStock", i(product, "shopStock") + delta);
        product.addProperty("shopSaleNum", i(product, "shopSaleNum") - delta);
    }

    private JsonObject order(int orderId) {
        JsonObject order = find("orders", "orderId", orderId);
        if (order == null) {
            throw refuse("订单不存在");
        }
        return order;
    }

    private JsonObject orderView(JsonObject order) {
        JsonObject o = pick(order, "orderId", "orderNo", "status", "payType", "pay_from", "orderNeedPay", "orderTotal",
                "integralMoney", "couponsMoney", "createTime", "dsptAddress", "orderExpressNo");
        withImg(o, "userAvatar", s(order, "userAvatar"));
        o.add("orderDetailList", map(list(order.getAsJsonArray("orderDetailList")), x -> withImg(pick(x, "detailId",
                "shopId", "shopSpecId", "shopSpecName", "isGuge", "shopName", "shopPrice", "shopNum", "isComment",
                "isService", "serviceType"), "shopImg", s(x, "shopImg"))));
        return o;
    }

    private static boolean allCommented(JsonObject order) {
        for (JsonObject line : list(order.getAsJsonArray("orderDetailList"))) {
            if (i(line, "isComment") == 0) {
                return false;
            }
        }
        return true;
    }

    private JsonArray orderList(Params p, Predicate<JsonObject> which) {
        int userId = p.num("orderInfo.userId");
        List<JsonObject> found = filter(list("orders"), o -> i(o, "userId") == userId && which.test(o));
        Collections.reverse(found);
        return page(found, p, this::orderView);
    }

    private JsonPrimitive updatePayType(Params p) {
        JsonObject order = order(p.num("orderInfo.orderId"));
        if (i(order, "status") != 0) {
            throw refuse("订单状态已改变");
        }
        int payType = p.num("orderInfo.payType");
        order.addProperty("payType", payType);
        if (payType == 4) {
            order.addProperty("status", 1);
        }
        return new JsonPrimitive("修改成功");
    }

    private JsonPrimitive cancelOrder(Params p) {
        JsonObject order = order(p.num("orderInfo.orderId"));
        int status = i(order, "status");
        if (!(status == 0 || status == 1 && i(order, "payType") == 4)) {
            throw refuse("订单不能取消");
        }
        order.addProperty("status", -1);
        for (JsonObject line : list(order.getAsJsonArray("orderDetailList"))) {
            JsonObject product = product(i(line, "shopId"));
            if (product != null) {
                JsonObject spec = i(line, "isGuge") != -1 ? spec(product, i(line, "shopSpecId")) : null;
                moveStock(product, spec, i(line, "shopNum"));
            }
        }
        JsonObject user = user(i(order, "userId"));
        user.addProperty("integral", i(user, "integral") + i(order, "integralPay"));
        JsonObject coupon = find("coupons", "recordId", i(order, "couponsId"));
        if (coupon != null) {
            coupon.addProperty("used", false);
        }
        return new JsonPrimitive("订单已取消");
    }

    private JsonPrimitive takeOrder(Params p) {
        JsonObject order = order(p.num("orderInfo.orderId"));
        if (i(order, "status") != 2) {
            throw refuse("订单状态已改变");
        }
        order.addProperty("status", 3);
        order.addProperty("takeTime", now("yyyy-MM-dd HH:mm:ss"));
        return new JsonPrimitive("确认收货成功");
    }

    private JsonPrimitive payWithBalance(Params p) {
        JsonObject user = user(p.num("orderPayInfo.userId"));
        if (!user.has("payPwd")) {
            throw refuse("请先设置支付密码");
        }
        if (!s(user, "payPwd").equals(p.str("orderPayInfo.payPwd"))) {
            throw refuse("支付密码错误");
        }
        JsonObject order = orderByNo(p.str("orderPayInfo.orderNo"));
        if (i(order, "status") != 0) {
            throw refuse("订单状态已改变");
        }
        double pay = d(order, "orderNeedPay");
        if (d(user, "balance") + 1e-9 < pay) {
            throw refuse("余额不足");
        }
        user.addProperty("balance", round2(d(user, "balance") - pay));
        order.addProperty("status", 1);
        order.addProperty("payType", 3);
        return new JsonPrimitive("支付成功");
    }

    private JsonObject orderByNo(String orderNo) {
        for (JsonObject o : list("orders")) {
            if (s(o, "orderNo").equals(orderNo)) {
                return o;
            }
        }
        throw refuse("订单不存在");
    }

    private JsonObject weixinPay(Params p) {
        JsonObject order = orderByNo(p.str("tpWxPay.orderId"));
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder nonce = new StringBuilder();
        while (nonce.length() < 16) {
            nonce.append(chars.charAt(random.nextInt(chars.length())));
        }
        // 与微信开放平台的调起支付参数同名，按参数名排序后加key取MD5
        Map<String, String> fields = new TreeMap<>();
        fields.put("appid", s(data, "wxAppId"));
        fields.put("partnerid", s(data, "wxPartnerId"));
        // The prepay id here is built locally from an MD5 of the order number and app id, so
        // WeChat Pay never issues or records it, unlike a real server, which gets each prepay id
        // from WeChat Pay's unified order API before signing these fields.
        fields.put("prepayid", "wx" + md5(s(order, "orderNo") + s(data, "wxAppId")).substring(0, 28));
        fields.put("package", "Sign=WXPay");
        fields.put("noncestr", nonce.toString());
        fields.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : fields.entrySet()) {
            text.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        text.append("key=").append(s(data, "wxApiKey"));
        JsonObject o = new JsonObject();
        for (Map.Entry<String, String> e : fields.entrySet()) {
            o.addProperty("package".equals(e.getKey()) ? "packageValue" : e.getKey(), e.getValue());
        }
        o.addProperty("sign", md5(text.toString()).toUpperCase());
        return o;
    }

    private JsonPrimitive applyRefund(Params p) {
        if (!p.has("orderService.reason")) {
            throw refuse("请填写退款原因");
        }
        JsonObject order = order(p.num("orderService.orderId"));
        if (i(order, "status") != 1) {
            throw refuse("订单状态已改变");
        }
        order.addProperty("status", 4);
        order.addProperty("refundReason", p.str("orderService.reason"));
        return new JsonPrimitive("申请已提交");
    }

    private JsonPrimitive applyReturn(Params p) {
        if (!p.has("orderService.reason")) {
            throw refuse("请填写退货原因");
        }
        int detailId = p.num("orderService.detailId");
        for (JsonObject order : list("orders")) {
            JsonObject line = find(order.getAsJsonArray("orderDetailList"), "detailId", detailId);
            if (line != null) {
                if (i(order, "status") != 3 || i(line, "isService") != 100) {
                    throw refuse("订单状态已改变");
                }
                line.addProperty("serviceType", 1);
                line.addProperty("isService", 0);
                line.addProperty("serviceReason", p.str("orderService.reason"));
                return new JsonPrimitive("申请已提交");
            }
        }
        throw refuse("订单不存在");
    }

    // ---------------------------------------------------------------- HTML pages

    private static boolean isPage(String path) {
        return path.endsWith("/selectShopDesc.action") || path.endsWith("/selectShopInfoShopSevice.action")
                || path.endsWith("/selectInformationInfo.action") || path.endsWith("/selectLogisticsInfo.action");
    }

    private String page(String path, Params p) {
        if (path.endsWith("/selectShopDesc.action") || path.endsWith("/selectShopInfoShopSevice.action")) {
            JsonObject product = product(p.num("shopInfo.shopId"));
            if (product == null) {
                throw new Refusal(404, "商品不存在");
            }
            if (path.endsWith("/selectShopDesc.action")) {
                return html(s(product, "shopName"), "<h3>" + esc(s(product, "shopName")) + "</h3><p>"
                        + esc(s(product, "description")) + "</p>");
            }
            return html("售后服务", "<p>" + esc(s(data, "servicePolicy")) + "</p><p>客服电话："
                    + esc(s(data, "servicePhone")) + "</p>");
        }
        if (path.endsWith("/selectInformationInfo.action")) {
            JsonObject notice = find("notices", "informationId", p.num("information.informationId"));
            if (notice == null) {
                throw new Refusal(404, "公告不存在");
            }
            return html(s(notice, "informationTitle"), "<h3>" + esc(s(notice, "informationTitle")) + "</h3><p>"
                    + esc(s(notice, "createTime")) + "</p><p>" + esc(s(notice, "content")) + "</p>");
        }
        String postId = p.str("postId");
        for (JsonObject order : list("orders")) {
            if (!postId.isEmpty() && postId.equals(s(order, "orderExpressNo"))) {
                StringBuilder steps = new StringBuilder("<h3>顺丰速运 运单号：" + esc(postId) + "</h3><ul>");
                if (order.has("takeTime")) {
                    steps.append(step(s(order, "takeTime"), "快件已签收，感谢您的耐心等待"));
                }
                steps.append(step(s(order, "shipTime"), "快件正在派送中，送往" + s(order, "dsptAddress")));
                steps.append(step(s(order, "shipTime"), "商家已发货，快件已揽收"));
                steps.append(step(s(order, "createTime"), "订单" + s(order, "orderNo") + "已提交"));
                return html("物流信息", steps.append("</ul>").toString());
            }
        }
        throw new Refusal(404, "无物流信息");
    }

    private static String step(String time, String text) {
        return "<li><span>" + esc(time) + "</span> " + esc(text) + "</li>";
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + esc(title) + "</title></head>"
                + "<body>" + body + "</body></html>";
    }

    private static String esc(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---------------------------------------------------------------- JSON helpers

    private static Refusal refuse(String message) {
        return new Refusal(300, message);
    }

    /** one page (pageNum, 1-based) of the list, each item mapped; an empty page is 201 */
    private static JsonArray page(List<JsonObject> all, Params p, Function<JsonObject, JsonObject> view) {
        int from = (Math.max(1, p.num("pageNum")) - 1) * PAGE_SIZE;
        if (from >= all.size()) {
            throw new Refusal(201, "没有更多数据");
        }
        return map(all.subList(from, Math.min(all.size(), from + PAGE_SIZE)), view);
    }

    /** a list answered whole; an empty one is 201, as an empty first page */
    private static JsonArray whole(JsonArray items) {
        if (items.size() == 0) {
            throw new Refusal(201, "没有更多数据");
        }
        return items;
    }

    /** newest first by a time field (later entries first among equal times) */
    private static List<JsonObject> sorted(List<JsonObject> items, String timeField) {
        List<JsonObject> out = new ArrayList<>(items);
        Collections.reverse(out);
        out.sort((a, b) -> s(b, timeField).compareTo(s(a, timeField)));
        return out;
    }

    private List<JsonObject> list(String key) {
        return list(data.getAsJsonArray(key));
    }

    private static List<JsonObject> list(JsonArray array) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : array) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    private static List<JsonObject> filter(List<JsonObject> items, Predicate<JsonObject> test) {
        return items.stream().filter(test).collect(Collectors.toList());
    }

    private static JsonArray map(List<JsonObject> items, Function<JsonObject, JsonObject> view) {
        JsonArray out = new JsonArray();
        for (JsonObject item : items) {
            out.add(view.apply(item));
        }
        return out;
    }

    private JsonObject find(String key, String idField, int id) {
        return find(data.getAsJsonArray(key), idField, id);
    }

    private static JsonObject find(JsonArray array, String idField, int id) {
        for (JsonObject o : list(array)) {
            if (i(o, idField) == id) {
                return o;
            }
        }
        return null;
    }

    private static JsonObject pick(JsonObject from, String... fields) {
        JsonObject o = new JsonObject();
        for (String f : fields) {
            if (from.has(f) && !from.get(f).isJsonNull()) {
                o.add(f, from.get(f).deepCopy());
            }
        }
        return o;
    }

    /** sets field to the image URL of the stored name */
    private JsonObject withImg(JsonObject o, String field, String name) {
        o.addProperty(field, url() + "/img/" + name + ".png");
        return o;
    }

    private static Set<Integer> ids(String commaList) {
        Set<Integer> out = new HashSet<>();
        for (String id : commaList.split(",")) {
            if (!id.trim().isEmpty()) {
                out.add((int) Double.parseDouble(id.trim()));
            }
        }
        return out;
    }

    private static Set<Integer> ids(JsonArray array) {
        Set<Integer> out = new HashSet<>();
        for (JsonElement e : array) {
            out.add(e.getAsInt());
        }
        return out;
    }

    private static int i(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    private static double d(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    private static String s(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static double round2(double value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
