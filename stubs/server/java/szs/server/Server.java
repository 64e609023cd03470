// Stand-in for the app's server, which can't be had: HTTP, requests, uploads and Qiniu's form upload.
package szs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Stand-in for the app's server (its own server can't be had): the app's paths under /app/, data
 * in memory (see Store, seeded from seed.json on the class path), uploads kept in memory and
 * served back under /files/, and Qiniu's form upload (POST multipart token, key, file).
 * Start: {@code java -cp <test-classes>:<gson> szs.server.Server PORT}, or {@link #start(int)} in a test.
 */
public class Server {
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    final HttpServer http;
    /** The data; a test that reads or changes it while the app runs holds its lock. */
    public final Store store;
    final Api api;

    Server(int port) throws IOException {
        store = new Store();
        api = new Api(store);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts on 127.0.0.1:port (0 takes a free port). */
    public static Server start(int port) {
        try {
            return new Server(port);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) {
        Server s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("server at " + s.url());
    }

    /** One request: its path, its parameters (query and form, repeated keys kept) and its file parts. */
    static class Req {
        String path, host;
        final Map<String, List<String>> params = new LinkedHashMap<>();
        final Map<String, List<byte[]>> files = new LinkedHashMap<>();
        final Map<String, List<String>> names = new LinkedHashMap<>();

        String p(String k) {
            List<String> v = params.get(k);
            return v == null || v.isEmpty() || v.get(0) == null ? "" : v.get(0);
        }

        boolean has(String k) {
            return !p(k).isEmpty();
        }

        void add(String k, String v) {
            params.computeIfAbsent(k, x -> new ArrayList<>()).add(again(v));
        }
    }

    static class Fail extends RuntimeException {
        Fail(String msg) {
            super(msg);
        }
    }

    void handle(HttpExchange ex) throws IOException {
        try {
            Req q = read(ex);
            String path = q.path;
            if (path.startsWith("/files/")) {
                byte[] b = store.files.get(path.substring(7));
                if (b == null) send(ex, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, type(path), b);
            } else if (path.startsWith("/app/")) {
                JsonObject r = new JsonObject();
                try {
                    JsonElement data;
                    synchronized (store) {
                        data = api.call(path.substring(5), q);
                    }
                    r.addProperty("status", 1);
                    r.addProperty("msg", "成功");
                    r.add("data", data);
                } catch (RuntimeException f) {
                    if (!(f instanceof Fail)) f.printStackTrace();
                    r.addProperty("status", 0);
                    r.addProperty("msg", f instanceof Fail ? f.getMessage() : "请求参数有误: " + f);
                    r.add("data", null);
                }
                send(ex, 200, "application/json; charset=utf-8", GSON.toJson(out(r, "http://" + q.host)).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/share/")) {
                String[] t = path.split("/");
                JsonObject o = t.length > 3 ? store.any(t[3]) : null;
                String html = o == null ? "<p>-</p>" : "<h3>" + Store.s(o, "title") + "</h3><div>" + Store.s(o, "content") + Store.s(o, "introduction") + "</div>";
                send(ex, o == null ? 404 : 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            } else if ("POST".equals(ex.getRequestMethod()) && q.params.containsKey("token")) {
                qiniu(ex, q);
            } else {
                send(ex, 404, "text/plain", "no such path".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Qiniu's form upload: checks the token this server gave out, keeps the file under its key. */
    void qiniu(HttpExchange ex, Req q) throws IOException {
        List<byte[]> f = q.files.get("file");
        JsonObject r = new JsonObject();
        int code = 200;
        if (!store.tokenOk(q.p("token"))) {
            code = 401;
            r.addProperty("error", "bad token");
        } else if (f == null) {
            code = 400;
            r.addProperty("error", "file not specified");
        } else {
            String hash = etag(f.get(0));
            String key = q.params.containsKey("key") ? q.p("key") : hash;
            store.files.put(key, f.get(0));
            r.addProperty("hash", hash);
            r.addProperty("key", key);
        }
        ex.getResponseHeaders().add("X-Reqid", "szs" + System.nanoTime());
        send(ex, code, "application/json", GSON.toJson(r).getBytes(StandardCharsets.UTF_8));
    }

    /** Qiniu's hash of a file under 4 MB: url-safe base64 of 0x16 followed by its SHA-1. */
    static String etag(byte[] b) {
        try {
            // Every file gets this single SHA-1 form here, whatever its size, while Qiniu's own
            // hash for a file larger than 4 MB starts with 0x96 and hashes the joined SHA-1s of
            // its 4 MB blocks.
            byte[] d = MessageDigest.getInstance("SHA-1").digest(b), e = new byte[21];
            e[0] = 0x16;
            System.arraycopy(d, 0, e, 1, 20);
            return Base64.getUrlEncoder().encodeToString(e);
        } catch (Exception x) {
            throw new IllegalStateException(x);
        }
    }

    /** Copy of a reply with private fields ("_...") left out and /files/ paths made absolute. */
    static JsonElement out(JsonElement e, String base) {
        if (e == null || e.isJsonNull()) return e;
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) a.add(out(x, base));
            return a;
        }
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Entry<String, JsonElement> x : e.getAsJsonObject().entrySet())
                if (!x.getKey().startsWith("_")) o.add(x.getKey(), out(x.getValue(), base));
            return o;
        }
        JsonPrimitive p = e.getAsJsonPrimitive();
        return p.isString() && p.getAsString().startsWith("/files/") ? new JsonPrimitive(base + p.getAsString()) : p;
    }

    static String type(String path) {
        return path.endsWith(".png") ? "image/png" : path.endsWith(".jpg") ? "image/jpeg" : path.endsWith(".mp4") ? "video/mp4"
                : path.endsWith(".wav") ? "audio/wav" : path.endsWith(".mp3") ? "audio/mpeg"
                : path.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream";
    }

    static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(b);
        }
    }

    /** Reads path (repeated slashes made one), query, and a urlencoded or multipart body. */
    static Req read(HttpExchange ex) throws IOException {
        Req q = new Req();
        q.path = ex.getRequestURI().getRawPath().replaceAll("/+", "/");
        q.host = ex.getRequestHeaders().getFirst("Host");
        form(q, ex.getRequestURI().getRawQuery());
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        ex.getRequestBody().transferTo(bo);
        byte[] body = bo.toByteArray();
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (ct.startsWith("multipart/")) multipart(q, body, ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
        else if (ct.contains("urlencoded")) form(q, new String(body, StandardCharsets.UTF_8));
        return q;
    }

    static void form(Req q, String s) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
            q.add(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** Values the app encoded once more (StringUtil.toUtf8) are decoded here. */
    static String again(String v) {
        if (!v.matches("(?s).*%[0-9A-Fa-f]{2}.*")) return v;
        try {
            return URLDecoder.decode(v, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return v;
        }
    }

    static void multipart(Req q, byte[] body, String boundary) {
        String s = new String(body, StandardCharsets.ISO_8859_1), d = "--" + boundary;
        int i = s.indexOf(d);
        while (i >= 0) {
            int start = s.indexOf("\r\n", i) + 2, next = s.indexOf("\r\n" + d, start);
            if (start < 2 || next < 0) break;
            int he = s.indexOf("\r\n\r\n", start);
            String head = s.substring(start, he);
            byte[] content = java.util.Arrays.copyOfRange(body, he + 4, next);
            String name = head.replaceAll("(?is).*\\bname=\"([^\"]*)\".*", "$1");
            if (head.matches("(?is).*filename=\".*")) {
                String k = name.replaceAll("\\[.*\\]$|\\d+$", "");
                q.files.computeIfAbsent(k, x -> new ArrayList<>()).add(content);
                q.names.computeIfAbsent(k, x -> new ArrayList<>()).add(head.replaceAll("(?is).*filename=\"([^\"]*)\".*", "$1"));
            } else {
                q.add(name, new String(content, StandardCharsets.UTF_8));
            }
            i = next + 2;
        }
    }
}
