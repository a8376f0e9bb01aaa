// Stands in for the app's backend (the HTTP API under /api/ that ForemanApi and the IM client call), which can't be had.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * In-memory backend: transport (query strings, urlencoded and multipart bodies, uploaded files), the
 * shared state and the helpers the route files use. Every reply is HTTP 200 with success/info.
 */
public class BackendServer {

    public static final String DEFAULT_SEED = "stubs/server/seed.json";
    /** Pictures that the seed names as files/NAME are served from here. */
    public static final String SEED_FILES = "stubs/server/files";
    static final int PAGE_SIZE = 20;

    interface Route {
        JSONObject handle(Req r);
    }

    /** An error shown to the user: becomes {success:false, info:message}. */
    static class Fail extends RuntimeException {
        Fail(String message) {
            super(message);
        }
    }

    /** One request: its parameters, its uploaded files (as URLs) and the logged-in worker, if any. */
    class Req {
        final Map<String, String> params = new HashMap<>();
        final Map<String, List<String>> files = new HashMap<>();
        JSONObject user;

        String str(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }

        int num(String key) {
            String v = str(key);
            return v.isEmpty() ? 0 : (int) Double.parseDouble(v);
        }

        double dbl(String key) {
            String v = str(key);
            return v.isEmpty() ? 0 : Double.parseDouble(v);
        }

        String file(String key) {
            List<String> urls = files.get(key);
            return urls == null ? null : urls.get(0);
        }
    }

    private final HttpServer http;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, Boolean> needsLogin = new HashMap<>();
    private final Map<String, byte[]> stored = new HashMap<>();
    final Random random = new Random();
    final JSONObject seed;
    final List<JSONObject> users = new ArrayList<>();
    final List<JSONObject> orders = new ArrayList<>();
    /** phone -> last SMS code issued to it */
    final Map<String, String> codes = new HashMap<>();
    /** hashed keys (md5(md5(num)+"1")) of getKeyCode numbers not used yet */
    final List<String> keys = new ArrayList<>();
    /** virtual number -> binding (phone, orderId) */
    final Map<String, JSONObject> phoneBinds = new HashMap<>();
    private int nextId = 100001;

    private BackendServer(int port, String seedJson) throws IOException {
        seed = JSON.parseObject(seedJson);
        UserRoutes.register(this);
        OrderRoutes.register(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/api/", this::serveApi);
        http.createContext("/files/", this::serveFile);
        http.start();
    }

    /** Starts on the port (0 = a free one) with the seed JSON text (null = stubs/server/seed.json). */
    public static BackendServer start(int port, String seedJson) throws IOException {
        if (seedJson == null) {
            seedJson = new String(Files.readAllBytes(Paths.get(DEFAULT_SEED)), StandardCharsets.UTF_8);
        }
        return new BackendServer(port, seedJson);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/api/";
    }

    public void stop() {
        http.stop(0);
    }

    /** Usage: BackendServer PORT [SEED_FILE] */
    public static void main(String[] args) throws IOException {
        String seedJson = args.length > 1 ? new String(Files.readAllBytes(Paths.get(args[1])), StandardCharsets.UTF_8) : null;
        BackendServer server = start(Integer.parseInt(args[0]), seedJson);
        System.out.println("backend at " + server.baseUrl());
    }

    // ---------------- hooks for a run ----------------

    /** The last SMS code issued to the phone (no SMS is sent), or null. */
    public synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    /** The staff's review of a worker's certification: passed, or rejected with the reason shown. */
    public synchronized void reviewCertification(String phone, boolean pass, String refusalCause) {
        UserRoutes.review(this, userByPhone(phone), pass, refusalCause);
    }

    /** The customer's next step on an order: confirms the visit (4 -> 5, 12 -> 13) or accepts the work and rates it (7 -> 8). */
    public synchronized void customerStep(int orderId) {
        OrderRoutes.customerStep(this, orderById(orderId));
    }

    /** A value the server keeps for the worker ("_clientId", "_lat", "_lng", "_cityCode", "_isOpen"), or null. */
    public synchronized Object workerValue(String phone, String key) {
        return userByPhone(phone).get(key);
    }

    /** Replaces a top-level part of the seed that is read per request ("appConfig", "update") with the JSON text. */
    public synchronized void setSeed(String key, String json) {
        seed.put(key, JSON.parse(json));
    }

    /** Serves the bytes at files/NAME and returns their URL. */
    public synchronized String putFile(String name, byte[] data) {
        stored.put(name, data);
        return "http://127.0.0.1:" + port() + "/files/" + name;
    }

    // ---------------- transport ----------------

    void on(String endPoint, boolean login, Route route) {
        routes.put(endPoint, route);
        needsLogin.put(endPoint, login);
    }

    private void serveApi(HttpExchange ex) throws IOException {
        JSONObject reply;
        synchronized (this) {
            String endPoint = ex.getRequestURI().getPath().substring("/api/".length());
            try {
                Route route = routes.get(endPoint);
                if (route == null) {
                    throw new Fail("接口不存在");
                }
                Req r = parse(ex);
                r.user = userByToken(r.str("token"));
                if (needsLogin.get(endPoint) && r.user == null) {
                    throw new Fail("请先登录");
                }
                reply = route.handle(r);
            } catch (Fail f) {
                reply = new JSONObject();
                reply.put("success", false);
                reply.put("info", f.getMessage());
            } catch (RuntimeException e) {
                e.printStackTrace();
                reply = new JSONObject();
                reply.put("success", false);
                reply.put("info", "服务器错误");
            }
        }
        send(ex, "application/json; charset=UTF-8", JSON.toJSONString(reply).getBytes(StandardCharsets.UTF_8));
    }

    private void serveFile(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/files/".length());
        byte[] data;
        synchronized (this) {
            data = stored.get(name);
        }
        if (data == null && Files.isRegularFile(Paths.get(SEED_FILES, name))) {
            data = Files.readAllBytes(Paths.get(SEED_FILES, name));
        }
        if (data == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".mp4") ? "video/mp4" : "image/jpeg";
        send(ex, type, data);
    }

    private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        urlencoded(r, ex.getRequestURI().getRawQuery());
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            multipart(r, body, type.substring(type.indexOf("boundary=") + "boundary=".length()));
        } else {
            urlencoded(r, new String(body, StandardCharsets.UTF_8));
        }
        return r;
    }

    private static void urlencoded(Req r, String text) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                r.params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static final Pattern NAME = Pattern.compile(";\\s*name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    private void multipart(Req r, byte[] body, String boundary) {
        byte[] sep = ("--" + boundary.replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, sep, 0);
        while (pos >= 0 && pos + sep.length + 2 <= body.length && body[pos + sep.length] != '-') {
            int start = pos + sep.length + 2;
            int next = indexOf(body, sep, start);
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || headEnd < 0) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, next - 2);
            Matcher name = NAME.matcher(head);
            Matcher filename = FILENAME.matcher(head);
            if (name.find()) {
                if (!filename.find()) {
                    r.params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                } else if (content.length > 0) {
                    r.files.computeIfAbsent(name.group(1), k -> new ArrayList<>()).add(store(filename.group(1), content));
                }
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = from; i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Keeps an uploaded file and returns the URL it is served at. */
    private String store(String filename, byte[] data) {
        int dot = filename.lastIndexOf('.');
        String name = newId() + (dot >= 0 ? filename.substring(dot) : ".jpg");
        stored.put(name, data);
        return "http://127.0.0.1:" + port() + "/files/" + name;
    }

    // ---------------- state helpers for the routes ----------------

    int newId() {
        return nextId++;
    }

    static JSONObject ok() {
        JSONObject o = new JSONObject();
        o.put("success", true);
        o.put("info", "");
        return o;
    }

    static JSONObject ok(String key, Object value) {
        JSONObject o = ok();
        o.put(key, value);
        return o;
    }

    /** A copy without the server's own fields (keys starting with "_"). */
    static JSONObject out(JSONObject o) {
        JSONObject copy = new JSONObject();
        for (Map.Entry<String, Object> e : o.entrySet()) {
            if (!e.getKey().startsWith("_")) {
                copy.put(e.getKey(), e.getValue());
            }
        }
        return copy;
    }

    /** Page (from 1) of PAGE_SIZE items. */
    static <T> List<T> page(List<T> all, int page) {
        int from = Math.max(0, (Math.max(page, 1) - 1) * PAGE_SIZE);
        return new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + PAGE_SIZE, all.size())));
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** A JSON array field of o as a list of objects, created when absent. */
    static List<JSONObject> list(JSONObject o, String key) {
        JSONArray a = o.getJSONArray(key);
        if (a == null) {
            a = new JSONArray();
            o.put(key, a);
        }
        List<JSONObject> items = new ArrayList<>();
        for (int i = 0; i < a.size(); i++) {
            items.add(a.getJSONObject(i));
        }
        return items;
    }

    static void add(JSONObject o, String key, JSONObject item) {
        list(o, key);
        o.getJSONArray(key).add(item);
    }

    static JSONObject byId(List<JSONObject> items, int id) {
        for (JSONObject item : items) {
            if (item.getIntValue("id") == id) {
                return item;
            }
        }
        return null;
    }

    JSONObject userByToken(String token) {
        for (JSONObject u : users) {
            if (!token.isEmpty() && token.equals(u.getString("token"))) {
                return u;
            }
        }
        return null;
    }

    JSONObject userByPhone(String phone) {
        for (JSONObject u : users) {
            if (phone.equals(u.getString("phone"))) {
                return u;
            }
        }
        return null;
    }

    JSONObject orderById(int id) {
        JSONObject order = byId(orders, id);
        if (order == null) {
            throw new Fail("订单不存在");
        }
        return order;
    }

    /** Checks and uses up the SMS code last sent to the phone. */
    void useCode(String phone, String code) {
        if (code.isEmpty() || !code.equals(codes.get(phone))) {
            throw new Fail("验证码错误");
        }
        codes.remove(phone);
    }
}
