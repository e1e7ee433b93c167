// Stand-in for the app's own news server (the hosts behind ConstanceValue.apiBaseUrl, syjBaseUrl and aipBaseUrl),
// which can't be had here: a small HTTP server on the JDK's com.sun.net.httpserver and Gson, seeded from
// stub-server-data.json, with its state in memory. It answers in the app's envelopes by path, and serves the
// images, media and H5 pages its data names.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

public class StubServer {

    /** One endpoint: answers a call with the object sent back as JSON. */
    interface Handler {
        Object handle(Call call) throws Exception;
    }

    /** Thrown on a call that needs a login and carries no valid token; answered with code 505. */
    static class LoginExpired extends RuntimeException {
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    final Data data = new Data();
    private final Map<String, Handler> routes = new HashMap<>();
    private HttpServer http;
    private ExecutorService executor;
    private String baseUrl;
    private final java.util.concurrent.atomic.AtomicInteger inFlight = new java.util.concurrent.atomic.AtomicInteger();
    private volatile long lastAnswered;

    public StubServer() {
        new AccountArea(data).register(routes);
        new NewsArea(data).register(routes);
        new CfdaArea(data).register(routes);
        new FmArea(data).register(routes);
        new ReadingArea(data).register(routes);
        new MediaArea(data, new NewsArea(data)).register(routes);
        new RobotArea(data).register(routes);
        new ProfileArea(data).register(routes);
        new QiniuArea(data).register(routes);
        new CommentArea(data).register(routes);
        new ShareArea(data).register(routes);
        new SearchArea(data).register(routes);
        new NewsTypesArea(data).register(routes);
        new MeArea(data).register(routes);
        new UgcArea(data).register(routes);
        new PlaceArea(data).register(routes);
    }

    /** Starts on the given port (0: a free one) of the loopback address and returns the base URL, ending in "/". */
    public String start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        executor = Executors.newCachedThreadPool();
        http.setExecutor(executor);
        http.start();
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        return baseUrl;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** Drops every change, login and SMS code, and reseeds from the data file. */
    public void reset() {
        synchronized (data) {
            data.reset();
        }
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    /** Publishes a release of the app, as its operators do: version/getAppVersion offers it to older versions. */
    public void publishVersion(int versionCode, boolean force, String message) {
        synchronized (data) {
            com.google.gson.JsonObject version = data.root.getAsJsonObject("appVersion");
            version.addProperty("version_code", versionCode);
            version.addProperty("is_force_update", force ? 1 : 0);
            version.addProperty("update_message", message);
        }
    }

    /** The last SMS code sent to the mobile for the type (1 register, 2 login, 3 lost password...), as its owner reads it. */
    public String smsCode(String mobile, int type) {
        synchronized (data) {
            return data.smsCodes.get(mobile + ":" + type);
        }
    }

    /**
     * A copy of the server's state under the key, as its operators would look it up: a key of the data (accounts,
     * comments, news, reports, shares, posterShares, userActions...), or "likes" (news_id -> users) and "favourites"
     * (user_id -> news_ids).
     */
    public JsonElement state(String key) {
        synchronized (data) {
            if (key.equals("likes") || key.equals("favourites")) {
                return GSON.toJsonTree(key.equals("likes") ? data.likes : data.favourites);
            }
            JsonElement value = data.root.get(key);
            return value == null ? null : value.deepCopy();
        }
    }

    /** Points the home screen's float button at a target, as its operators do: 1 chatbot, 2 news, 3 web page, 4 leaders, 5 topic. */
    public void setFloatWindowLink(int linkContentType) {
        synchronized (data) {
            data.root.getAsJsonObject("floatWindow").addProperty("linkContentType", linkContentType);
        }
    }

    /** The media accounts (mp_ids) the user follows, in the order followed. */
    public java.util.List<String> mpFollows(String userId) {
        synchronized (data) {
            return new java.util.ArrayList<>(Data.set(data.mpFollows, userId));
        }
    }

    /** The government account (channelId) the user subscribes to, or null. */
    public String govSubscription(String userId) {
        synchronized (data) {
            return data.govSubscriptions.get(userId);
        }
    }

    /** The texts of the device's chatbot records, oldest first (questions, answers and saved picture steps). */
    public java.util.List<String> chatRecords(String deviceId) {
        synchronized (data) {
            java.util.List<String> texts = new java.util.ArrayList<>();
            for (JsonElement r : data.robotRecords.getOrDefault(deviceId, new JsonArray())) {
                texts.add(Data.str(r.getAsJsonObject(), "content"));
            }
            return texts;
        }
    }

    /** The news_ids the user holds as favourites, or has read, in the order added. */
    public java.util.List<String> favourites(String userId) {
        synchronized (data) {
            return new java.util.ArrayList<>(Data.set(data.favourites, userId));
        }
    }

    public java.util.List<String> history(String userId) {
        synchronized (data) {
            return new java.util.ArrayList<>(Data.set(data.history, userId));
        }
    }

    public static void main(String[] args) throws IOException {
        String url = new StubServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in server listening at " + url);
    }

    static void log(String line) {
        System.out.println("[stub-server] " + line);
    }

    static JsonObject envelope(int code, String msg, Object payload) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        if (payload != null) {
            o.add("data", GSON.toJsonTree(payload));
        }
        return o;
    }

    static JsonObject ok(Object payload) {
        return envelope(1, "success", payload);
    }

    static JsonObject fail(String msg) {
        return envelope(2, msg, null);
    }

    private void serve(HttpExchange ex) throws IOException {
        inFlight.incrementAndGet();
        try {
            answer(ex);
        } finally {
            lastAnswered = System.currentTimeMillis();
            inFlight.decrementAndGet();
        }
    }

    /** Waits, at most maxMs, until no request has been in flight for quietMs: what was asked is answered. */
    public void awaitQuiet(long quietMs, long maxMs) throws InterruptedException {
        long end = System.currentTimeMillis() + maxMs;
        while (System.currentTimeMillis() < end && (inFlight.get() > 0 || System.currentTimeMillis() - lastAnswered < quietMs)) {
            Thread.sleep(20);
        }
    }

    private void answer(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        try {
            if (path.startsWith("files/")) {
                String name = path.substring(6);
                byte[] uploaded;
                synchronized (data) {
                    uploaded = data.uploads.get(name);
                }
                send(ex, 200, contentType(name), uploaded != null ? uploaded : media(name));
                return;
            }
            if (path.startsWith("h5/")) {
                String html;
                synchronized (data) {
                    html = data.page(path.substring(3));
                }
                send(ex, html == null ? 404 : 200, "text/html; charset=utf-8",
                        (html == null ? "Not found" : html).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Handler handler = routes.get(path);
            if (handler == null) {
                // An endpoint with an id in its path ("name/{id}") is registered as "name/*".
                handler = routes.get(path.replaceFirst("[^/]+$", "*"));
            }
            JsonElement answer;
            Object result = null;
            if (handler == null) {
                answer = envelope(404, "no such endpoint: " + path, null);
            } else {
                Call call = new Call(ex);
                synchronized (data) {
                    try {
                        result = handler.handle(call);
                        answer = GSON.toJsonTree(result);
                    } catch (LoginExpired e) {
                        answer = envelope(505, "登录已过期，请重新登录", null);
                    }
                }
            }
            if (result instanceof String) {
                // A plain-text answer (an order string for a payment SDK).
                log(ex.getRequestMethod() + " /" + path + " -> text");
                send(ex, 200, "text/plain; charset=utf-8", ((String) result).getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonElement code = answer.isJsonObject() ? answer.getAsJsonObject().get("code") : null;
            log(ex.getRequestMethod() + " /" + path + " -> " + (code == null ? "200" : code.getAsString()));
            String json = GSON.toJson(answer).replace("{base}", baseUrl);
            send(ex, handler == null ? 404 : 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            log(ex.getRequestMethod() + " /" + path + " failed: " + e);
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static String contentType(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1);
        switch (ext) {
            case "png": return "image/png";
            case "mp3": return "audio/mpeg";
            case "mp4": return "video/mp4";
            case "m3u8": return "application/vnd.apple.mpegurl";
            case "apk": return "application/vnd.android.package-archive";
            default: return "application/octet-stream";
        }
    }

    /**
     * A small file for any name: a solid PNG whose colour comes from the name (so images tell apart), a second of
     * silent MP3 frames, an empty HLS playlist, or a few plain bytes for the rest (videos, APKs).
     */
    static byte[] media(String name) throws IOException {
        if (name.endsWith(".png")) {
            int[] pixels = new int[96 * 64];
            Arrays.fill(pixels, Color.HSBtoRGB((name.hashCode() & 0xff) / 256f, 0.45f, 0.85f));
            BufferedImage image = new BufferedImage(96, 64, BufferedImage.TYPE_INT_RGB);
            image.setRGB(0, 0, 96, 64, pixels, 0, 96);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        }
        if (name.endsWith(".mp3")) {
            // MPEG-1 layer III, 128 kbit/s, 44.1 kHz, mono: 417-byte frames whose zero side info decodes as silence.
            byte[] frames = new byte[417 * 38];
            for (int i = 0; i < frames.length; i += 417) {
                frames[i] = (byte) 0xFF;
                frames[i + 1] = (byte) 0xFB;
                frames[i + 2] = (byte) 0x90;
                frames[i + 3] = (byte) 0xC0;
            }
            return frames;
        }
        if (name.endsWith(".m3u8")) {
            return "#EXTM3U\n#EXT-X-TARGETDURATION:1\n#EXT-X-ENDLIST\n".getBytes(StandardCharsets.UTF_8);
        }
        return ("stand-in file " + name + "\n").getBytes(StandardCharsets.UTF_8);
    }

    /** One request: its query, form and JSON-body parameters in one map, its headers, its JSON body and its raw bytes. */
    static class Call {
        final Map<String, String> params = new HashMap<>();
        final HttpExchange exchange;
        /** The body as sent (an upload's bytes). */
        final byte[] raw;
        /** The JSON body's object (lists included), or an empty one. */
        JsonObject json = new JsonObject();

        Call(HttpExchange ex) throws IOException {
            exchange = ex;
            parse(ex.getRequestURI().getRawQuery());
            raw = read(ex.getRequestBody());
            String body = new String(raw, StandardCharsets.UTF_8);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.contains("json") && !body.trim().isEmpty()) {
                JsonElement json = JsonParser.parseString(body);
                if (json.isJsonObject()) {
                    this.json = json.getAsJsonObject();
                    for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                        if (e.getValue().isJsonPrimitive()) {
                            params.put(e.getKey(), e.getValue().getAsString());
                        } else if (e.getValue().isJsonArray()) {
                            params.put(e.getKey(), e.getValue().toString());
                        }
                    }
                }
            } else if (type != null && type.contains("form-urlencoded")) {
                parse(body);
            }
        }

        private void parse(String encoded) throws IOException {
            if (encoded == null || encoded.isEmpty()) {
                return;
            }
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }

        private static byte[] read(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }

        /** The parameter, or null when it is missing or empty. */
        String param(String name) {
            String value = params.get(name);
            return value == null || value.isEmpty() || value.equals("null") ? null : value;
        }

        int intParam(String name, int fallback) {
            String value = param(name);
            return value == null ? fallback : Integer.parseInt(value);
        }

        /** The token of the call: its parameter, else the header that the app's client adds to every request. */
        String token() {
            String token = param("token");
            return token != null ? token : exchange.getRequestHeaders().getFirst("token");
        }
    }

    /** pageNumber is 1-based; allPageNum is the number of pages. */
    static JsonObject page(JsonArray all, int pageNumber, int pageSize, String listKey) {
        JsonArray items = new JsonArray();
        int from = Math.max(0, (pageNumber - 1) * pageSize);
        for (int i = from; i < Math.min(all.size(), from + pageSize); i++) {
            items.add(all.get(i));
        }
        JsonObject o = new JsonObject();
        o.add(listKey, items);
        o.addProperty("allPageNum", (all.size() + pageSize - 1) / pageSize);
        return o;
    }
}
