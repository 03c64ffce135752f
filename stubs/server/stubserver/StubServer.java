/*
 * Stand-in for the app's own server (BaseAddress.HOST, path prefix /cps), which cannot be reached.
 * Used by the tests and the README example only: it listens on 127.0.0.1, answers the endpoints the
 * client calls (shared/SERVER.md) with products read from /products.json, and keeps its users,
 * verification codes, blacklists and product views in memory.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class StubServer {

    // bucket labels; quotaId / accrualId / cycleId 0..3 and the products' q / a / c index them
    static final String[] QUOTA = {"0-1000元", "1000-5000元", "5000-10000元", "10000元以上"};
    static final String[] ACCRUAL = {"0.3‰日息以下", "0.3‰-0.5‰日息", "0.5‰-0.8‰日息", "0.8‰日息以上"};
    static final String[] CYCLE = {"30天内", "1-3个月", "3-6个月", "6个月以上"};
    // 1x1 png served for every image url
    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");

    static class Type { int id; String typeName; }

    static class News { int infoType; String info, keyWord, url; }

    /** One product of products.json: t type id (0 = credit card), q/a/c bucket indexes, d detailFlag, r registerFlag. */
    static class Prod { String id, n, s, r; int t, q, a, c, tag, d, add, p; }

    static class Data {
        int indexFlag, agent, version;
        String cond, mat;
        List<Type> types;
        List<News> news;
        Map<String, List<String>> sets;
        Map<String, String> positions;
        List<List<String>> countdown;
        List<Prod> products;
    }

    static class User {
        String id, phone;
        boolean loggedIn;
        Set<String> hidden = new LinkedHashSet<>();
        List<String[]> views = new ArrayList<>(); // {productId, businessType, position, type}
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Random random = new Random();
    private final HttpServer http;
    private final Data data;
    private final Map<String, Prod> products = new LinkedHashMap<>();
    private final Map<String, String> codes = new HashMap<>();     // phone -> code not yet used
    private final Map<String, String> lastCodes = new HashMap<>(); // phone -> last code made
    private final Map<String, User> users = new LinkedHashMap<>(); // phone -> user
    private final Map<String, List<Map<String, String>>> received = new HashMap<>();
    private int nextUserId = 10001;
    private int latestVersion;
    private boolean forced;
    private int agentPolicy;

    private StubServer(int port) throws IOException {
        InputStream in = StubServer.class.getResourceAsStream("/products.json");
        data = gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Data.class);
        in.close();
        for (Prod p : data.products) {
            products.put(p.id, p);
        }
        latestVersion = data.version;
        agentPolicy = data.agent;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/cps/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        http.start();
    }

    /** Starts on a free 127.0.0.1 port. */
    public static StubServer start() throws IOException {
        return start(0);
    }

    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    /** The BaseAddress.HOST form: http://127.0.0.1:PORT/cps */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/cps";
    }

    /** The last verification code made for the phone (printed instead of sent), or null. */
    public synchronized String lastCode(String phone) {
        return lastCodes.get(phone);
    }

    /** Latest version code; apps below it get flag "2" when forced, else "1". */
    public synchronized void setLatestVersion(int code, boolean forced) {
        this.latestVersion = code;
        this.forced = forced;
    }

    /** agentModel data: 0 allows running behind a Wi-Fi proxy, other values do not. */
    public synchronized void setAgentPolicy(int policy) {
        this.agentPolicy = policy;
    }

    /** indexFlag of the home data: 1 opens the app on the home tab, other values on the first tab with content. */
    public synchronized void setIndexFlag(int flag) {
        data.indexFlag = flag;
    }

    /** The params of every request received on a path such as "/log/2.0/feedBack", oldest first. */
    public synchronized List<Map<String, String>> received(String path) {
        List<Map<String, String>> list = received.get(path);
        return list == null ? new ArrayList<Map<String, String>>() : new ArrayList<>(list);
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("stand-in server: " + server.baseUrl());
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/cps".length());
        Map<String, String> p = new LinkedHashMap<>();
        parse(ex.getRequestURI().getRawQuery(), p);
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            bytes.write(buf, 0, n);
        }
        parse(new String(bytes.toByteArray(), StandardCharsets.UTF_8), p);

        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        if (path.startsWith("/img/")) {
            type = "image/png";
            body = PNG;
        } else if (path.equals("/download/app.apk")) {
            type = "application/vnd.android.package-archive";
            body = "stand-in apk".getBytes(StandardCharsets.UTF_8);
        } else if (path.startsWith("/p/") && products.containsKey(path.substring(3))) {
            String name = products.get(path.substring(3)).n;
            type = "text/html; charset=utf-8";
            body = ("<html><head><meta charset=\"utf-8\"><title>" + name + "</title></head><body><h3>" + name
                    + "</h3><p>stand-in partner page</p></body></html>").getBytes(StandardCharsets.UTF_8);
        } else {
            Object answer = answer(path, p);
            if (answer == null) {
                status = 404;
                answer = msg("E404", "no such endpoint");
            }
            body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    /** Form body or query string; URL-decoded UTF-8, empty values dropped, the first non-empty value of a key kept. */
    private static void parse(String s, Map<String, String> p) throws IOException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i <= 0 || i == kv.length() - 1) {
                continue;
            }
            String k = URLDecoder.decode(kv.substring(0, i), "UTF-8");
            if (!p.containsKey(k)) {
                p.put(k, URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        }
    }

    private synchronized Object answer(String path, Map<String, String> p) {
        List<Map<String, String>> list = received.get(path);
        if (list == null) {
            received.put(path, list = new ArrayList<>());
        }
        list.add(p);
        User u = user(p);
        boolean in = u != null && u.loggedIn;
        String productId = p.containsKey("productId") ? p.get("productId") : p.get("prodId");
        switch (path) {
            case "/verificationCode/2.0/sendNew": {
                String phone = p.get("phone");
                if (phone == null) {
                    return msg("S001", "请输入手机号");
                }
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(phone, code);
                lastCodes.put(phone, code);
                System.out.println("[stand-in server] verification code for " + phone + ": " + code);
                return msg("S000", "验证码已发送");
            }
            case "/user/2.0/registerAndLogin": {
                String phone = p.get("phone");
                String code = p.get("code");
                if (phone == null || code == null || !code.equals(codes.get(phone))) {
                    return msg("S002", "验证码错误");
                }
                codes.remove(phone);
                u = users.get(phone);
                if (u == null) {
                    u = new User();
                    u.id = String.valueOf(nextUserId++);
                    u.phone = phone;
                    users.put(phone, u);
                }
                u.loggedIn = true;
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("id", u.id);
                d.put("phone", u.phone);
                return result("S000", d);
            }
            case "/user/2.0/login":
                return in ? msg("S000", "登录有效") : msg("S015", "请重新登录");
            case "/user/2.0/logout":
                if (u != null) {
                    u.loggedIn = false;
                }
                return msg("S000", "已退出");
            case "/user/2.0/setUserProdBlack":
                if (!in) {
                    return msg("S015", "请先登录");
                }
                if (!products.containsKey(productId)) {
                    return msg("S001", "产品不存在");
                }
                if ("0".equals(p.get("flag"))) {
                    u.hidden.add(productId);
                } else if ("1".equals(p.get("flag"))) {
                    u.hidden.remove(productId);
                } else {
                    return msg("S001", "flag应为0或1");
                }
                return msg("S000", "设置成功");
            case "/content/2.0/appInformation": {
                List<News> news = new ArrayList<>();
                for (News n : data.news) {
                    News copy = gson.fromJson(gson.toJson(n), News.class);
                    copy.url = copy.url.startsWith("/") ? baseUrl() + copy.url : copy.url;
                    news.add(copy);
                }
                return result("S000", news);
            }
            case "/content/2.0/getHomePageProduct": {
                Set<String> online = new LinkedHashSet<>();
                for (List<String> session : data.countdown) {
                    online.addAll(session);
                }
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("productTypeList", data.types);
                d.put("indexFlag", data.indexFlag);
                d.put("kouBeiSize", data.sets.get("koubei").size());
                d.put("latestOnline", online.size());
                d.put("creditCardList", beans(data.sets.get("cards"), null, false));
                d.put("bannerList", beans(data.sets.get("banner"), null, false));
                d.put("recommendList", beans(data.sets.get("recommend"), null, false));
                d.put("hotList", beans(data.sets.get("hot"), null, false));
                return result("S000", d);
            }
            case "/content/2.0/getLoanProduct": {
                int typeId = num(p, "typeId"), q = num(p, "quotaId"), a = num(p, "accrualId"), c = num(p, "cycleId");
                List<String> ids = new ArrayList<>();
                for (Prod x : data.products) {
                    if (x.t == typeId && (q < 0 || x.q == q) && (a < 0 || x.a == a) && (c < 0 || x.c == c)) {
                        ids.add(x.id);
                    }
                }
                return rows(beans(ids, u, true), p);
            }
            case "/content/2.0/getCreditCardProduct":
                return rows(beans(data.sets.get("cards"), null, true), p);
            case "/content/2.0/getLoanProductByPosition": {
                String set = data.positions.get(p.get("position"));
                return list(beans(set == null ? new ArrayList<String>() : data.sets.get(set), null, false));
            }
            case "/content/2.0/getCountdownLoanProduct": {
                int i = num(p, "countDown");
                return list(beans(i >= 0 && i < data.countdown.size() ? data.countdown.get(i) : new ArrayList<String>(), null, false));
            }
            case "/content/2.0/getRecommendProduct":
            case "/content/2.0/getRegisterBackRecommendProduct": {
                // register-back: up to two others than the product just left
                boolean back = path.endsWith("RegisterBackRecommendProduct");
                List<String> ids = new ArrayList<>(data.sets.get("recommend"));
                if (back) {
                    ids.remove(productId);
                }
                List<Map<String, Object>> beans = beans(ids, u, false);
                return list(beans.subList(0, Math.min(beans.size(), back ? 2 : 1)));
            }
            case "/content/2.0/getUserBlackProduct":
                return in ? list(beans(u.hidden, null, false)) : msg("S015", "请先登录");
            case "/content/2.0/getUserBrowsedProduct": {
                if (!in) {
                    return msg("S015", "请先登录");
                }
                Set<String> ids = new LinkedHashSet<>();
                for (int i = u.views.size() - 1; i >= 0; i--) {
                    ids.add(u.views.get(i)[0]);
                }
                return list(beans(ids, null, false));
            }
            case "/content/2.0/agentModel":
                return result("S000", agentPolicy);
            case "/log/2.0/productView":
                if (!in) {
                    return msg("S015", "请先登录");
                }
                u.views.add(new String[]{productId, p.get("businessType"), p.get("position"), p.get("type")});
                return msg("S000", "已记录");
            case "/log/2.0/getFirstPartyRegisterNum": {
                // registrations at the partner = recorded apk downloads (type "2") of that product
                int n = 0;
                if (u != null) {
                    for (String[] v : u.views) {
                        n += v[0] != null && v[0].equals(productId) && "2".equals(v[3]) ? 1 : 0;
                    }
                }
                return result("S000", String.valueOf(n));
            }
            case "/log/2.0/userFingerprint":
            case "/log/2.0/liveness":
            case "/log/2.0/feedBack":
                return msg("S000", "已记录");
            case "/version/2.0/updateInfo": {
                int version = p.containsKey("versionCode") ? num(p, "versionCode") : num(p, "digitalVersion");
                boolean old = version < latestVersion;
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("flag", !old ? "0" : forced ? "2" : "1");
                d.put("versionCode", latestVersion);
                d.put("url", baseUrl() + "/download/app.apk");
                d.put("msg", old ? "发现新版本" : "已是最新版本");
                return result("S000", d);
            }
            default:
                return null;
        }
    }

    /** The user named by userId, else by phone; null if unknown. */
    private User user(Map<String, String> p) {
        for (User u : users.values()) {
            if (u.id.equals(p.get("userId"))) {
                return u;
            }
        }
        return p.get("phone") == null ? null : users.get(p.get("phone"));
    }

    private static int num(Map<String, String> p, String key) {
        try {
            return Integer.parseInt(p.get(key));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** ProductBean (addNum int) or, with row, LoanPlantForms row (addNum integer string, viewFlag "0"); the user's hidden products left out. */
    private List<Map<String, Object>> beans(Collection<String> ids, User u, boolean row) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String id : ids) {
            Prod x = products.get(id);
            if (x == null || u != null && u.hidden.contains(id)) {
                continue;
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", x.id);
            m.put("loanProdName", x.n);
            m.put("url", baseUrl() + "/p/" + x.id);
            m.put("registerFlag", x.r);
            m.put("detailFlag", x.d);
            m.put("imageUrl", baseUrl() + "/img/" + x.id + ".png");
            m.put("bannerImageUrl", baseUrl() + "/img/b" + x.id + ".png");
            m.put("quota", QUOTA[x.q]);
            m.put("accrual", ACCRUAL[x.a]);
            m.put("cycle", CYCLE[x.c]);
            m.put("subtitle", x.s);
            m.put("tag", x.tag);
            m.put("addNum", row ? String.valueOf(x.add) : x.add);
            m.put("percentNum", x.p);
            m.put("applyCondition", data.cond);
            m.put("applyMaterial", data.mat);
            if (row) {
                m.put("viewFlag", "0");
            }
            list.add(m);
        }
        return list;
    }

    /** {"status","data":{"rows":[…]}} paged by page (from 1) and rows; S005 with empty rows when nothing is left. */
    private static Object rows(List<Map<String, Object>> all, Map<String, String> p) {
        int page = Math.max(num(p, "page"), 1), size = num(p, "rows") > 0 ? num(p, "rows") : all.size();
        int from = Math.min((page - 1) * size, all.size());
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("rows", new ArrayList<>(all.subList(from, Math.min(from + size, all.size()))));
        return result(((List<?>) d.get("rows")).isEmpty() ? "S005" : "S000", d);
    }

    private static Object list(List<Map<String, Object>> list) {
        return result(list.isEmpty() ? "S005" : "S000", new ArrayList<>(list));
    }

    private static Map<String, Object> result(String status, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", status);
        m.put("data", data);
        return m;
    }

    private static Map<String, Object> msg(String status, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", status);
        m.put("msg", msg);
        return m;
    }
}
