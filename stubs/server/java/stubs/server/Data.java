// Stand-in server's state (see StubServer): the seed from stub-server-data.json and what calls changed since.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

class Data {
    JsonObject root;
    /** token -> user_id */
    final Map<String, String> tokens = new HashMap<>();
    /** "mobile:type" -> the last code sent */
    final Map<String, String> smsCodes = new HashMap<>();
    /** news_id -> user_ids that like it */
    final Map<String, Set<String>> likes = new HashMap<>();
    /** user_id -> favourite news_ids, in the order added */
    final Map<String, Set<String>> favourites = new HashMap<>();
    /** user_id -> news_ids read, in the order read */
    final Map<String, Set<String>> history = new HashMap<>();
    /** upload key -> the bytes uploaded under it (served under files/) */
    final Map<String, byte[]> uploads = new HashMap<>();

    Data() {
        reset();
    }

    void reset() {
        try (Reader in = new InputStreamReader(Data.class.getResourceAsStream("/stub-server-data.json"), StandardCharsets.UTF_8)) {
            root = JsonParser.parseReader(in).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("stub-server-data.json unreadable", e);
        }
        for (JsonElement account : root.getAsJsonArray("accounts")) {
            JsonElement password = account.getAsJsonObject().remove("password");
            if (password != null) {
                account.getAsJsonObject().addProperty("pwd", md5(password.getAsString()));
            }
        }
        tokens.clear();
        smsCodes.clear();
        likes.clear();
        favourites.clear();
        history.clear();
        uploads.clear();
    }

    /** Lower-case hex, as the app's MD5Util writes it. */
    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static JsonObject find(JsonArray array, String field, String value) {
        if (value != null) {
            for (JsonElement e : array) {
                JsonElement v = e.getAsJsonObject().get(field);
                if (v != null && !v.isJsonNull() && v.getAsString().equals(value)) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    static String str(JsonObject o, String field) {
        JsonElement v = o.get(field);
        return v == null || v.isJsonNull() ? null : v.getAsString();
    }

    static int num(JsonObject o, String field) {
        JsonElement v = o.get(field);
        return v == null || v.isJsonNull() ? 0 : v.getAsInt();
    }

    JsonObject account(String field, String value) {
        return find(root.getAsJsonArray("accounts"), field, value);
    }

    JsonObject news(String id) {
        return find(root.getAsJsonArray("news"), "news_id", id);
    }

    /** The user of a token that a login issued, or null. */
    String userOf(String token) {
        return token == null ? null : tokens.get(token);
    }

    /** The user that a call needs logged in; a call without a valid token is answered with 505. */
    String loggedIn(StubServer.Call call) {
        String user = userOf(call.token());
        if (user == null) {
            throw new StubServer.LoginExpired();
        }
        return user;
    }

    /** Who is reading: the logged-in user, else the known user_id/userId the call names, else null. */
    String viewer(StubServer.Call call) {
        String user = userOf(call.token());
        if (user == null) {
            user = call.param("user_id") != null ? call.param("user_id") : call.param("userId");
        }
        return user != null && account("user_id", user) != null ? user : null;
    }

    String issueToken(JsonObject account) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, str(account, "user_id"));
        return token;
    }

    static Set<String> set(Map<String, Set<String>> map, String key) {
        return map.computeIfAbsent(key, k -> new LinkedHashSet<>());
    }

    /** Adds the value to the key's set, or removes it when it was there; true when it is there now. */
    static boolean toggle(Map<String, Set<String>> map, String key, String value) {
        Set<String> set = set(map, key);
        if (set.remove(value)) {
            return false;
        }
        set.add(value);
        return true;
    }

    /** The H5 page of a news item ("news/1001"), a web link or an advert, or the weather page; null if none. */
    String page(String path) {
        JsonObject news = path.startsWith("news/") ? news(path.substring(5)) : null;
        if (news == null && !path.equals("weather")) {
            return null;
        }
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><script>"
                + "function setFontSize(s){document.body.style.fontSize=(12+2*s)+'px'}"
                + "function setNightMode(n){document.body.style.background=n?'#222':'#fff';document.body.style.color=n?'#ccc':'#222'}"
                + "</script></head><body>");
        if (news == null) {
            JsonObject weather = root.getAsJsonObject("weather");
            html.append("<h1>").append(str(weather, "weather_status")).append(' ').append(num(weather, "temperature")).append("℃</h1>");
        } else {
            html.append("<h1>").append(str(news, "title")).append("</h1>");
            JsonArray content = news.getAsJsonArray("content");
            for (JsonElement p : content != null ? content : new JsonArray()) {
                html.append("<p>").append(p.getAsString()).append("</p>");
            }
        }
        return html.append("</body></html>").toString();
    }
}
