/*
 * Replacement of the app's shop server, which can't be had here: a small working server on the
 * JDK's HTTP server and org.json, serving the app's API from its own data (data.json). See README.
 */
package shopserver;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Small in-memory replacement of the shop server the app talks to.
 * All endpoints live under one base path (/api/shop/), with the path names of the app's ApiConfig.
 * State is loaded from data.json at each start and lives in memory only.
 */
public class ShopServer {

    private static final String BASE_PATH = "/api/shop/";
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Charset LATIN1 = Charset.forName("ISO-8859-1");
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private final HttpServer http;
    private final ExecutorService pool;
    private final String baseUrl;
    private final byte[] placeholderPng;
    private final JSONObject db;
    private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
    private final Map<String, String> uploadTypes = new HashMap<String, String>();
    private final Map<String, Integer> seqs = new HashMap<String, Integer>();

    // ------------------------------------------------------------------ lifecycle / public API

    /**
     * Starts a server on 127.0.0.1:port (0 = any free port). data.json and placeholder.png are read from the directory
     * given by -Dshopserver.dir, else from stubs/server found by walking up from the working directory (or from the
     * location of these classes).
     */
    public static ShopServer start(int port) {
        return start(port, findDataDir());
    }

    /** Same as {@link #start(int)} with an explicit directory holding data.json and placeholder.png. */
    public static ShopServer start(int port, File dataDir) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            ExecutorService pool = Executors.newFixedThreadPool(4, new ThreadFactory() {
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "shopserver");
                    t.setDaemon(true);
                    return t;
                }
            });
            ShopServer s = new ShopServer(http, pool, dataDir);
            http.start();
            return s;
        } catch (Exception e) {
            throw new RuntimeException("ShopServer could not start: " + e, e);
        }
    }

    /** Base URL ending with "/", e.g. http://127.0.0.1:8080/api/shop/ */
    public String baseUrl() { return baseUrl; }

    public int port() { return http.getAddress().getPort(); }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The live user record found by phone (same matching as transfer-balance), or null. Mutations apply at once. */
    public synchronized JSONObject user(String phone) { return userByPhone(phone); }

    /** The live product record by code (its "active_auction" object holds the auction state), or null. */
    public synchronized JSONObject product(String code) { return find("products", "code", code); }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        ShopServer s = args.length > 1 ? start(port, new File(args[1])) : start(port);
        System.out.println(s.baseUrl());
        System.out.flush();
        new CountDownLatch(1).await();
    }

    private ShopServer(HttpServer http, ExecutorService pool, File dataDir) throws IOException, JSONException {
        this.http = http;
        this.pool = pool;
        this.baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + BASE_PATH;
        this.placeholderPng = Files.readAllBytes(new File(dataDir, "placeholder.png").toPath());
        String text = new String(Files.readAllBytes(new File(dataDir, "data.json").toPath()), UTF8);
        this.db = new JSONObject(text.replace("{base}", baseUrl));
        for (String t : new String[]{"transactions", "orders", "notifications", "bids", "momo_requests", "users", "products",
                "images", "feeds", "stores", "groups", "categories", "locations", "user_subscriptions", "poi_types", "pois",
                "features", "offers"}) {
            if (db.optJSONArray(t) == null) db.put(t, new JSONArray());
        }
        JSONArray products = db.getJSONArray("products");
        for (int i = 0; i < products.length(); i++) {
            JSONObject p = products.getJSONObject(i);
            if (p.isNull("is_top")) p.put("is_top", false);
            if (p.isNull("is_home")) p.put("is_home", false);
            if (p.isNull("is_sold")) p.put("is_sold", false);
            if (p.isNull("is_active")) p.put("is_active", true);
        }
        http.createContext(BASE_PATH, new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException { ShopServer.this.handle(ex); }
        });
        http.setExecutor(pool);
    }

    private static File findDataDir() {
        String prop = System.getProperty("shopserver.dir");
        if (prop != null) return new File(prop);
        List<File> starts = new ArrayList<File>();
        starts.add(new File(System.getProperty("user.dir")).getAbsoluteFile());
        try {
            starts.add(new File(ShopServer.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getAbsoluteFile());
        } catch (Exception ignored) { }
        for (File start : starts) {
            for (File d = start; d != null; d = d.getParentFile()) {
                if (new File(d, "data.json").isFile() && new File(d, "placeholder.png").isFile()) return d;
                File c = new File(d, "stubs/server");
                if (new File(c, "data.json").isFile()) return c;
            }
        }
        throw new IllegalStateException("stubs/server/data.json not found (set -Dshopserver.dir=...)");
    }

    // ------------------------------------------------------------------ HTTP plumbing

    private static class Refusal extends Exception {
        Refusal(String m) { super(m); }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod().toUpperCase(Locale.US);
            String rel = ex.getRequestURI().getRawPath().substring(BASE_PATH.length());
            while (rel.endsWith("/")) rel = rel.substring(0, rel.length() - 1);
            byte[] body = readAll(ex.getRequestBody());
            if (rel.startsWith("media/")) { serveMedia(ex, method, rel.substring(6)); return; }

            String route = routeOf(rel);
            if (route == null) { sendJson(ex, 404, fail("Route inconnue: " + rel)); return; }
            String wanted = route.substring(0, route.indexOf(' '));
            if (!wanted.equals(method)) { sendJson(ex, 405, fail("Methode non autorisee")); return; }

            JSONObject out;
            synchronized (this) {
                out = dispatch(route, rel, ex.getRequestHeaders(), body);
            }
            sendJson(ex, 200, out);
        } catch (Exception e) {
            try { sendJson(ex, 500, fail("Erreur serveur: " + e)); } catch (Exception ignored) { }
        } finally {
            ex.close();
        }
    }

    private static String routeOf(String rel) {
        String[] fixed = {"POST authenticate-with-token", "GET get-mobile-offline-data", "GET account",
                "POST account/update-account-info", "POST account/transfer-balance", "POST account/renew-subscription",
                "POST account/request-momo-payment", "POST account/submit-bid", "POST account/place-order",
                "POST account/post-ad", "POST account/update-gps-coordinates", "GET account/notifications"};
        for (String r : fixed) if (r.substring(r.indexOf(' ') + 1).equals(rel)) return r;
        if (rel.startsWith("get-order-item/") && rel.length() > "get-order-item/".length()) return "GET get-order-item";
        return null;
    }

    private JSONObject dispatch(String route, String rel, Headers headers, byte[] body) throws Exception {
        try {
            if (route.equals("POST authenticate-with-token")) return authenticate(form(body));
            JSONObject u = authUser(headers);
            if (u == null) return fail("Non authentifie: jeton manquant ou invalide");
            if (route.equals("GET get-mobile-offline-data")) return snapshot(u);
            if (route.equals("GET account")) return account(u);
            if (route.equals("POST account/update-account-info")) return updateAccount(u, form(body));
            if (route.equals("POST account/transfer-balance")) return transfer(u, form(body));
            if (route.equals("POST account/renew-subscription")) return renew(u, form(body));
            if (route.equals("POST account/request-momo-payment")) return momo(u, form(body));
            if (route.equals("POST account/submit-bid")) return submitBid(u, form(body));
            if (route.equals("POST account/place-order")) return placeOrder(u, form(body));
            if (route.equals("POST account/post-ad")) return postAd(u, headers.getFirst("Content-Type"), body);
            if (route.equals("POST account/update-gps-coordinates")) return updateGps(u, form(body));
            if (route.equals("GET account/notifications")) return notifications(u);
            if (route.equals("GET get-order-item")) return orderItem(u, URLDecoder.decode(rel.substring("get-order-item/".length()), "UTF-8"));
            return fail("Route inconnue");
        } catch (Refusal r) {
            return fail(r.getMessage());
        }
    }

    private void serveMedia(HttpExchange ex, String method, String rest) throws IOException {
        if (!method.equals("GET") && !method.equals("HEAD")) { sendBytes(ex, 405, "text/plain", new byte[0], method); return; }
        String id = rest.contains("/") ? rest.substring(0, rest.indexOf('/')) : rest;
        byte[] data;
        String type;
        synchronized (this) {
            data = uploads.get(id);
            type = uploadTypes.get(id);
        }
        if (data == null) {
            if (id.equals("video") || id.isEmpty()) { sendBytes(ex, 404, "text/plain", "no video here".getBytes(UTF8), method); return; }
            data = placeholderPng;
            type = "image/png";
        }
        sendBytes(ex, 200, type, data, method);
    }

    private static void sendJson(HttpExchange ex, int code, JSONObject o) throws IOException {
        sendBytes(ex, code, "application/json; charset=UTF-8", o.toString().getBytes(UTF8), "GET");
    }

    private static void sendBytes(HttpExchange ex, int code, String type, byte[] data, String method) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if (method.equals("HEAD")) { ex.sendResponseHeaders(code, -1); return; }
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            OutputStream os = ex.getResponseBody();
            os.write(data);
            os.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) bos.write(buf, 0, n);
        return bos.toByteArray();
    }

    private static Map<String, String> form(byte[] body) throws UnsupportedEncodingException {
        Map<String, String> m = new LinkedHashMap<String, String>();
        String s = new String(body, UTF8);
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            m.put(k, v);
        }
        return m;
    }

    private static class Part {
        String name, filename, contentType;
        byte[] data;
    }

    /** Minimal multipart/form-data parser. */
    private static List<Part> multipart(String contentType, byte[] body) throws Refusal {
        String boundary = null;
        if (contentType != null) {
            for (String p : contentType.split(";")) {
                p = p.trim();
                if (p.toLowerCase(Locale.US).startsWith("boundary=")) {
                    boundary = p.substring(9).trim();
                    if (boundary.startsWith("\"") && boundary.endsWith("\"") && boundary.length() >= 2)
                        boundary = boundary.substring(1, boundary.length() - 1);
                }
            }
        }
        if (contentType == null || !contentType.toLowerCase(Locale.US).startsWith("multipart/form-data") || boundary == null)
            throw new Refusal("Requete invalide: multipart/form-data attendu");
        byte[] delim = ("--" + boundary).getBytes(LATIN1);
        byte[] next = ("\r\n--" + boundary).getBytes(LATIN1);
        List<Part> parts = new ArrayList<Part>();
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            pos += delim.length;
            if (pos + 1 < body.length && body[pos] == '-' && body[pos + 1] == '-') break;
            if (pos + 1 < body.length && body[pos] == '\r' && body[pos + 1] == '\n') pos += 2;
            int hdrEnd = indexOf(body, "\r\n\r\n".getBytes(LATIN1), pos);
            if (hdrEnd < 0) break;
            int end = indexOf(body, next, hdrEnd + 4);
            if (end < 0) break;
            Part part = new Part();
            for (String line : new String(body, pos, hdrEnd - pos, UTF8).split("\r\n")) {
                int c = line.indexOf(':');
                if (c < 0) continue;
                String hn = line.substring(0, c).trim().toLowerCase(Locale.US);
                String hv = line.substring(c + 1).trim();
                if (hn.equals("content-type")) part.contentType = hv;
                if (hn.equals("content-disposition")) {
                    part.name = headerParam(hv, "name");
                    part.filename = headerParam(hv, "filename");
                }
            }
            part.data = Arrays.copyOfRange(body, hdrEnd + 4, end);
            if (part.name != null) parts.add(part);
            pos = end + 2;
        }
        return parts;
    }

    private static String headerParam(String header, String name) {
        for (String p : header.split(";")) {
            p = p.trim();
            int eq = p.indexOf('=');
            if (eq > 0 && p.substring(0, eq).trim().equalsIgnoreCase(name)) {
                String v = p.substring(eq + 1).trim();
                if (v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2) v = v.substring(1, v.length() - 1);
                return v;
            }
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ------------------------------------------------------------------ small helpers

    private static JSONObject fail(String message) {
        try {
            return new JSONObject().put("status", false).put("message", message);
        } catch (JSONException e) { throw new RuntimeException(e); }
    }

    private static JSONObject ok() throws JSONException { return new JSONObject().put("status", true); }

    private static String now() { return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(new Date()); }

    private static Date parseDate(String s) {
        if (s == null) return null;
        try { return new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(s); } catch (ParseException e) { return null; }
    }

    /** String value or null (org.json's optString would turn JSON null into "null"). */
    private static String str(JSONObject o, String k) { return o == null || o.isNull(k) ? null : o.optString(k); }

    private static String param(Map<String, String> f, String k) {
        String v = f.get(k);
        if (v == null) return null;
        v = v.trim();
        return v.isEmpty() ? null : v;
    }

    private static void put(JSONObject o, String k, Object v) throws JSONException { o.put(k, v == null ? JSONObject.NULL : v); }

    /** Whole numbers as JSON integers, others as decimals. */
    private static Object num(double d) { return d == Math.rint(d) && Math.abs(d) < 1e15 ? (Object) (long) d : (Object) d; }

    private static double parseAmount(String s, String what) throws Refusal {
        if (s == null) throw new Refusal(what + " manquant");
        try {
            double d = Double.parseDouble(s.trim());
            if (Double.isNaN(d) || Double.isInfinite(d)) throw new NumberFormatException();
            return d;
        } catch (NumberFormatException e) {
            throw new Refusal(what + " invalide: " + s);
        }
    }

    private JSONArray arr(String table) { return db.optJSONArray(table); }

    private JSONObject find(String table, String key, String value) {
        if (value == null) return null;
        JSONArray a = arr(table);
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.optJSONObject(i);
            if (o != null && value.equals(str(o, key))) return o;
        }
        return null;
    }

    private List<JSONObject> all(String table, String key, String value) {
        List<JSONObject> l = new ArrayList<JSONObject>();
        JSONArray a = arr(table);
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.optJSONObject(i);
            if (o != null && (key == null || (value != null && value.equals(str(o, key))))) l.add(o);
        }
        return l;
    }

    private String newCode(String prefix, String table, String key) {
        String c;
        int n = seqs.containsKey(prefix) ? seqs.get(prefix) : 0;
        do { c = prefix + (++n); } while (find(table, key, c) != null);
        seqs.put(prefix, n);
        return c;
    }

    private static JSONObject copy(JSONObject o) throws JSONException { return new JSONObject(o.toString()); }

    private static String digits(String phone) { return phone == null ? "" : phone.replaceAll("[^0-9]", ""); }

    /** Same phone if the digits are equal, or (both with >= 9 digits) the last 9 digits are equal: "0810000001" = "+243810000001". */
    private static boolean samePhone(String a, String b) {
        String da = digits(a), db = digits(b);
        if (da.isEmpty() || db.isEmpty()) return false;
        if (da.equals(db)) return true;
        return da.length() >= 9 && db.length() >= 9 && da.substring(da.length() - 9).equals(db.substring(db.length() - 9));
    }

    private JSONObject userByPhone(String phone) {
        JSONArray users = arr("users");
        for (int i = 0; i < users.length(); i++) if (phone != null && phone.equals(str(users.optJSONObject(i), "phone"))) return users.optJSONObject(i);
        for (int i = 0; i < users.length(); i++) if (samePhone(phone, str(users.optJSONObject(i), "phone"))) return users.optJSONObject(i);
        return null;
    }

    private JSONObject authUser(Headers h) throws JSONException {
        String a = h.getFirst("Authorization");
        if (a == null || !a.regionMatches(true, 0, "Bearer ", 0, 7)) return null;
        String token = a.substring(7).trim();
        if (token.isEmpty() || token.equals("null")) return null;
        JSONObject u = find("users", "api_token", token);
        if (u != null) {
            Date until = parseDate(str(u, "can_post_until"));
            if (until != null && until.before(new Date())) u.put("can_post", false);
        }
        return u;
    }

    private double balance(JSONObject u) { return u.optDouble("balance", 0); }

    private JSONObject addTransaction(JSONObject u, String type, String title, double amount, String orderCode) throws JSONException {
        JSONObject t = new JSONObject();
        t.put("code", newCode("TRX-", "transactions", "code"));
        t.put("user_code", str(u, "code"));
        t.put("created_at", now());
        t.put("title", title);
        t.put("type", type);
        put(t, "order_code", orderCode);
        t.put("amount", num(amount));
        arr("transactions").put(t);
        return t;
    }

    private void notify(JSONObject u, String type, String itemCode, String title, String message, String imageUrl) throws JSONException {
        JSONObject n = new JSONObject();
        n.put("id", newCode("NTF-", "notifications", "id"));
        n.put("user_code", str(u, "code"));
        n.put("created_at", now());
        n.put("read_at", JSONObject.NULL);
        JSONObject d = new JSONObject();
        put(d, "code", itemCode);
        d.put("type", type);
        d.put("title", title);
        d.put("message", message);
        put(d, "image_url", imageUrl);
        n.put("data", d);
        arr("notifications").put(n);
    }

    private static String who(JSONObject u) { return str(u, "name") != null ? str(u, "name") : str(u, "phone"); }

    // ------------------------------------------------------------------ JSON shapes the app's parsers read

    private JSONObject userJson(JSONObject u, boolean withToken) throws JSONException {
        JSONObject o = new JSONObject();
        for (String k : new String[]{"code", "name", "phone", "email", "image_url", "location_code", "cluster", "address_line"}) put(o, k, str(u, k));
        o.put("balance", num(balance(u)));
        o.put("can_post", u.optBoolean("can_post", false));
        JSONObject loc = find("locations", "code", str(u, "location_code"));
        put(o, "location_name", str(loc, "name"));
        if (withToken) put(o, "api_token", str(u, "api_token"));
        return o;
    }

    private JSONObject locationJson(String code) throws JSONException {
        JSONObject l = find("locations", "code", code);
        return l == null ? null : copy(l);
    }

    private JSONObject storeJson(String code) throws JSONException {
        JSONObject s = find("stores", "code", code);
        if (s == null) return null;
        JSONObject o = copy(s);
        put(o, "location", locationJson(str(s, "location_code")));
        return o;
    }

    private int countProducts(String key, String value) {
        int n = 0;
        for (JSONObject p : all("products", key, value)) if (p.optBoolean("is_active", true)) n++;
        return n;
    }

    private JSONObject groupJson(String code) throws JSONException {
        JSONObject g = find("groups", "code", code);
        if (g == null) return null;
        JSONObject o = copy(g);
        o.put("product_count", countProducts("group_code", code));
        return o;
    }

    private JSONObject categoryJson(String code) throws JSONException {
        JSONObject c = find("categories", "code", code);
        if (c == null) return null;
        JSONObject o = copy(c);
        JSONObject g = find("groups", "code", str(c, "group_code"));
        JSONObject s = find("stores", "code", str(c, "store_code"));
        String rubrique = str(g, "type");
        put(o, "type", str(c, "type") != null ? str(c, "type") : rubrique);
        put(o, "group_name", str(g, "name"));
        put(o, "store_name", str(s, "name"));
        put(o, "top_group_code", rubrique);
        JSONObject rubriques = db.optJSONObject("rubriques");
        put(o, "top_group_name", rubrique == null || rubriques == null ? null : str(rubriques, rubrique));
        o.put("product_count", countProducts("category_code", code));
        return o;
    }

    private JSONArray pivotList(JSONObject p, String key, String table) throws JSONException {
        JSONArray out = new JSONArray();
        JSONArray in = p.optJSONArray(key);
        if (in == null) return out;
        for (int i = 0; i < in.length(); i++) {
            JSONObject e = in.getJSONObject(i);
            JSONObject def = find(table, "code", str(e, "code"));
            JSONObject o = new JSONObject();
            o.put("code", str(e, "code"));
            put(o, "name", str(def, "name"));
            JSONObject pivot = new JSONObject();
            pivot.put("product_code", str(p, "code"));
            pivot.put("description", str(e, "description") == null ? "" : str(e, "description"));
            o.put("pivot", pivot);
            out.put(o);
        }
        return out;
    }

    private JSONArray imagesOf(String owner) throws JSONException {
        JSONArray a = new JSONArray();
        for (JSONObject i : all("images", "imageable_id", owner)) a.put(copy(i));
        return a;
    }

    private JSONObject productJson(JSONObject p) throws JSONException {
        JSONObject o = copy(p);
        o.remove("active_auction");
        put(o, "location", locationJson(str(p, "location_code")));
        put(o, "store", storeJson(str(p, "store_code")));
        put(o, "group", groupJson(str(p, "group_code")));
        put(o, "category", categoryJson(str(p, "category_code")));
        o.put("features", pivotList(p, "features", "features"));
        o.put("offers", pivotList(p, "offers", "offers"));
        o.put("images", imagesOf(str(p, "code")));
        JSONObject a = p.optJSONObject("active_auction");
        if (a != null) {
            JSONObject ao = new JSONObject();
            ao.put("code", str(a, "code"));
            for (String k : new String[]{"starting_price", "current_bid", "next_minimum_bid", "current_highest_bid"}) ao.put(k, num(a.optDouble(k, 0)));
            ao.put("expiry_date", str(a, "expiry_date"));
            ao.put("bid_count", a.optLong("bid_count", 0));
            o.put("active_auction", ao);
        }
        return o;
    }

    private JSONObject poiTypeJson(String code) throws JSONException {
        JSONObject t = find("poi_types", "code", code);
        if (t == null) return null;
        JSONObject o = copy(t);
        put(o, "group", str(t, "group_code") == null ? null : poiTypeJson(str(t, "group_code")));
        return o;
    }

    private JSONObject orderJson(JSONObject ord) throws JSONException {
        JSONObject o = copy(ord);
        put(o, "store", storeJson(str(ord, "store_code")));
        return o;
    }

    // ------------------------------------------------------------------ endpoints

    private JSONObject authenticate(Map<String, String> f) throws Exception {
        String phone = param(f, "phone"), token = param(f, "api_token");
        if (phone == null) throw new Refusal("Numero de telephone manquant");
        if (token == null || token.equals("null")) throw new Refusal("Jeton manquant");
        JSONObject u = userByPhone(phone);
        JSONObject holder = find("users", "api_token", token);
        if (holder != null && holder != u) throw new Refusal("Jeton deja utilise par un autre compte");
        if (u == null) {
            u = new JSONObject();
            u.put("code", newCode("USR-", "users", "code"));
            u.put("name", JSONObject.NULL);
            u.put("phone", phone);
            u.put("email", JSONObject.NULL);
            u.put("balance", 0);
            u.put("can_post", false);
            u.put("image_url", baseUrl + "media/avatar-" + u.getString("code").toLowerCase(Locale.US));
            u.put("location_code", JSONObject.NULL);
            u.put("cluster", JSONObject.NULL);
            u.put("address_line", JSONObject.NULL);
            u.put("created_at", now());
            arr("users").put(u);
        }
        u.put("api_token", token);
        return ok().put("user", userJson(u, true));
    }

    private JSONObject snapshot(JSONObject u) throws JSONException {
        JSONObject o = ok();
        o.put("user", userJson(u, true));
        JSONArray subs = new JSONArray(), locs = new JSONArray(), stores = new JSONArray(), groups = new JSONArray(),
                cats = new JSONArray(), imgs = new JSONArray(), ptypes = new JSONArray(), pois = new JSONArray(),
                feeds = new JSONArray(), products = new JSONArray();
        for (JSONObject s : all("user_subscriptions", null, null)) subs.put(copy(s));
        for (JSONObject l : all("locations", null, null)) locs.put(copy(l));
        for (JSONObject s : all("stores", null, null)) stores.put(storeJson(str(s, "code")));
        for (JSONObject g : all("groups", null, null)) groups.put(groupJson(str(g, "code")));
        for (JSONObject c : all("categories", null, null)) cats.put(categoryJson(str(c, "code")));
        for (JSONObject i : all("images", null, null)) imgs.put(copy(i));
        for (JSONObject t : all("poi_types", null, null)) ptypes.put(poiTypeJson(str(t, "code")));
        for (JSONObject p : all("pois", null, null)) {
            JSONObject po = copy(p);
            JSONObject type = poiTypeJson(str(p, "type_code"));
            put(po, "location", locationJson(str(p, "location_code")));
            put(po, "type", type);
            put(po, "group", type == null || type.isNull("group") ? null : type.getJSONObject("group"));
            pois.put(po);
        }
        for (JSONObject f : all("feeds", null, null)) {
            JSONObject fo = copy(f);
            if ("produit".equals(str(f, "type"))) {
                JSONObject p = find("products", "code", str(f, "code"));
                put(fo, "product", p == null ? null : productJson(p));
            }
            feeds.put(fo);
        }
        for (JSONObject p : all("products", null, null)) products.put(productJson(p));
        o.put("user_subscriptions", subs).put("locations", locs).put("stores", stores).put("groups", groups)
                .put("categories", cats).put("images", imgs).put("poi_types", ptypes).put("pois", pois)
                .put("feeds", feeds).put("products", products);
        return o;
    }

    private JSONObject account(JSONObject u) throws JSONException {
        JSONArray trs = new JSONArray(), ords = new JSONArray();
        List<JSONObject> tl = all("transactions", "user_code", str(u, "code"));
        for (int i = tl.size() - 1; i >= 0; i--) trs.put(copy(tl.get(i)));
        List<JSONObject> ol = all("orders", "user_code", str(u, "code"));
        for (int i = ol.size() - 1; i >= 0; i--) ords.put(orderJson(ol.get(i)));
        return ok().put("user", userJson(u, true)).put("transactions", trs).put("orders", ords);
    }

    private JSONObject updateAccount(JSONObject u, Map<String, String> f) throws Exception {
        if (f.containsKey("name") && param(f, "name") == null) throw new Refusal("Le nom ne peut pas etre vide");
        String loc = param(f, "location_code");
        if (loc != null && find("locations", "code", loc) == null) throw new Refusal("Localite inconnue: " + loc);
        for (String k : new String[]{"name", "email", "location_code", "cluster", "address_line"}) {
            if (f.containsKey(k)) put(u, k, param(f, k));
        }
        return ok().put("user", userJson(u, true));
    }

    private JSONObject transfer(JSONObject u, Map<String, String> f) throws Exception {
        String phone = param(f, "phone");
        if (phone == null) throw new Refusal("Numero du beneficiaire manquant");
        double amount = parseAmount(param(f, "amount"), "Montant");
        JSONObject r = userByPhone(phone);
        if (r == null) throw new Refusal("Aucun compte avec le numero " + phone);
        if (r == u) throw new Refusal("Vous ne pouvez pas vous transferer de l'argent a vous-meme");
        if (amount <= 0) throw new Refusal("Le montant doit etre positif");
        if (balance(u) < amount) throw new Refusal("Solde insuffisant");
        u.put("balance", num(balance(u) - amount));
        r.put("balance", num(balance(r) + amount));
        addTransaction(u, "debit", "Transfert vers " + who(r), amount, null);
        JSONObject t = addTransaction(r, "credit", "Transfert recu de " + who(u), amount, null);
        notify(r, "message", t.getString("code"), "Transfert recu",
                "Vous avez recu " + num(amount) + " de " + who(u) + ".", null);
        return ok().put("receiver", userJson(r, false));
    }

    private JSONObject renew(JSONObject u, Map<String, String> f) throws Exception {
        JSONObject plan = find("user_subscriptions", "code", param(f, "code"));
        if (plan == null) throw new Refusal("Abonnement inconnu: " + param(f, "code"));
        double amount = plan.optDouble("amount", 0);
        if (balance(u) < amount) throw new Refusal("Solde insuffisant pour l'abonnement " + str(plan, "name"));
        u.put("balance", num(balance(u) - amount));
        addTransaction(u, "debit", "Abonnement " + str(plan, "name"), amount, null);
        Date from = parseDate(str(u, "can_post_until"));
        long base = from != null && from.after(new Date()) ? from.getTime() : System.currentTimeMillis();
        Date until = new Date(base + plan.optLong("days", 0) * 24L * 3600L * 1000L);
        u.put("can_post_until", new SimpleDateFormat(DATE_FORMAT, Locale.US).format(until));
        u.put("subscription_code", str(plan, "code"));
        u.put("can_post", true);
        return ok().put("user", userJson(u, true));
    }

    private JSONObject momo(JSONObject u, Map<String, String> f) throws Exception {
        double amount = parseAmount(param(f, "amount"), "Montant");
        if (amount <= 0) throw new Refusal("Le montant doit etre positif");
        JSONObject m = new JSONObject();
        m.put("code", newCode("MOMO-", "momo_requests", "code"));
        m.put("user_code", str(u, "code"));
        m.put("phone", str(u, "phone"));
        m.put("amount", num(amount));
        m.put("status", "pending");
        m.put("created_at", now());
        arr("momo_requests").put(m);
        return ok().put("message", "Demande de paiement mobile money envoyee. Confirmez sur votre telephone.")
                .put("request_code", m.getString("code"));
    }

    private JSONObject findAuctionProduct(String auctionCode) {
        for (JSONObject p : all("products", null, null)) {
            JSONObject a = p.optJSONObject("active_auction");
            if (a != null && auctionCode != null && auctionCode.equals(str(a, "code"))) return p;
        }
        return null;
    }

    private JSONObject submitBid(JSONObject u, Map<String, String> f) throws Exception {
        String code = param(f, "auction_code");
        JSONObject p = findAuctionProduct(code);
        if (p == null) throw new Refusal("Vente aux encheres inconnue: " + code);
        JSONObject a = p.getJSONObject("active_auction");
        Date expiry = parseDate(str(a, "expiry_date"));
        if (a.optBoolean("is_closed", false) || p.optBoolean("is_sold", false) || !p.optBoolean("is_active", true))
            throw new Refusal("Cette vente aux encheres est fermee");
        if (expiry == null || !expiry.after(new Date())) throw new Refusal("Cette vente aux encheres est terminee");
        if (!u.optBoolean("can_post", false)) throw new Refusal("Vous devez avoir un abonnement actif pour encherir");
        double bid = parseAmount(param(f, "bid_amount"), "Montant de la mise");
        double min = a.optDouble("next_minimum_bid", 0);
        if (bid < min || bid <= 0) throw new Refusal("La mise minimale est de " + num(min));
        double step = a.has("bid_step") ? a.optDouble("bid_step", 1000) : db.optDouble("default_bid_step", 1000);
        JSONObject b = new JSONObject();
        b.put("code", newCode("BID-", "bids", "code"));
        b.put("auction_code", code);
        b.put("product_code", str(p, "code"));
        b.put("user_code", str(u, "code"));
        b.put("amount", num(bid));
        b.put("created_at", now());
        arr("bids").put(b);
        a.put("current_bid", num(bid));
        a.put("current_highest_bid", num(bid));
        a.put("next_minimum_bid", num(bid + step));
        a.put("bid_count", a.optLong("bid_count", 0) + 1);
        a.put("highest_bidder_code", str(u, "code"));
        return ok().put("message", "Votre mise a ete enregistree").put("bid_code", b.getString("code"));
    }

    private JSONObject placeOrder(JSONObject u, Map<String, String> f) throws Exception {
        String raw = param(f, "item_list");
        if (raw == null) throw new Refusal("Votre panier est vide");
        JSONArray items;
        try { items = new JSONArray(raw); } catch (JSONException e) { throw new Refusal("Liste d'articles invalide"); }
        if (items.length() == 0) throw new Refusal("Votre panier est vide");
        String pay = param(f, "payment_method"), delivery = param(f, "delivery_type");
        if (!"espece".equals(pay) && !"solde".equals(pay)) throw new Refusal("Mode de paiement invalide: " + pay);
        JSONObject fees = db.optJSONObject("shipping_fees");
        if (delivery == null || fees == null || !fees.has(delivery)) throw new Refusal("Type de livraison invalide: " + delivery);
        String loc = param(f, "location_code");
        if (loc != null && find("locations", "code", loc) == null) throw new Refusal("Localite inconnue: " + loc);

        Map<String, Integer> qty = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < items.length(); i++) {
            JSONObject it = items.optJSONObject(i);
            if (it == null) throw new Refusal("Liste d'articles invalide");
            Iterator<String> keys = it.keys();
            while (keys.hasNext()) {
                String c = keys.next();
                int q = it.optInt(c, 0);
                if (q <= 0) throw new Refusal("Quantite invalide pour " + c);
                Integer prev = qty.get(c);
                qty.put(c, prev == null ? q : prev + q);
            }
        }
        if (qty.isEmpty()) throw new Refusal("Votre panier est vide");

        String orderCode = newCode("ORD-", "orders", "code");
        JSONArray lines = new JSONArray();
        double total = 0;
        String storeCode = null;
        for (Map.Entry<String, Integer> e : qty.entrySet()) {
            JSONObject p = find("products", "code", e.getKey());
            if (p == null) throw new Refusal("Produit inconnu: " + e.getKey());
            String type = str(p, "type");
            if (!Arrays.asList("shopping", "gas", "resto", "mboka").contains(type))
                throw new Refusal("Le produit " + str(p, "name") + " ne peut pas etre commande");
            if (p.optBoolean("is_sold", false) || !p.optBoolean("is_active", true))
                throw new Refusal("Le produit " + str(p, "name") + " n'est plus disponible");
            double price = p.optDouble("price", 0) * (1.0 - p.optInt("discount", 0) / 100.0);
            price = Math.round(price * 100) / 100.0;
            total += price * e.getValue();
            if (storeCode == null) storeCode = str(p, "store_code");
            JSONObject line = new JSONObject();
            line.put("code", str(p, "code"));
            line.put("name", str(p, "name"));
            line.put("type", type);
            line.put("image_url", str(p, "image_url") != null ? str(p, "image_url") : baseUrl + "media/placeholder");
            JSONObject pivot = new JSONObject();
            pivot.put("order_code", orderCode);
            pivot.put("product_code", str(p, "code"));
            pivot.put("price", num(price));
            pivot.put("quantity", e.getValue());
            line.put("pivot", pivot);
            lines.put(line);
        }
        double shipping = fees.optDouble(delivery, 0);
        double due = total + shipping;
        if ("solde".equals(pay) && balance(u) < due) throw new Refusal("Solde insuffisant pour payer " + num(due));

        JSONObject ord = new JSONObject();
        ord.put("code", orderCode);
        ord.put("user_code", str(u, "code"));
        ord.put("created_at", now());
        ord.put("processed_at", JSONObject.NULL);
        ord.put("delivered_at", JSONObject.NULL);
        put(ord, "store_code", storeCode);
        ord.put("order_amount", num(total));
        ord.put("shipping_fee", num(shipping));
        ord.put("tax_fee", 0);
        ord.put("payment_method", pay);
        ord.put("delivery_type", delivery);
        ord.put("cancel_reason", JSONObject.NULL);
        ord.put("is_processed", false);
        ord.put("is_delivered", false);
        ord.put("is_cancelled", false);
        for (String k : new String[]{"contact_name", "contact_phone", "recommendations", "location_code", "cluster", "address_line"}) put(ord, k, param(f, k));
        put(ord, "location_name", str(find("locations", "code", loc), "name"));
        ord.put("products", lines);
        if ("solde".equals(pay)) {
            u.put("balance", num(balance(u) - due));
            addTransaction(u, "debit", "Paiement commande " + orderCode, due, orderCode);
        }
        arr("orders").put(ord);
        notify(u, "message", orderCode, "Commande recue",
                "Votre commande " + orderCode + " de " + num(due) + " est en cours de traitement.", null);
        return ok().put("message", "Commande enregistree").put("order", orderJson(ord));
    }

    private JSONObject orderItem(JSONObject u, String code) throws Exception {
        JSONObject ord = find("orders", "code", code);
        if (ord == null || !str(u, "code").equals(str(ord, "user_code"))) throw new Refusal("Commande introuvable: " + code);
        return ok().put("order", orderJson(ord));
    }

    private JSONObject postAd(JSONObject u, String contentType, byte[] body) throws Exception {
        if (!u.optBoolean("can_post", false)) throw new Refusal("Vous devez avoir un abonnement actif pour publier une annonce");
        Map<String, String> f = new HashMap<String, String>();
        Map<Integer, Part> images = new java.util.TreeMap<Integer, Part>();
        for (Part p : multipart(contentType, body)) {
            if (p.name.matches("image[0-6]")) {
                if (p.data.length > 0) images.put(p.name.charAt(5) - '0', p);
            } else {
                f.put(p.name, new String(p.data, UTF8));
            }
        }
        String name = param(f, "name");
        if (name == null) throw new Refusal("Le nom du produit est obligatoire");
        double price = parseAmount(param(f, "price"), "Prix");
        if (price < 0) throw new Refusal("Prix invalide");
        JSONObject cat = find("categories", "code", param(f, "category_code"));
        if (cat == null) throw new Refusal("Categorie inconnue: " + param(f, "category_code"));
        JSONObject grp = find("groups", "code", str(cat, "group_code"));
        String catType = str(cat, "type") != null ? str(cat, "type") : str(grp, "type");
        if (!"annonces".equals(catType)) throw new Refusal("Cette categorie n'accepte pas d'annonces");
        String loc = param(f, "location_code") != null ? param(f, "location_code") : str(u, "location_code");
        if (find("locations", "code", loc) == null) throw new Refusal("Localite inconnue: " + loc);
        double lat = 0, lng = 0;
        try { if (param(f, "latitude") != null) lat = Double.parseDouble(param(f, "latitude")); } catch (NumberFormatException ignored) { }
        try { if (param(f, "longitude") != null) lng = Double.parseDouble(param(f, "longitude")); } catch (NumberFormatException ignored) { }

        String code = newCode("ANN-", "products", "code");
        int maxOrder = 0;
        for (JSONObject p : all("products", null, null)) maxOrder = Math.max(maxOrder, p.optInt("search_order", 0));
        String firstUrl = null;
        for (Map.Entry<Integer, Part> e : images.entrySet()) {
            String mediaId = code.toLowerCase(Locale.US) + "-" + e.getKey();
            String url = baseUrl + "media/" + mediaId;
            uploads.put(mediaId, e.getValue().data);
            uploadTypes.put(mediaId, e.getValue().contentType != null ? e.getValue().contentType : "image/jpeg");
            JSONObject img = new JSONObject();
            img.put("code", "IMG-" + code + "-" + e.getKey());
            img.put("url", url);
            img.put("imageable_id", code);
            arr("images").put(img);
            if (firstUrl == null) firstUrl = url;
        }
        JSONObject p = new JSONObject();
        p.put("code", code);
        p.put("type", "annonces");
        p.put("name", name);
        put(p, "description", param(f, "description"));
        put(p, "image_url", firstUrl);
        p.put("video_url", JSONObject.NULL);
        p.put("price", num(price));
        p.put("discount", 0);
        p.put("priority", 0);
        p.put("search_order", maxOrder + 1);
        p.put("view_count", 0);
        p.put("is_top", false);
        p.put("is_home", true);
        p.put("is_sold", false);
        p.put("is_active", true);
        p.put("deal_type", "for_sale");
        put(p, "contact_name", param(f, "contact_name") != null ? param(f, "contact_name") : str(u, "name"));
        put(p, "contact_phone", param(f, "contact_phone") != null ? param(f, "contact_phone") : str(u, "phone"));
        put(p, "owner_name", who(u));
        p.put("owner_code", str(u, "code"));
        put(p, "cluster", param(f, "cluster"));
        put(p, "address_line", param(f, "address_line"));
        p.put("latitude", lat);
        p.put("longitude", lng);
        p.put("location_code", loc);
        p.put("store_code", JSONObject.NULL);
        put(p, "group_code", str(cat, "group_code"));
        p.put("category_code", str(cat, "code"));
        p.put("features", new JSONArray());
        p.put("offers", new JSONArray());
        p.put("created_at", now());
        arr("products").put(p);
        notify(u, "product", code, "Annonce publiee", "Votre annonce \"" + name + "\" est en ligne.", firstUrl);
        return ok().put("message", "Votre annonce a ete enregistree").put("product_code", code);
    }

    private JSONObject updateGps(JSONObject u, Map<String, String> f) throws Exception {
        double lat = parseAmount(param(f, "latitude"), "Latitude");
        double lng = parseAmount(param(f, "longitude"), "Longitude");
        if (Math.abs(lat) > 90 || Math.abs(lng) > 180) throw new Refusal("Coordonnees invalides");
        u.put("latitude", lat);
        u.put("longitude", lng);
        u.put("gps_updated_at", now());
        return ok();
    }

    private JSONObject notifications(JSONObject u) throws JSONException {
        JSONArray a = new JSONArray();
        List<JSONObject> l = all("notifications", "user_code", str(u, "code"));
        for (int i = l.size() - 1; i >= 0; i--) a.put(copy(l.get(i)));
        return ok().put("notifications", a);
    }
}
