// Stand-in server (see StubServer): the Qiniu cloud storage the app uploads pictures to. qiniu/getUploadToken issues
// an upload token in Qiniu's form (access key, signature, URL-safe Base64 put policy naming the bucket), and a form
// upload (POST / with multipart fields token, key and file, as Qiniu's Android SDK sends it) is stored under its key
// and served under files/<key>. StubServerRule points the SDK's zone for this bucket at the server.
package stubs.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import static stubs.server.StubServer.ok;

public class QiniuArea {
    public static final String ACCESS_KEY = "stub-access-key", BUCKET = "zjs-images";
    private static final long TOKEN_SECONDS = 3600;

    private final Data data;

    QiniuArea(Data data) {
        this.data = data;
    }

    void register(Map<String, StubServer.Handler> routes) {
        routes.put("qiniu/getUploadToken", c -> {
            JsonObject policy = new JsonObject();
            policy.addProperty("scope", BUCKET);
            policy.addProperty("deadline", System.currentTimeMillis() / 1000 + TOKEN_SECONDS);
            String encoded = Base64.getUrlEncoder().encodeToString(policy.toString().getBytes(StandardCharsets.UTF_8));
            String token = ACCESS_KEY + ":" + sign(encoded) + ":" + encoded;
            JsonObject answer = new JsonObject();
            answer.addProperty("uptoken", token);
            return ok(answer);
        });
        routes.put("", this::upload);
    }

    private Object upload(StubServer.Call c) throws Exception {
        Map<String, byte[]> parts = multipart(c);
        String token = parts.containsKey("token") ? new String(parts.get("token"), StandardCharsets.UTF_8) : "";
        String[] pieces = token.split(":");
        // A refused upload is answered with an error status (the server's 500).
        if (pieces.length != 3 || !pieces[0].equals(ACCESS_KEY) || !pieces[1].equals(sign(pieces[2]))) {
            throw new IllegalArgumentException("bad upload token");
        }
        JsonObject policy = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(pieces[2]), StandardCharsets.UTF_8)).getAsJsonObject();
        if (Data.num(policy, "deadline") < System.currentTimeMillis() / 1000 || !parts.containsKey("file")) {
            throw new IllegalArgumentException("expired upload token or no file");
        }
        c.exchange.getResponseHeaders().set("X-Reqid", Long.toHexString(System.nanoTime()));
        byte[] file = parts.get("file");
        String key = parts.containsKey("key") ? new String(parts.get("key"), StandardCharsets.UTF_8) : sign(Base64.getEncoder().encodeToString(file));
        data.uploads.put(key, file);
        StubServer.log("stored upload " + key + " (" + file.length + " bytes)");
        JsonObject answer = new JsonObject();
        answer.addProperty("key", key);
        answer.addProperty("hash", sign(Base64.getEncoder().encodeToString(file)));
        return answer;
    }

    /** The fields of a multipart/form-data body by name, each as its bytes. */
    private static Map<String, byte[]> multipart(StubServer.Call c) {
        Map<String, byte[]> parts = new HashMap<>();
        String type = c.exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.contains("boundary=")) {
            return parts;
        }
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        // ISO-8859-1 keeps one char a byte, so the file's bytes come back unchanged.
        String body = new String(c.raw, StandardCharsets.ISO_8859_1);
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            int nameAt = part.indexOf("name=\"");
            if (headerEnd < 0 || nameAt < 0 || nameAt > headerEnd) {
                continue;
            }
            String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
            String value = part.substring(headerEnd + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            parts.put(name, value.getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }

    private static String sign(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-1").digest((BUCKET + text).getBytes(StandardCharsets.UTF_8));
        return Base64.getUrlEncoder().withoutPadding().encodeToString(digest);
    }
}
