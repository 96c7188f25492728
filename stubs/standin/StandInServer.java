/*
 * Stand-in for the merchant API server (the real server cannot be had). A plain JDK HttpServer that
 * answers each path of network/apis/Api.kt and UrlConstants that the app calls, from an in-memory
 * state loaded from seed.json: logins, order lists and actions, delivery quotes and sends, account
 * pages, agreements, captcha images, uploads and pay pages that never take a payment. Each answer is
 * computed from the state and actions change it; the rules are in seed.json "_rules". Start: main()
 * (port 8089) or start(port).
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.*;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.*;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class StandInServer {
    interface Route { Object run(Req r) throws Exception; }

    interface OrderAction { void run(JSONObject o); }

    static final class Fail extends RuntimeException {
        final int code; final Object data;
        Fail(int code, String message) { this(code, message, new JSONObject()); }
        Fail(int code, String message, Object data) { super(message); this.code = code; this.data = data; }
    }

    /** A success whose envelope carries its own message. */
    static final class Ok {
        final String message; final Object data;
        Ok(String message, Object data) { this.message = message; this.data = data; }
    }

    /** A body sent as it is (HTML, images), not in the envelope. */
    static final class Raw {
        final int status; final String type; final byte[] body;
        Raw(int status, String type, byte[] body) { this.status = status; this.type = type; this.body = body; }
    }

    final class Req {
        final Map<String, String> p; JSONObject m; JSONObject tok;
        Req(Map<String, String> p) { this.p = p; }
        String s(String k) { return p.getOrDefault(k, "").trim(); }
        int i(String k, int def) { return toInt(s(k), def); }
        String mid() { return m.getString("merchant_id"); }
    }

    private static final Set<String> PUBLIC = new HashSet<>(Arrays.asList("merchant/merchant/newlogin",
            "merchant/merchant/messagelogin", "merchant/merchant/gettoken", "api/verify/sendmessagev2",
            "api/verify/getimageverify", "merchant/merchant/checkmultiteam", "api/auth/findpwd", "api/teamagreement/getagreements",
            "home/index/statement", "api/area/getareatree"));
    private static final Set<String> TIME_KEYS = new HashSet<>(Arrays.asList("order_times", "send_times", "receive_times",
            "over_times", "update_times", "arrive_times", "send_fail_time", "pre_times", "meal_deadline", "time", "login_time",
            "expire_time", "create_time"));
    private static StandInServer instance;

    private final SecureRandom random = new SecureRandom();
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, String> sms = new HashMap<>(), lastSms = new HashMap<>(), captchas = new HashMap<>();
    private final Map<String, Integer> fails = new HashMap<>(), courierSteps = new HashMap<>();
    private final Map<String, Long> verified = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private HttpServer server;
    private String host;
    private JSONObject state;

    public static synchronized StandInServer start(int port) {
        if (instance != null) return instance;
        System.setProperty("java.awt.headless", "true");
        StandInServer s = new StandInServer();
        try {
            s.server = HttpServer.create(new InetSocketAddress(port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server cannot listen on port " + port, e);
        }
        s.host = "http://localhost:" + port;
        s.routes();
        s.reset();
        s.server.createContext("/", s::handle);
        s.server.start();
        return instance = s;
    }

    public static void main(String[] args) throws InterruptedException {
        start(8089);
        System.out.println("Stand-in merchant server running at http://localhost:8089/");
        Thread.currentThread().join();
    }

    public synchronized void stop() {
        server.stop(0);
        synchronized (StandInServer.class) { if (instance == this) instance = null; }
    }

    public synchronized void reset() {
        try (InputStream in = StandInServer.class.getResourceAsStream("/standin/seed.json")) {
            if (in == null) throw new IllegalStateException("class-path resource /standin/seed.json is missing");
            state = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8), Feature.OrderedField);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        Arrays.asList(sms, lastSms, captchas, fails, courierSteps, verified, uploads).forEach(Map::clear);
        JSONObject defaults = state.getJSONObject("order_defaults");
        for (JSONObject o : list("orders")) for (String k : defaults.keySet()) o.putIfAbsent(k, copy(defaults.get(k)));
        resolve(state, now());
        for (JSONObject o : list("orders")) o.putIfAbsent("distance", fmt(km(o), 1));
        state.put("tokens", new JSONObject());
        state.put("print_queue", new JSONArray());
        JSONObject images = state.getJSONObject("images");
        for (String name : images.keySet()) uploads.put(name, png(120, 120, Color.decode("#" + images.getString(name)), null));
    }

    public synchronized JSONObject state() { return state; }

    public synchronized String lastSmsCode(String tel) { return lastSms.get(tel); }

    public synchronized String captchaCode(String vid) { return captchas.get(vid); }

    // ---- HTTP plumbing

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("^/+", ""), key = path.toLowerCase(Locale.ROOT);
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            byte[] body = ex.getRequestBody().readAllBytes();
            String ctype = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (!ctype.contains("multipart") && !ctype.contains("json")) parseForm(new String(body, StandardCharsets.UTF_8), params);
            Object out;
            if (key.startsWith("uploads/")) {
                byte[] img = uploads.get(path.substring(8));
                out = img == null ? new Raw(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8))
                        : new Raw(200, (img[0] & 0xff) == 0xFF ? "image/jpeg" : "image/png", img);
            } else if (key.startsWith("pay/")) {
                out = payPage(key.substring(4), params.getOrDefault("log_id", ""));
            } else {
                Route route = routes.get(key);
                if (route == null) throw new Fail(404, "接口不存在: " + path);
                Req r = new Req(params);
                if (!PUBLIC.contains(key)) authorize(r, ex.getRequestHeaders().getFirst("Authorization"), key);
                out = route.run(r);
            }
            if (out instanceof Raw) send(ex, ((Raw) out).status, ((Raw) out).type, ((Raw) out).body);
            else if (out instanceof Ok) envelope(ex, 200, ((Ok) out).message, ((Ok) out).data);
            else envelope(ex, 200, "success", out);
        } catch (Fail f) {
            envelope(ex, f.code, f.getMessage(), f.data);
        } catch (Exception e) {
            envelope(ex, 500, "服务器错误: " + e, new JSONObject());
        }
    }

    private void authorize(Req r, String header, String key) {
        String token = header != null && header.startsWith("Bearer ") ? header.substring(7).trim() : "";
        r.tok = state.getJSONObject("tokens").getJSONObject(token);
        r.m = r.tok == null ? null : find("merchants", "merchant_id", r.tok.getString("merchant_id"));
        if (r.m == null || ("reset".equals(r.tok.getString("scope")) && !key.equals("api/merchant/setpassword"))) {
            throw new Fail(401, "登录已失效，请重新登录");
        }
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            into.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static void envelope(HttpExchange ex, int code, String message, Object data) throws IOException {
        String json = JSON.toJSONString(obj("code", code, "message", message, "data", data),
                SerializerFeature.WriteMapNullValue, SerializerFeature.DisableCircularReferenceDetect);
        send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(body); }
    }

    private static Raw html(String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>" + body + "</body></html>";
        return new Raw(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private void on(String paths, Route r) {
        for (String p : paths.split("\\|")) routes.put(p.toLowerCase(Locale.ROOT), r);
    }

    // ---- helpers

    private static void check(boolean ok, String message) {
        if (!ok) throw new Fail(201, message);
    }

    private static long now() { return System.currentTimeMillis() / 1000; }

    /** An ordered JSON object of key/value pairs. */
    private static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i + 1 < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    private static Ok ok(String message) { return new Ok(message, new JSONArray()); }

    private List<JSONObject> list(String key) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : state.getJSONArray(key)) out.add((JSONObject) o);
        return out;
    }

    private List<JSONObject> mine(String key, Req r) {
        return list(key).stream().filter(o -> r.mid().equals(o.getString("merchant_id"))).collect(Collectors.toList());
    }

    private JSONObject find(String key, String field, String value) {
        return list(key).stream().filter(o -> value != null && value.equals(o.getString(field))).findFirst().orElse(null);
    }

    private JSONObject order(Req r, String id) {
        JSONObject o = find("orders", "order_id", id);
        check(o != null && r.mid().equals(o.getString("merchant_id")), "订单不存在");
        return o;
    }

    private static Object copy(Object v) {
        return v instanceof JSONObject || v instanceof JSONArray ? JSON.parse(JSON.toJSONString(v), Feature.OrderedField) : v;
    }

    /** Turns seed time offsets into epoch seconds and "/..." paths into URLs of this server. */
    private void resolve(Object node, long now) {
        if (node instanceof JSONObject) {
            JSONObject o = (JSONObject) node;
            if (o != state) o.remove("_note");
            for (String k : new ArrayList<>(o.keySet())) {
                Object v = o.get(k);
                if (TIME_KEYS.contains(k) && v instanceof Number) o.put(k, ((Number) v).longValue() == 0 ? 0L : now + ((Number) v).longValue());
                else if (v instanceof String && ((String) v).startsWith("/")) o.put(k, host + v);
                else resolve(v, now);
            }
        } else if (node instanceof JSONArray) {
            JSONArray a = (JSONArray) node;
            for (int i = 0; i < a.size(); i++) {
                if (a.get(i) instanceof String && a.getString(i).startsWith("/")) a.set(i, host + a.getString(i));
                else resolve(a.get(i), now);
            }
        }
    }

    private static int toInt(String s, int def) {
        try { return Integer.parseInt(s.trim()); } catch (Exception e) { return def; }
    }

    private static double num(Object v) {
        try { return Double.parseDouble(String.valueOf(v).trim()); } catch (Exception e) { return 0; }
    }

    private static String fmt(double v, int digits) { return String.format(Locale.ROOT, "%." + digits + "f", v + 1e-9); }

    private static String money(double v) { return fmt(v, 2); }

    private static String date(long epoch, String pattern) {
        return epoch <= 0 ? "" : new SimpleDateFormat(pattern, Locale.ROOT).format(new Date(epoch * 1000));
    }

    private String newId(String key, String field, int floor) {
        return String.valueOf(list(key).stream().mapToInt(o -> toInt(String.valueOf(o.get(field)), 0)).reduce(floor, Math::max) + 1);
    }

    private static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private String token() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        return hex(b);
    }

    static String md5(String s) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static double[] tag(String t) {
        try {
            String[] a = t.split(",");
            return new double[]{Double.parseDouble(a[0].trim()), Double.parseDouble(a[1].trim())};
        } catch (Exception e) {
            return null;
        }
    }

    private static double km(double[] a, double[] b) {
        if (a == null || b == null) return 0;
        double la1 = Math.toRadians(a[1]), la2 = Math.toRadians(b[1]), dLat = la2 - la1, dLng = Math.toRadians(b[0] - a[0]);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }

    private static double km(JSONObject o) { return km(tag(o.getString("get_tag")), tag(o.getString("customer_tag"))); }

    private static List<String> strs(Object v) {
        List<String> out = new ArrayList<>();
        if (v instanceof JSONArray) for (Object x : (JSONArray) v) out.add(String.valueOf(x));
        return out;
    }

    private static List<String> ids(String s) {
        return Arrays.stream(s.split(",")).map(String::trim).filter(x -> !x.isEmpty()).collect(Collectors.toList());
    }

    private static boolean is(JSONObject o, String field, String... values) { return Arrays.asList(values).contains(o.getString(field)); }

    private static String teamId(JSONObject m) { return m.getJSONObject("team").getString("team_id"); }

    private static boolean frozen(JSONObject m) { return !"0".equals(m.getJSONObject("freeze").getString("freeze_status")); }

    private static JSONObject courier(String id, String name, String tel) {
        return obj("courier_id", id, "courier_name", name, "courier_tel", tel, "tag_state", "0", "tag_remind", "");
    }

    private static JSONObject counts(int success, int fail) {
        return obj("success_count", "" + success, "fail_count", "" + fail, "total_count", "" + (success + fail));
    }

    private void record(JSONObject o, String title, String desc) {
        o.getJSONArray("order_records").add(obj("time", now(), "title", title, "desc", desc));
        o.put("update_times", now());
    }

    private JSONObject mview(JSONObject m) {
        JSONObject v = (JSONObject) copy(m);
        v.remove("password");
        return v;
    }

    private static JSONObject without(JSONObject o, String... keys) {
        JSONObject v = (JSONObject) copy(o);
        for (String k : keys) v.remove(k);
        return v;
    }

    private long deadline(JSONObject o) {
        long pre = o.getLongValue("pre_times");
        return pre > 0 ? pre : o.getLongValue("order_times") + 3600;
    }

    private static boolean active(JSONObject o) { return is(o, "status", "2", "3", "4", "5", "10"); }

    private boolean overtime(JSONObject o) { return active(o) && deadline(o) < now(); }

    private static boolean waitingMeal(JSONObject o) { return "1".equals(o.getJSONObject("prepared_info").getString("show_prepared_button")); }

    private static boolean sendFailed(JSONObject o) { return is(o, "status", "1") && !is(o, "is_send_fail", "0"); }

    private JSONArray records(JSONObject o, boolean newestFirst) {
        JSONArray out = new JSONArray();
        for (Object x : o.getJSONArray("order_records")) {
            JSONObject rec = (JSONObject) x;
            out.add(obj("status", rec.get("title"), "title", rec.get("title"), "desc", rec.get("desc"),
                    "time", date(rec.getLongValue("time"), "yyyy-MM-dd HH:mm:ss")));
        }
        if (newestFirst) Collections.reverse(out);
        return out;
    }

    /** An order as the app reads it: the stored fields plus the ones computed at this moment. */
    private JSONObject view(JSONObject o) {
        JSONObject v = (JSONObject) copy(o), courier = o.getJSONObject("courier");
        long pre = o.getLongValue("pre_times");
        v.putAll(obj("send_out_time", String.valueOf(active(o) ? deadline(o) - now() : 0),
                "order_time", date(o.getLongValue("order_times"), "yyyy-MM-dd HH:mm:ss"),
                "send_time_desc", pre > 0 ? "预约" + date(pre, "MM-dd HH:mm") + "送达" : "立即送达",
                "is_block", courier != null && strs(state.get("blacklist")).contains(courier.getString("courier_id")) ? "1" : "0",
                "order_records", records(o, false), "new_process", records(o, true)));
        v.getJSONObject("prepared_info").put("meal_times", waitingMeal(o) ? Math.max(0, o.getLongValue("meal_deadline") - now()) : 0);
        return v;
    }

    // ---- order lists and search

    private static boolean inTab(JSONObject o, int tab) {
        String[][] statuses = {{"1"}, {"2", "3"}, {"4"}, {"5", "10"}, {"7"}};
        return tab < 5 ? is(o, "status", statuses[tab]) : is(o, "is_abnormal", "1");
    }

    private static boolean ofType(JSONObject o, int type) {
        switch (type) {
            case 1: return o.getLongValue("pre_times") == 0;
            case 2: return o.getLongValue("pre_times") > 0;
            case 3: return waitingMeal(o);
            case 4: return is(o, "order_pick_type", "3") || is(o, "is_self_delivery", "1");
            default: return true;
        }
    }

    private static long midnight(int daysBack) {
        Calendar c = Calendar.getInstance();
        for (int f : new int[]{Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND}) c.set(f, 0);
        c.add(Calendar.DAY_OF_MONTH, -daysBack);
        return c.getTimeInMillis() / 1000;
    }

    /** time_select: 0 all, 1 two hours, 2 today, 3..7 the last 2..6 days. */
    private static boolean inTime(JSONObject o, int select) {
        long t = o.getLongValue("order_times");
        return select <= 0 || t >= (select == 1 ? now() - 7200 : midnight(select - 2));
    }

    private static List<JSONObject> newestFirst(List<JSONObject> l) {
        l.sort(Comparator.comparingLong((JSONObject o) -> o.getLongValue("order_times")).reversed());
        return l;
    }

    private static <T> List<T> page(List<T> all, int page, int size) {
        if (size <= 0) return page <= 1 ? all : new ArrayList<>();
        int from = (Math.max(page, 1) - 1) * size;
        return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + size));
    }

    private Object orderList(Req r, int tab) {
        String store = r.s("store_id");
        int select = r.i("time_select", 0), type = r.i("order_time_type", 0);
        List<JSONObject> base = mine("orders", r).stream()
                .filter(o -> (store.isEmpty() || store.equals(o.getString("store_id"))) && inTime(o, select)).collect(Collectors.toList());
        String[] statNames = {"wait_send_count", "wait_get_count", "wait_take_count", "send_count", "cancel_count", "abnormal_count"};
        String[] dowNames = {"total_count", "real_time_count", "pre_time_count", "wait_meal_count", "oneself_delivery_count"};
        JSONObject stat = new JSONObject(true), dow = new JSONObject(true);
        for (int t = 0; t < 6; t++) {
            final int tt = t;
            stat.put(statNames[t], "" + base.stream().filter(o -> inTab(o, tt)).count());
            if (t < 5) dow.put(dowNames[t], "" + base.stream().filter(o -> inTab(o, tab) && ofType(o, tt)).count());
        }
        List<JSONObject> chosen = newestFirst(base.stream().filter(o -> inTab(o, tab) && ofType(o, type)).collect(Collectors.toList()));
        return obj("orders", page(chosen, r.i("page", 1), r.i("size", 15)).stream().map(this::view).collect(Collectors.toList()),
                "ids", "1".equals(r.s("all_order_ids")) ? chosen.stream().map(o -> o.getString("order_id")).collect(Collectors.joining(",")) : "",
                "order_stat", stat, "order_dow_count", dow);
    }

    /** Types: 1 customer tel, 2 order no, 3 customer name, 4 address, 5 order mark; 6 send failed, 7 overtime,
     *  8 abnormal, 9 reservation, 10 self-delivery (6-10 need no keyword, a keyword narrows them). */
    private Object search(Req r) {
        String kw = r.s("search");
        int type = r.i("type", -1);
        check(type >= 1 && type <= 10, "请选择搜索类型");
        check(type > 5 || !kw.isEmpty(), "请输入搜索关键词");
        String[][] fields = {{"customer_tel"}, {"order_no", "trade_no", "order_id"}, {"customer_name"}, {"customer_address"},
                {"order_mark"}, {"customer_tel", "customer_name", "customer_address", "order_mark", "order_no", "trade_no", "order_id"}};
        String[] in = fields[Math.min(type, 6) - 1];
        Predicate<JSONObject> p = o -> kw.isEmpty() || Arrays.stream(in).anyMatch(f -> String.valueOf(o.getString(f)).contains(kw));
        List<Predicate<JSONObject>> kinds = Arrays.asList(StandInServer::sendFailed, this::overtime,
                o -> is(o, "is_abnormal", "1"), o -> ofType(o, 2), o -> ofType(o, 4));
        List<JSONObject> found = newestFirst(mine("orders", r).stream().filter(type > 5 ? p.and(kinds.get(type - 6)) : p)
                .collect(Collectors.toList()));
        return page(found, r.i("page", 1), r.i("size", 15)).stream().map(this::view).collect(Collectors.toList());
    }

    // ---- quotes and sending

    private JSONObject channel(String delivery) {
        JSONObject ch = find("channels", "delivery", delivery);
        check(ch != null, "配送渠道不存在");
        return ch;
    }

    private static void checkSendable(JSONObject o) { check(is(o, "status", "1", "2", "3"), "订单状态已变更，无法发单"); }

    /** One row of getAllDeliveryFeeNew for a channel and one or more orders. */
    private JSONObject quote(JSONObject m, List<JSONObject> orders, JSONObject ch, String weight, int tips, boolean special, String couponId) {
        String delivery = ch.getString("delivery");
        boolean single = orders.size() == 1, team = "reserves".equals(ch.getString("pay"));
        JSONObject d = obj("channel", ch.get("channel"), "delivery", delivery, "delivery_name", ch.get("delivery_name"), "desc", "",
                "discount_fee", "0", "coupon_id", "0", "fee_desc", "[]");
        double base = 0, distFee = 0, weightFee = 0, specialFee = 0, maxKm = 0;
        for (JSONObject o : orders) {
            double k = km(o), w = weight.isEmpty() ? 1 : num(weight);
            maxKm = Math.max(maxKm, k);
            base += ch.getDoubleValue("base");
            distFee += Math.ceil(Math.max(0, k - 3)) * ch.getDoubleValue("per_km");
            if (!"oneself".equals(ch.getString("group"))) weightFee += Math.ceil(Math.max(0, w - 5));
            if (special && team) specialFee += 5;
        }
        d.put("distance", single ? fmt(maxKm, 1) + "km" : "");
        if (single && strs(orders.get(0).get("sent")).contains(delivery)) {
            d.putAll(obj("status", "310", "fee", money(num(orders.get(0).get("merchant_pay_fee"))), "desc", "已发往该渠道"));
            return d;
        }
        if (maxKm > ch.getDoubleValue("max_km")) {
            d.putAll(obj("status", "204", "fee", "0.00", "desc", "超出配送范围（最远" + ch.getIntValue("max_km") + "公里）"));
            return d;
        }
        double primary = base + distFee + weightFee + specialFee, discount = 0;
        JSONArray feeDesc = new JSONArray();
        String[][] parts = {{"1", "基础配送费", money(base)}, {"2", "距离加价", money(distFee)}, {"3", "重量加价", money(weightFee)},
                {"4", "专人直送", money(specialFee)}};
        for (String[] part : parts) if (part[0].equals("1") || num(part[2]) > 0) feeDesc.add(obj("type", part[0], "type_desc", part[1], "money", part[2]));
        String mid = m.getString("merchant_id");
        List<JSONObject> usable = list("coupons").stream().filter(c -> mid.equals(c.getString("merchant_id")) && is(c, "used", "0")
                && c.getLongValue("expire_time") > now() && num(c.get("min_fee")) <= primary + 1e-9).collect(Collectors.toList());
        JSONObject coupon = obj("primary_merchant_pay_fee", money(primary), "log_id", "-1", "coupon_desc", "无可用券");
        if (single && team && !usable.isEmpty()) {
            JSONObject pick = couponId.isEmpty() || "-1".equals(couponId)
                    ? usable.stream().max(Comparator.comparingDouble(c -> num(c.get("amount")))).orElse(null)
                    : usable.stream().filter(c -> couponId.equals(c.getString("log_id"))).findFirst().orElse(null);
            coupon.putAll(obj("log_id", pick == null ? "0" : pick.get("log_id"), "coupon_desc", pick == null ? "不使用优惠券" : pick.get("coupon_desc")));
            if (pick != null) {
                discount = Math.min(primary, num(pick.get("amount")));
                d.put("coupon_id", pick.get("log_id"));
            }
        }
        d.putAll(obj("status", "200", "fee", money(primary - discount), "discount_fee", money(discount), "coupon_desc", coupon,
                "fee_desc", feeDesc.toJSONString(), "tips", String.valueOf(tips)));
        return d;
    }

    private Object deliveryFee(Req r) {
        List<JSONObject> orders = new ArrayList<>();
        for (String id : ids(r.s("order_id"))) {
            orders.add(order(r, id));
            checkSendable(orders.get(orders.size() - 1));
        }
        check(!orders.isEmpty(), "请选择订单");
        JSONObject first = orders.get(0);
        boolean special = "1".equals(r.s("is_special_delivery")), offer = "1".equals(r.m.getString("is_special_delivery")) && orders.size() == 1;
        long pre = toInt(r.s("pre_times"), 0);
        JSONObject res = obj("order_from", first.get("order_from"),
                "order_mark", orders.size() == 1 ? first.get("order_mark") : "共" + orders.size() + "单",
                "tp_order_id", first.get("tp_order_id"), "send_times", first.getLongValue("send_times"),
                "pre_times", pre > now() ? pre : first.getLongValue("pre_times"), "order_time", first.getLongValue("order_times"),
                "is_mt_focus_order", toInt(first.getString("is_mt_focus_order"), 0));
        for (String group : new String[]{"team", "platform", "oneself"}) {
            res.put(group, list("channels").stream().filter(ch -> group.equals(ch.getString("group")))
                    .map(ch -> quote(r.m, orders, ch, r.s("weight"), r.i("tips", 0), special, r.s("coupon_id"))).collect(Collectors.toList()));
        }
        res.putAll(obj("special_delivery_desc", offer ? "专人直送，全程不拼单，预计节省15分钟" : "", "special_delivery_save_time", offer ? "15" : ""));
        return res;
    }

    private void markFailed(JSONObject o, String reason, String text) {
        if (!is(o, "status", "1") || !is(o, "team_id", "0")) return;
        o.putAll(obj("is_send_fail", reason, "send_fail_time", now()));
        record(o, "发单失败", text);
    }

    private void addLog(String key, JSONObject m, String type, double amount, String balance, String desc) {
        JSONObject log = obj("merchant_id", m.get("merchant_id"), "log_id", newId(key, "log_id", 0),
                key.equals("account_logs") ? "change_type" : "type", type, "money", money(amount), "balance", balance,
                "desc", desc, "create_time", now());
        if (key.equals("account_logs")) log.put("money_type", "1");
        state.getJSONArray(key).add(log);
    }

    /** Sends one order on one channel, charging it by the channel's pay rule (seed.json "_rules" 213 and 202). */
    private void sendVia(JSONObject m, JSONObject o, JSONObject ch, String payType, String couponId, String weight, int tips,
                         boolean special, String scanToken) {
        checkSendable(o);
        String delivery = ch.getString("delivery"), name = ch.getString("delivery_name"), id = o.getString("order_id");
        check(!strs(o.get("sent")).contains(delivery), "该订单已发往" + name);
        check(!frozen(m), "账号已冻结，无法发单");
        JSONObject q = quote(m, Collections.singletonList(o), ch, weight, tips, special, couponId);
        check("200".equals(q.getString("status")), name + q.getString("desc"));
        double total = num(q.get("fee")) + tips;
        String pay = ch.getString("pay");
        if ("reserves".equals(pay) && !"1".equals(payType)) {
            if (m.getIntValue("order_count") <= 0) {
                markFailed(o, "5", "订单条数不足，发单失败");
                throw new Fail(201, "订单条数不足，请购买套餐");
            }
            if (total > num(m.get("reserves")) + 1e-9) {
                markFailed(o, "1", "储备金不足，发单失败");
                throw new Fail(213, "储备金不足，请充值");
            }
            m.putAll(obj("reserves", money(num(m.get("reserves")) - total), "order_count", m.getIntValue("order_count") - 1));
            addLog("fund_logs", m, "2", -total, m.getString("reserves"), "订单" + id + "配送费");
            addLog("package_logs", m, "2", 0, "", "订单" + id + "扣除1单");
        } else if ("online".equals(pay)) {
            JSONObject log = payLog(m, money(total), "order_id", id, "delivery", delivery, "tips", tips);
            throw new Fail(202, "请先支付配送费", obj("order_id", id, "log_id", log.get("log_id"), "pay_url", log.get("pay_url"),
                    "qr_pay_url", log.get("qr_pay_url"), "price", log.get("price")));
        } else if ("account".equals(pay)) {
            check(total <= num(m.get("account_balance")) + 1e-9, "平台运力账户余额不足，请充值");
            m.put("account_balance", money(num(m.get("account_balance")) - total));
            addLog("account_logs", m, "2", -total, m.getString("account_balance"), "订单" + id + "配送费");
        }
        JSONObject c = find("coupons", "log_id", q.getString("coupon_id"));
        if (c != null) c.put("used", "1");
        markSent(m, o, ch, q, tips, special, scanToken);
    }

    private void markSent(JSONObject m, JSONObject o, JSONObject ch, JSONObject q, int tips, boolean special, String scanToken) {
        boolean first = strs(o.get("sent")).isEmpty() && is(o, "team_id", "0");
        String name = o.getString("delivery_name");
        o.getJSONArray("sent").add(ch.getString("delivery"));
        if (first) o.put("send_times", now());
        if (is(o, "order_pick_type", "2")) o.put("order_pick_type", "1");
        if (special) o.put("is_special_delivery", "1");
        o.putAll(obj("status", first ? "2" : "3", "team_id", teamId(m), "is_send_fail", "0",
                "delivery_name", name.isEmpty() ? ch.getString("delivery_name") : name + "," + ch.getString("delivery_name"),
                "tip", String.valueOf(toInt(o.getString("tip"), 0) + tips),
                "merchant_pay_fee", money(num(o.get("merchant_pay_fee")) + num(q.get("fee"))),
                "primary_merchant_pay_fee", money(num(o.get("primary_merchant_pay_fee")) + num(q.getJSONObject("coupon_desc").get("primary_merchant_pay_fee"))),
                "coupon_amount", money(num(o.get("coupon_amount")) + num(q.get("discount_fee"))),
                "calc_detail", JSON.parseArray(q.getString("fee_desc"))));
        record(o, first ? "已发单" : "追加配送", "已发往" + ch.getString("delivery_name"));
        JSONObject qr = find("qr_couriers", "scan_token", scanToken);
        if (qr != null) {
            o.putAll(obj("courier", courier(qr.getString("courier_id"), qr.getString("userName"), qr.getString("courier_tel")),
                    "status", "4", "receive_times", now()));
            record(o, "骑手已接单", qr.getString("userName") + " " + qr.getString("courier_tel"));
        }
    }

    private Object batch(Req r, String idsKey, OrderAction action) {
        int ok = 0, bad = 0;
        List<String> list = ids(r.s(idsKey));
        check(!list.isEmpty(), "请选择订单");
        for (String id : list) {
            try {
                action.run(order(r, id));
                ok++;
            } catch (Fail f) {
                bad++;
            }
        }
        return counts(ok, bad);
    }

    private void selfDeliver(Req r, JSONObject o) {
        String name = r.s("courier_name"), tel = r.s("courier_tel");
        check(!name.isEmpty(), "骑手姓名不能为空");
        check(!tel.isEmpty(), "骑手电话不能为空");
        checkSendable(o);
        if (is(o, "team_id", "0")) o.put("team_id", teamId(r.m));
        long pre = toInt(r.s("pre_time"), 0);
        if (pre > now()) o.put("pre_times", pre);
        o.putAll(obj("courier", courier("", name, tel), "status", "5", "order_pick_type", "3", "is_self_delivery", "1",
                "is_send_fail", "0", "send_times", now(), "receive_times", now(), "delivery_name", "商家自配送"));
        record(o, "商家自配送", "配送员 " + name + " " + tel);
    }

    private void repeal(Req r, JSONObject o, boolean force) {
        check(!is(o, "team_id", "0") && (is(o, "status", "1") || active(o)), "该订单当前不能取消配送");
        JSONObject courier = o.getJSONObject("courier");
        boolean rider = courier != null && !courier.getString("courier_id").isEmpty() && !is(o, "is_self_delivery", "1");
        if (rider && !force) throw new Fail(219, "骑手已接单，确定要撤单吗？");
        o.putAll(obj("status", "7", "is_again_delivery", "0", "sent", new JSONArray()));
        record(o, "已取消", "商家取消配送" + (r.s("reason").isEmpty() ? "" : "：" + r.s("reason")));
    }

    /** A new unpaid pay log (status 1). Nothing here pays; only a test may set its status to 0 (paid). */
    private JSONObject payLog(JSONObject m, String price, Object... extra) {
        String seq = newId("pay_logs", "seq", 0), logId = "P" + seq;
        JSONObject log = obj("seq", seq, "log_id", logId, "merchant_id", m.get("merchant_id"), "price", price, "status", "1",
                "applied", "0", "pay_url", host + "/pay/h5?log_id=" + logId, "qr_pay_url", host + "/pay/qr?log_id=" + logId);
        log.putAll(obj(extra));
        state.getJSONArray("pay_logs").add(log);
        return log;
    }

    /** The latest pay log of an order id or the pay log of a log id; a paid one completes its purchase once. */
    private JSONObject paid(String id) {
        JSONObject log = null;
        for (JSONObject l : list("pay_logs")) if (id.equals(l.getString("order_id")) || id.equals(l.getString("log_id"))) log = l;
        if (log == null || !is(log, "status", "0") || !is(log, "applied", "0")) return log;
        log.put("applied", "1");
        JSONObject o = find("orders", "order_id", log.getString("order_id")), m = find("merchants", "merchant_id", log.getString("merchant_id"));
        if (o != null && m != null) {
            JSONObject ch = channel(log.getString("delivery"));
            markSent(m, o, ch, quote(m, Collections.singletonList(o), ch, "", 0, false, "0"), log.getIntValue("tips"), false, "");
        } else if (m != null) {
            m.put("order_count", m.getIntValue("order_count") + log.getIntValue("count"));
            addLog("package_logs", m, "1", 0, "", "购买" + log.getString("package_name"));
        }
        return log;
    }

    private Raw payPage(String page, String logId) {
        JSONObject log = paid(logId);
        String status = log == null ? "支付记录不存在" : is(log, "status", "0") ? "已支付" : "未支付";
        if (log == null || page.startsWith("return")) return html("支付结果", "<h2>支付结果</h2><p>" + status + "</p>");
        return html("订单支付", "<h2>" + (page.startsWith("qr") ? "扫码支付" : "在线支付") + "</h2><p>支付单号：" + log.getString("log_id")
                + "</p><p>金额：￥" + log.getString("price") + "</p><p>状态：" + status + "</p><p>此测试服务器不能完成支付。</p>");
    }

    // ---- login

    private Object loginBean(JSONObject m) {
        String t = token();
        state.getJSONObject("tokens").put(t, obj("merchant_id", m.get("merchant_id"), "scope", "login", "device_id", ""));
        return obj("token", t, "merchant", mview(m));
    }

    private List<JSONObject> byTel(String tel) {
        return list("merchants").stream().filter(m -> tel.equals(m.getString("tel"))).collect(Collectors.toList());
    }

    private Fail loginFailure(String tel, String message) {
        return fails.merge(tel, 1, Integer::sum) >= 3 ? new Fail(207, "请输入图形验证码") : new Fail(201, message);
    }

    /** login_type 1 password, 3 SMS code; the 3rd failure of a tel locks it behind the image captcha. */
    private Object login(Req r, String type) {
        String tel = r.s("tel");
        check(!tel.isEmpty(), "请填写手机号");
        if (fails.getOrDefault(tel, 0) >= 3) {
            String code = captchas.remove(r.s("vid"));
            if (code == null || !code.equalsIgnoreCase(r.s("image_code"))) throw new Fail(207, "请输入图形验证码");
        }
        List<JSONObject> ms = byTel(tel);
        if ("1".equals(type)) {
            String pw = r.s("password");
            if (pw.isEmpty() || ms.stream().noneMatch(m -> pw.equals(m.getString("password")))) throw loginFailure(tel, "账号或密码错误");
        } else {
            check("3".equals(type), "登录方式不正确");
            String code = sms.remove("6:" + tel);
            if (code == null || !code.equals(r.s("code"))) {
                if (code != null) sms.put("6:" + tel, code);
                throw loginFailure(tel, "验证码错误");
            }
            if (ms.isEmpty()) ms = Collections.singletonList(register(tel, r.s("team_tel")));
        }
        fails.remove(tel);
        if (ms.size() > 1) {
            verified.put(tel, now());
            throw new Fail(208, "该手机号已绑定多个商户，请选择要登录的商户");
        }
        return loginBean(ms.get(0));
    }

    /** SMS sign-up of an unknown phone under the team whose head-office phone is team_tel. */
    private JSONObject register(String tel, String teamTel) {
        check(!teamTel.isEmpty(), "该手机号未注册，请填写总部手机号");
        JSONObject owner = list("merchants").stream().filter(m -> teamTel.equals(m.getJSONObject("team").getString("team_tel")))
                .findFirst().orElseThrow(() -> new Fail(201, "总部手机号不存在"));
        String id = newId("merchants", "merchant_id", 1000);
        JSONObject m = (JSONObject) copy(state.getJSONObject("new_merchant"));
        m.putAll(obj("merchant_id", id, "tel", tel, "login_name", "m" + id, "contact_tel", tel,
                "merchant_name", "商户" + tel.substring(Math.max(0, tel.length() - 4)), "team", copy(owner.get("team"))));
        state.getJSONArray("merchants").add(m);
        return m;
    }

    /** The merchant a reset-password tel names: "tel" or "tel@login_name". */
    private JSONObject resetTarget(String tel) {
        int at = tel.indexOf('@');
        List<JSONObject> ms = byTel(at < 0 ? tel : tel.substring(0, at)).stream()
                .filter(m -> at < 0 || tel.substring(at + 1).equals(m.getString("login_name"))).collect(Collectors.toList());
        check(!ms.isEmpty(), at < 0 ? "该手机号未注册" : "团队编码不正确");
        check(ms.size() == 1, "请选择团队编码");
        return ms.get(0);
    }

    /** sign = md5(md5("login_terminal=..&mess_type=..&once=..&tel=..&timestamp=..")); mess_type 6 login, 2 reset. */
    private Object sendSms(Req r) {
        String tel = r.s("tel"), lt = r.p.containsKey("login_terminal") ? r.s("login_terminal") : "2", type = null;
        check(!tel.isEmpty(), "请填写手机号");
        for (String t : r.p.containsKey("mess_type") ? new String[]{r.s("mess_type")} : new String[]{"2", "6"}) {
            String raw = "login_terminal=" + lt + "&mess_type=" + t + "&once=" + r.s("once") + "&tel=" + tel + "&timestamp=" + r.s("timestamp");
            if (md5(md5(raw)).equalsIgnoreCase(r.s("sign"))) type = t;
        }
        check(type != null, "签名错误");
        check("2".equals(type) || "6".equals(type), "短信类型不正确");
        if ("2".equals(type)) resetTarget(tel);
        StringBuilder code = new StringBuilder();
        for (int i = Math.min(8, Math.max(4, r.i("length", 6))); i > 0; i--) code.append(random.nextInt(10));
        sms.put(type + ":" + tel, code.toString());
        lastSms.put(tel, code.toString());
        lastSms.put(tel.replaceAll("@.*", ""), code.toString());
        return new Ok("短信验证码已发送", new JSONObject());
    }

    private Object captcha() {
        String chars = "23456789ABCDEFGHJKMNPQRSTUVWXYZ", vid = UUID.randomUUID().toString().replace("-", "");
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 4; i++) code.append(chars.charAt(random.nextInt(chars.length())));
        captchas.put(vid, code.toString());
        return obj("vid", vid, "image", "data:image/png;base64," + Base64.getEncoder().encodeToString(png(120, 44, new Color(0xEEF3FA), code.toString())));
    }

    /** A PNG of one colour, with the captcha text and noise lines drawn on it when text is not null. */
    private byte[] png(int w, int h, Color bg, String text) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(bg);
        g.fillRect(0, 0, w, h);
        if (text != null) {
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setStroke(new BasicStroke(1.5f));
            for (int i = 0; i < 5; i++) {
                g.setColor(new Color(random.nextInt(160), random.nextInt(160), random.nextInt(160)));
                g.drawLine(random.nextInt(w), random.nextInt(h), random.nextInt(w), random.nextInt(h));
            }
            g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 28));
            for (int i = 0; i < text.length(); i++) {
                g.setColor(new Color(random.nextInt(120), random.nextInt(120), 80 + random.nextInt(120)));
                g.drawString(String.valueOf(text.charAt(i)), 10 + i * 27, 29 + random.nextInt(6));
            }
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    // ---- account and misc

    private JSONArray premises(JSONObject m) {
        String mid = m.getString("merchant_id");
        Map<String, Boolean> met = Map.of(
                "orders", list("orders").stream().noneMatch(o -> mid.equals(o.getString("merchant_id")) && (is(o, "status", "1") || active(o))),
                "money", num(m.get("reserves")) == 0 && num(m.get("account_balance")) == 0, "freeze", !frozen(m));
        JSONArray out = new JSONArray();
        for (JSONObject p : list("cancel_premises")) out.add(obj("conditions", p.get("conditions"), "theConditionsAreMet", met.get(p.getString("key"))));
        return out;
    }

    private static JSONObject areaChild(JSONArray nodes, String id) {
        for (Object n : nodes) if (id.equals(((JSONObject) n).getString("id"))) return (JSONObject) n;
        throw new Fail(201, "所在地区不正确");
    }

    /** UrlConstants.UPDATE_MERCHANT (PersonalInfoActivity). */
    private Object updateInfo(Req r) {
        String[] keys = {"merchant_name", "contact_tel", "province", "city", "area", "address", "tag"};
        for (String k : keys) check(!r.s(k).isEmpty(), "请将信息填写完整");
        check(r.s("contact_tel").length() >= 7, "联系电话输入不正确");
        check(tag(r.s("tag")) != null, "地址坐标不正确");
        JSONObject p = areaChild(state.getJSONArray("areas"), r.s("province")), c = areaChild(p.getJSONArray("children"), r.s("city"));
        JSONObject a = areaChild(c.getJSONArray("children"), r.s("area"));
        for (String k : keys) r.m.put(k, r.s(k));
        r.m.putAll(obj("province_name", p.get("name"), "city_name", c.get("name"), "area_name", a.get("name")));
        if (r.p.containsKey("photo")) r.m.put("photo", r.s("photo"));
        return new Ok("商户信息修改成功", new JSONObject());
    }

    /** Money and order-count logs between two dates (yyyy-MM-dd), of one type ("" or 0 = all), newest first. */
    private Object logs(Req r, String key, String typeField, String startKey, String endKey) {
        long from = dayStart(r.s(startKey), 0), to = dayStart(r.s(endKey), Long.MAX_VALUE / 2) + 86400;
        String type = r.s(typeField);
        List<JSONObject> found = mine(key, r).stream().filter(l -> l.getLongValue("create_time") >= from && l.getLongValue("create_time") < to
                && (type.isEmpty() || "0".equals(type) || type.equals(l.getString(typeField))))
                .sorted(Comparator.comparingLong((JSONObject l) -> l.getLongValue("create_time")).reversed()).collect(Collectors.toList());
        return obj("total", found.size(), "list", page(found, r.i("page", 1), r.i("size", 15)).stream().map(l -> {
            JSONObject v = without(l, "merchant_id");
            v.put("create_time", date(l.getLongValue("create_time"), "yyyy-MM-dd HH:mm:ss"));
            return v;
        }).collect(Collectors.toList()));
    }

    private static long dayStart(String date, long def) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).parse(date).getTime() / 1000;
        } catch (Exception e) {
            return def;
        }
    }

    /** Reservation slots every 30 minutes from an hour ahead until 22:00, today and tomorrow (from 09:00). */
    private Object preTimes() {
        JSONArray days = new JSONArray();
        long start = (now() + 3600 + 1799) / 1800 * 1800;
        for (int d = 0; d < 2; d++) {
            JSONArray times = new JSONArray();
            for (long t = Math.max(start, midnight(-d) + 9 * 3600); t <= midnight(-d) + 22 * 3600; t += 1800) {
                times.add(obj("time", date(t, "HH:mm"), "pre_times", t));
            }
            days.add(obj("title", d == 0 ? "今天" : "明天", "date", date(midnight(-d), "yyyy-MM-dd"), "times", times));
        }
        return days;
    }

    /** The courier's position: near the store while status is 4, then moving towards the customer on each call. */
    private Object courierTag(Req r) {
        JSONObject o = order(r, r.s("order_id")), courier = o.getJSONObject("courier");
        check(courier != null, "暂无骑手位置");
        int step = courierSteps.merge(o.getString("order_id"), 1, Integer::sum);
        boolean toStore = is(o, "status", "4");
        double[] from = tag(o.getString("get_tag")), to = tag(o.getString("customer_tag"));
        double f = toStore ? 0 : Math.min(0.95, 0.05 * step);
        String lng = fmt(from[0] + (to[0] - from[0]) * f + (toStore ? 0.002 / step : 0), 6), lat = fmt(from[1] + (to[1] - from[1]) * f, 6);
        return obj("courier_id", courier.get("courier_id"), "lng", lng, "lat", lat, "courier_tag", lng + "," + lat,
                "tag_state", courier.get("tag_state"), "tag_remind", courier.get("tag_remind"));
    }

    /** Exception reminders: a type 7 entry while orders failed to send, plus the merchant's stored tips; 202 while any. */
    private Object tips(Req r) {
        JSONArray out = new JSONArray();
        long failed = mine("orders", r).stream().filter(StandInServer::sendFailed).count();
        if (failed > 0) out.add(obj("type", "7", "desc", "您有" + failed + "个订单发单失败，请及时处理", "channel_id", ""));
        for (JSONObject t : mine("tips", r)) out.add(without(t, "merchant_id"));
        if (out.isEmpty()) return out;
        throw new Fail(202, "您有异常提醒", out);
    }

    private static Object flag(String key, long count) {
        return obj(key, count > 0 ? "1" : "0", "status", count > 0 ? "1" : "0", "count", "" + count);
    }

    /** type = terminal ("2" merchant app), agreement_type filter, is_login 1 = login agreements only, is_content 1 = with HTML. */
    private Object agreements(Req r) {
        String terminal = r.s("type"), type = r.s("agreement_type");
        return list("agreements").stream().filter(a -> (terminal.isEmpty() || is(a, "terminal", terminal))
                && (type.isEmpty() || is(a, "agreement_type", type)) && (!"1".equals(r.s("is_login")) || is(a, "is_login", "1")))
                .map(a -> "1".equals(r.s("is_content")) ? without(a) : without(a, "content")).collect(Collectors.toList());
    }

    /** The agreement page as raw HTML: by id, else agreement_type, else type. */
    private Object statement(Req r) {
        JSONObject a = find("agreements", "id", r.s("id"));
        if (a == null) a = find("agreements", "agreement_type", r.s("agreement_type"));
        if (a == null) a = find("agreements", "agreement_type", r.s("type").isEmpty() ? "2" : r.s("type"));
        if (a == null) return html("协议", "<p>协议不存在</p>");
        return html(a.getString("title"), "<h2 class=\"center\">" + a.getString("title") + "</h2><p>更新时间：" + a.getString("update_time")
                + "</p>" + a.getString("content"));
    }

    /** Stores the base64 image of field stream and answers its URL on this server. */
    private Object upload(Req r) {
        String s = r.s("stream").replaceAll("^data:[^,]*base64,", "");
        check(!s.isEmpty(), "请选择图片");
        byte[] img;
        try {
            img = Base64.getMimeDecoder().decode(s);
        } catch (IllegalArgumentException e) {
            img = new byte[0];
        }
        check(img.length >= 4, "图片格式错误");
        String name = "u" + (uploads.size() + 1) + "-" + token().substring(0, 8) + ((img[0] & 0xff) == 0xFF ? ".jpg" : ".png");
        uploads.put(name, img);
        return host + "/uploads/" + name;
    }

    /** A finished or cancelled order that may be delivered again is copied into a new unsent order. */
    private Object againSend(Req r) {
        JSONObject o = order(r, r.s("order_id"));
        check(is(o, "status", "6", "7") && is(o, "is_again_delivery", "0"), "该订单不能再次配送");
        JSONObject n = (JSONObject) copy(state.getJSONObject("order_defaults"));
        for (String k : new String[]{"merchant_id", "store_id", "order_from", "order_from_type", "order_from_logo", "order_mark",
                "tp_order_id", "order_no", "get_name", "get_address", "get_tag", "customer_name", "customer_tel", "customer_address",
                "customer_tag", "order_note", "order_price", "weight", "photos", "order_content", "order_content_arr", "distance"}) {
            n.put(k, copy(o.get(k)));
        }
        String id = newId("orders", "order_id", 10000);
        n.putAll(obj("order_id", id, "order_times", now(), "order_records", new JSONArray()));
        record(n, "再次配送", "由订单" + o.getString("order_id") + "再次发起配送");
        state.getJSONArray("orders").add(n);
        o.put("is_again_delivery", "1");
        return obj("order_id", id);
    }

    private Object blacklist(Req r, boolean add) {
        String id = r.s("courier_id");
        JSONArray list = state.getJSONArray("blacklist");
        check(!id.isEmpty(), "骑手不存在");
        check(add != list.contains(id), add ? "该骑手已在黑名单中" : "该骑手不在黑名单中");
        if (add) list.add(id);
        else list.remove(id);
        return ok(add ? "加入黑名单成功" : "移出黑名单成功");
    }

    // ---- routes

    private void routes() {
        // login and password
        on("merchant/merchant/newLogin", r -> login(r, r.s("login_type")));
        on("merchant/merchant/messageLogin", r -> login(r, "3"));
        on("merchant/merchant/getToken", r -> {
            JSONObject m = find("merchants", "merchant_id", r.s("merchant_id"));
            check(m != null, "商户不存在");
            Long at = verified.get(m.getString("tel"));
            check(at != null && now() - at <= 600, "请先验证手机号");
            return loginBean(m);
        });
        on("merchant/merchant/checkMultiTeam", r -> byTel(r.s("tel")).stream().map(m -> obj("merchant_id", m.get("merchant_id"),
                "merchant_name", m.get("merchant_name"), "team_id", teamId(m), "team_name", m.getJSONObject("team").get("team_name"),
                "login_name", m.get("login_name"))).collect(Collectors.toList()));
        on("Api/Verify/sendMessageV2", this::sendSms);
        on("Api/Verify/getImageVerify", r -> captcha());
        on("api/auth/findPwd", r -> {
            String tel = r.s("tel"), code = sms.get("2:" + tel), t = token();
            check(code != null && code.equals(r.s("code")), "验证码错误");
            JSONObject m = resetTarget(tel);
            sms.remove("2:" + tel);
            state.getJSONObject("tokens").put(t, obj("merchant_id", m.get("merchant_id"), "scope", "reset"));
            return obj("token", t);
        });
        on("api/merchant/setPassword", r -> {
            check(r.s("password").length() >= 6, "密码长度不能少于6位");
            check(r.s("password").equals(r.s("re_password")), "两次输入的密码不一致");
            r.m.put("password", r.s("password"));
            return ok("密码设置成功");
        });

        // merchant and account
        on("merchant/merchant/getInfo", r -> mview(r.m));
        on("merchant/merchant/updateInfo", this::updateInfo);
        on("merchant/merchant/getNoReadMsgCount", r -> obj("count", String.valueOf(r.m.getIntValue("unread_count"))));
        on("merchant/merchant/checkCancelConditions", r -> premises(r.m));
        on("merchant/merchant/cancelAccount", r -> {
            for (Object p : premises(r.m)) {
                check(((JSONObject) p).getBooleanValue("theConditionsAreMet"), "注销条件未满足：" + ((JSONObject) p).getString("conditions"));
            }
            state.getJSONArray("merchants").remove(r.m);
            state.getJSONObject("tokens").values().removeIf(t -> r.mid().equals(((JSONObject) t).getString("merchant_id")));
            return new Ok("注销成功", new JSONObject());
        });
        on("api/common/saveDeviceInfo", r -> {
            check(!r.s("device_id").isEmpty(), "设备号不能为空");
            JSONObject d = mine("devices", r).stream().filter(x -> r.s("device_id").equals(x.getString("device_id"))).findFirst().orElse(null);
            if (d == null) state.getJSONArray("devices").add(d = obj("merchant_id", r.mid(), "device_id", r.s("device_id")));
            d.putAll(obj("device_name", r.s("device_name"), "device_model", r.s("device_model"), "login_time", now()));
            r.tok.put("device_id", r.s("device_id"));
            return new JSONObject();
        });
        on("api/common/getDeviceList", r -> mine("devices", r).stream()
                .sorted(Comparator.comparingLong((JSONObject d) -> d.getLongValue("login_time")).reversed())
                .map(d -> obj("device_id", d.get("device_id"), "device_name", d.get("device_name"), "device_model", d.get("device_model"),
                        "login_time", date(d.getLongValue("login_time"), "yyyy-MM-dd HH:mm"),
                        "is_current", d.getString("device_id").equals(r.tok.getString("device_id")) ? "1" : "0"))
                .collect(Collectors.toList()));
        on("Api/Subscribe/getMerchantAliasTopic", r -> Arrays.asList("merchant_" + r.mid(), "team_" + teamId(r.m)));
        on("Merchant/Channel/getStoreList", r -> mine("stores", r).stream()
                .map(s -> obj("store_id", s.get("store_id"), "store_name", s.get("store_name"))).collect(Collectors.toList()));
        on("api/area/getAreaTree", r -> state.getJSONArray("areas"));
        on("merchant/merchantConfig/getCityList", r -> list("areas").stream().flatMap(p -> p.getJSONArray("children").stream()
                .map(c -> (JSONObject) c).filter(c -> (p.getString("name") + c.getString("name")).contains(r.s("search")))
                .map(c -> obj("city_id", c.get("id"), "city_name", c.get("name"), "province_id", p.get("id"), "province_name", p.get("name"))))
                .collect(Collectors.toList()));
        on("api/TeamAgreement/getAgreements", this::agreements);
        on("home/index/statement", this::statement);
        on("api/tool/uploadImg", this::upload);

        // money
        on("Merchant/MerchantConfig/getMerchantPayType", r -> obj("pay_type", r.m.get("pay_type"), "pay_types", state.getJSONArray("pay_types"),
                "balance", r.m.get("reserves"), "is_open_self_delivery", r.m.get("is_open_self_delivery")));
        on("Merchant/Coupon/getUsableCoupons", r -> mine("coupons", r).stream().filter(c -> is(c, "used", "0")
                && c.getLongValue("expire_time") > now() && num(c.get("min_fee")) <= num(r.s("pay_fee")) + 1e-9)
                .map(c -> obj("log_id", c.get("log_id"), "coupon_desc", c.get("coupon_desc"))).collect(Collectors.toList()));
        on("merchant/AggregationAccount/getAccount", r -> obj("balance", r.m.get("account_balance"), "freeze_balance", "0.00"));
        on("merchant/AggregationAccount/getAccountLog", r -> logs(r, "account_logs", "change_type", "start_time", "end_time"));
        on("merchant/fund/getBalance", r -> obj("balance", r.m.get("reserves"), "order_count", r.m.getIntValue("order_count")));
        on("merchant/fund/getFundLogs", r -> logs(r, "fund_logs", "type", "start_date", "end_date"));
        on("merchant/package/getPackages", r -> state.getJSONArray("packages"));
        on("merchant/package/getPackageLogs", r -> logs(r, "package_logs", "type", "start_date", "end_date"));
        on("merchant/package/getOnlineUrl", r -> {
            JSONObject pkg = find("packages", "package_id", r.s("package_id"));
            check(pkg != null, "套餐不存在");
            JSONObject log = payLog(r.m, pkg.getString("price"), "package_id", pkg.get("package_id"), "package_name", pkg.get("package_name"),
                    "count", pkg.getIntValue("count"));
            return obj("log_id", log.get("log_id"), "url", log.get("pay_url"), "price", log.get("price"));
        });
        on("merchant/package/checkPayStatus", r -> {
            JSONObject log = paid(r.s("log_id"));
            check(log != null && r.mid().equals(log.getString("merchant_id")), "支付记录不存在");
            check(is(log, "status", "0"), "订单未完成支付");
            return new JSONArray();
        });
        on("Merchant/Pay/checkPayLogStatusByOrderId", r -> {
            JSONObject log = paid(r.s("order_id"));
            check(log != null && r.mid().equals(log.getString("merchant_id")), "支付记录不存在");
            return obj("status", log.get("status"), "order_id", log.get("order_id"), "log_id", log.get("log_id"), "price", log.get("price"));
        });

        // order lists and reads
        String[] lists = {"Merchant/Order/getWaitSendOrders", "Merchant/Order/getWaitGetOrders", "Merchant/Order/getWaitTakeOrders",
                "Merchant/Order/getSendOrders", "Merchant/Order/getRepealOrders", "Merchant/AbnormalOrder/getAbnormalOrders"};
        for (int t = 0; t < lists.length; t++) {
            final int tab = t;
            on(lists[t], r -> orderList(r, tab));
        }
        on("Merchant/Order/searchOrders", this::search);
        on("Merchant/Order/getOrder", r -> view(order(r, r.s("order_id"))));
        on("Merchant/Order/getorderNewProcess", r -> records(order(r, r.s("order_id")), true));
        on("merchant/courier/getCourierTag", this::courierTag);
        on("merchant/Delivery/checkIndexTips", this::tips);
        on("merchant/orderSync/checkOverTimeOrder", r -> flag("has_over_time_order", mine("orders", r).stream().filter(this::overtime).count()));
        on("merchant/order/checkPreparedTimeout", r -> flag("has_meal_out_over_time", mine("orders", r).stream()
                .filter(o -> waitingMeal(o) && o.getLongValue("meal_deadline") - now() < 300).count()));
        on("Merchant/DeliveryConfig/getPreTime", r -> preTimes());
        on("Merchant/Print/getSupportPrinter", r -> obj("support_type", r.m.get("support_type")));

        // sending
        on("Merchant/DeliveryOrder/getAllDeliveryFeeNew", this::deliveryFee);
        on("Merchant/Order/dealTpOrder3", r -> {
            JSONObject ch = channel(r.s("order_key")), o = order(r, r.s("order_id"));
            check("4".equals(ch.getString("channel")), "配送渠道不存在");
            long pre = toInt(r.s("pre_time"), 0);
            if (pre > now()) o.put("pre_times", pre);
            sendVia(r.m, o, ch, r.s("pay_type"), r.s("coupon_id"), r.s("weight"), r.i("tips", 0), "1".equals(r.s("is_special_delivery")),
                    r.s("scan_token"));
            return ok("发往配送成功");
        });
        on("merchant/DeliveryOrder/sendDeliveryOrder", r -> {
            List<String> orders = ids(r.s("order_id")), deliveries = r.s("delivery").isEmpty() ? Arrays.asList("1") : ids(r.s("delivery"));
            check(!orders.isEmpty(), "请选择订单");
            int ok = 0, bad = 0;
            long pre = toInt(r.s("pre_time"), 0);
            Fail last = null;
            for (String id : orders) {
                for (String d : deliveries) {
                    try {
                        if (pre > now()) order(r, id).put("pre_times", pre);
                        sendVia(r.m, order(r, id), channel(d), "2", "0", r.s("weight"), r.i("tips", 0), false, r.s("scan_token"));
                        ok++;
                    } catch (Fail f) {
                        bad++;
                        last = f;
                    }
                }
            }
            if (ok == 0 && last != null) throw last;
            return new Ok("发往配送成功", counts(ok, bad));
        });
        on("Merchant/Order/batchSendOrders", r -> batch(r, "order_ids", o -> sendVia(r.m, o, channel("1"), "2", "0", "", r.i("tips", 0),
                "1".equals(r.s("is_special_delivery")), "")));
        on("Merchant/Order/selfDeliveryOrder", r -> {
            selfDeliver(r, order(r, r.s("order_id")));
            return new Ok("自配送下单成功！", obj("message", "自配送下单成功！"));
        });
        on("merchant/order/batchSelfDeliveryOrders", r -> {
            check(!r.s("courier_name").isEmpty(), "骑手姓名不能为空");
            check(!r.s("courier_tel").isEmpty(), "骑手电话不能为空");
            return batch(r, r.p.containsKey("order_ids") ? "order_ids" : "order_id", o -> selfDeliver(r, o));
        });
        on("merchant/deliveryOrder/scanSendOrder", r -> {
            String code = r.s("qrcode");
            JSONObject o = mine("orders", r).stream().filter(x -> code.equals(x.getString("order_id")) || code.equals(x.getString("order_no"))
                    || code.equals(x.getString("tp_order_id"))).findFirst().orElseThrow(() -> new Fail(201, "未找到该订单"));
            sendVia(r.m, o, channel("1"), "2", "0", "", 0, false, "");
            return new Ok("发单成功", obj("order_id", o.get("order_id"), "message", "发单成功"));
        });
        on("merchant/courier/getCourierByQr", r -> {
            JSONObject qr = find("qr_couriers", "scan_token", r.s("scan_token"));
            check(qr != null, "二维码无效或已过期");
            return obj("userName", qr.get("userName"), "scanToken", qr.get("scan_token"), "courier_id", qr.get("courier_id"),
                    "courier_tel", qr.get("courier_tel"));
        });
        on("Merchant/DeliveryOrder/againSendOrderDelivery", this::againSend);

        // order actions
        on("merchant/order/repealOrder", r -> {
            repeal(r, order(r, r.s("order_id")), "1".equals(r.s("is_force")));
            return ok("取消配送成功");
        });
        on("merchant/order/batchRepealOrders", r -> batch(r, "order_ids", o -> repeal(r, o, true)));
        on("Merchant/Order/cancelDelivery", r -> {
            JSONObject o = order(r, r.s("order_id"));
            check(is(o, "status", "1") && is(o, "team_id", "0") || is(o, "status", "7"), "当前订单状态不能忽略配送");
            o.putAll(obj("status", "6", "is_send_fail", "0", "over_times", now()));
            record(o, "已完成", is(o, "order_pick_type", "2") ? "顾客已到店自提" : "商家已忽略配送");
            return new JSONArray();
        });
        on("Merchant/Order/overSelfDeliveryOrder", r -> {
            JSONObject o = order(r, r.s("order_id"));
            check((is(o, "order_pick_type", "3") || is(o, "is_self_delivery", "1")) && is(o, "status", "4", "5", "10"), "该订单不是配送中的自配送订单");
            o.putAll(obj("status", "6", "over_times", now(), "arrive_times", now()));
            record(o, "已完成", "商家已完成配送");
            return ok("完成配送成功");
        });
        on("Merchant/Order/addTip", r -> {
            JSONObject o = order(r, r.s("order_id"));
            int tip = toInt(r.s("tip"), 0);
            check(tip > 0, "小费金额不正确");
            check(!is(o, "is_mt_focus_order", "1"), "请前往美团聚合商户端操作追加小费");
            check(is(o, "status", "1") && !is(o, "team_id", "0") || is(o, "status", "2", "3"), "当前订单状态不能追加小费");
            if (strs(o.get("sent")).contains("1")) {
                if (tip > num(r.m.get("reserves")) + 1e-9) throw new Fail(213, "储备金不足，请充值");
                r.m.put("reserves", money(num(r.m.get("reserves")) - tip));
                addLog("fund_logs", r.m, "2", -tip, r.m.getString("reserves"), "订单" + o.getString("order_id") + "小费");
            }
            o.put("tip", String.valueOf(toInt(o.getString("tip"), 0) + tip));
            record(o, "追加小费", "追加小费" + tip + "元");
            return ok("追加小费成功");
        });
        on("merchant/order/preparedOrder", r -> {
            JSONObject o = order(r, r.s("order_id"));
            check(waitingMeal(o), "该订单已出餐");
            o.getJSONObject("prepared_info").putAll(obj("show_prepared_button", "0", "prepared_desc", "已出餐", "prepared_color", "#26B36B"));
            o.put("meal_deadline", 0);
            record(o, "已出餐", "商家已出餐");
            return new Ok("出餐成功", obj("message", "出餐成功"));
        });
        on("Merchant/Order/printOrder", r -> {
            state.getJSONArray("print_queue").add(obj("order_id", order(r, r.s("order_id")).get("order_id"), "type", r.s("type"), "time", now()));
            return ok("加入打印队列成功");
        });
        on("merchant/courier/addCourierBlacklist", r -> blacklist(r, true));
        on("merchant/courier/detachCourierBlacklist", r -> blacklist(r, false));

        // own riders
        on("merchant/courier/getOtherCourierList", r -> page(mine("riders", r), r.i("page", 1), r.i("size", 15)).stream()
                .map(x -> without(x, "merchant_id")).collect(Collectors.toList()));
    }
}
