// Stand-in for the app's server, which can't be had: its data, in memory.
package szs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Part of the server stand-in: JSON records by kind, in memory, seeded from seed.json (class
 * path). A seed value "@N" is the date N days from today, "@N hh:mm" that date and time; "/files/x"
 * values name the files under stubs/server/files (pages) or placeholders made at start (a small PNG
 * for .png, a short silent WAV otherwise).
 * Fields starting with "_" (passwords, codes) never leave the server.
 */
public class Store {
    public final Map<String, List<JsonObject>> kinds = new LinkedHashMap<>();
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private int seq = 1000;
    private final byte[] secret = Long.toHexString(System.nanoTime()).getBytes(StandardCharsets.UTF_8);

    Store() {
        try (Reader r = new InputStreamReader(Store.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8)) {
            for (Entry<String, JsonElement> k : JsonParser.parseReader(r).getAsJsonObject().entrySet()) {
                List<JsonObject> l = all(k.getKey());
                for (JsonElement e : k.getValue().getAsJsonArray()) l.add(seed(e).getAsJsonObject());
            }
        } catch (Exception e) {
            throw new IllegalStateException("seed.json", e);
        }
    }

    private JsonElement seed(JsonElement e) {
        if (e.isJsonObject()) {
            for (Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) x.setValue(seed(x.getValue()));
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, seed(a.get(i)));
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            String s = e.getAsString();
            if (s.matches("@-?\\d+( .*)?")) {
                String[] t = s.substring(1).split(" ", 2);
                return new JsonPrimitive(day(Integer.parseInt(t[0])) + (t.length > 1 ? " " + t[1] : ""));
            }
            if (s.startsWith("/files/") && !files.containsKey(s.substring(7)))
                files.put(s.substring(7), file(s));
        }
        return e;
    }

    /** A seeded file: the page or file of that name under stubs/server/files, else a placeholder. */
    private byte[] file(String path) {
        try (InputStream in = Store.class.getResourceAsStream(path)) {
            return in != null ? in.readAllBytes() : path.endsWith(".png") ? png(path.hashCode()) : wav();
        } catch (IOException e) {
            throw new IllegalStateException(path, e);
        }
    }

    public List<JsonObject> all(String kind) {
        return kinds.computeIfAbsent(kind, k -> new ArrayList<>());
    }

    public List<JsonObject> where(String kind, Predicate<JsonObject> p) {
        return all(kind).stream().filter(p).collect(Collectors.toList());
    }

    public JsonObject get(String kind, String id) {
        for (JsonObject o : all(kind)) if (id.equals(s(o, "id"))) return o;
        return null;
    }

    /** The record with this id in any kind (ids are unique across kinds). */
    public JsonObject any(String id) {
        for (List<JsonObject> l : kinds.values()) for (JsonObject o : l) if (id.equals(s(o, "id"))) return o;
        return null;
    }

    /** Adds a record at the front (newest first), giving it an id and createDate when it has none. */
    public JsonObject add(String kind, JsonObject o) {
        if (!o.has("id")) o.addProperty("id", kind + (++seq));
        if (!o.has("createDate")) o.addProperty("createDate", now());
        all(kind).add(0, o);
        return o;
    }

    public boolean remove(String kind, Predicate<JsonObject> p) {
        return all(kind).removeIf(p);
    }

    /** Upload keys sit under "storage/", as the app expects of its files' addresses (ChooseStoryRecordAc cuts them from there). */
    public String newKey(String ext) {
        return "storage/u" + (++seq) + ext;
    }

    public static String s(JsonObject o, String f) {
        JsonElement e = o == null ? null : o.get(f);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public static String day(int offset) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + offset * 86400000L));
    }

    public static String md5(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** An upload token in Qiniu's form (access key, HMAC-SHA1 sign, policy with scope and deadline). */
    public String token() {
        String policy = Base64.getUrlEncoder().encodeToString(("{\"scope\":\"szs\",\"deadline\":" + (System.currentTimeMillis() / 1000 + 3600) + "}").getBytes(StandardCharsets.UTF_8));
        return "szs:" + sign(policy) + ":" + policy;
    }

    public boolean tokenOk(String t) {
        String[] p = t.split(":");
        if (p.length != 3 || !p[1].equals(sign(p[2]))) return false;
        JsonObject o = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(p[2]), StandardCharsets.UTF_8)).getAsJsonObject();
        return o.get("deadline").getAsLong() >= System.currentTimeMillis() / 1000;
    }

    private String sign(String s) {
        try {
            Mac m = Mac.getInstance("HmacSHA1");
            m.init(new SecretKeySpec(secret, "HmacSHA1"));
            return Base64.getUrlEncoder().encodeToString(m.doFinal(s.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A 16x16 PNG of one colour taken from the seed. */
    static byte[] png(int seed) {
        byte[] raw = new byte[16 * 49];
        for (int y = 0; y < 16; y++)
            for (int x = 0; x < 16; x++) {
                raw[y * 49 + 1 + x * 3] = (byte) (seed >> 16 | 0x40);
                raw[y * 49 + 2 + x * 3] = (byte) (seed >> 8 | 0x40);
                raw[y * 49 + 3 + x * 3] = (byte) (seed | 0x40);
            }
        Deflater d = new Deflater();
        d.setInput(raw);
        d.finish();
        byte[] z = new byte[1024];
        int n = d.deflate(z);
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        o.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        chunk(o, "IHDR", ByteBuffer.allocate(13).putInt(16).putInt(16).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(o, "IDAT", java.util.Arrays.copyOf(z, n));
        chunk(o, "IEND", new byte[0]);
        return o.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream o, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 c = new CRC32();
        c.update(t);
        c.update(data);
        o.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        o.writeBytes(t);
        o.writeBytes(data);
        o.writeBytes(ByteBuffer.allocate(4).putInt((int) c.getValue()).array());
    }

    /** 0.2 s of silence, 8 kHz 8-bit mono WAV. */
    static byte[] wav() {
        int n = 1600;
        ByteBuffer b = ByteBuffer.allocate(44 + n).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + n).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(n);
        while (b.hasRemaining()) b.put((byte) 0x80);
        return b.array();
    }
}
