// Stand-in server (see StubServer): shares of news, the interactive poster (templates, the weather it shows, the
// poster shared) and uploads: Qiniu upload tokens and the Qiniu form upload they allow, stored by key and served
// under files/.
package stubs.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

import static stubs.server.Data.num;
import static stubs.server.Data.str;
import static stubs.server.StubServer.fail;
import static stubs.server.StubServer.ok;

class ShareArea {
    private final Data data;

    ShareArea(Data data) {
        this.data = data;
    }

    void register(Map<String, StubServer.Handler> routes) {
        // type: 0 WeChat, 1 Moments, 2 QQ, 3 Weibo, 4 poster, 5 copied link.
        routes.put("news/saveShareNews", c -> {
            JsonObject news = data.news(c.param("news_id"));
            if (news == null) {
                return fail("该新闻不存在或已下线");
            }
            news.addProperty("share_count", num(news, "share_count") + 1);
            JsonObject share = new JsonObject();
            for (String field : new String[]{"news_id", "type", "user_id", "device_id"}) {
                share.addProperty(field, c.param(field));
            }
            data.list("shares").add(share);
            return ok(null);
        });
        routes.put("interactivePoster/getPosterDetail", c -> ok(data.root.get("posters")));
        routes.put("weather/getWeatherDetail", c -> {
            JsonObject weather = data.root.getAsJsonObject("weather");
            JsonObject out = new JsonObject();
            out.addProperty("weatherImgUrl", "{base}files/weather-icon.png");
            out.addProperty("temperature", num(weather, "temperature") + "℃");
            out.addProperty("weatherText", str(weather, "weather_status"));
            return ok(out);
        });
        routes.put("interactivePoster/insertPosterShare", c -> {
            if (Data.find(data.root.getAsJsonArray("posters"), "id", c.param("posterId")) == null
                    || data.news(c.param("newsId")) == null) {
                return fail("海报或新闻不存在");
            }
            JsonObject share = new JsonObject();
            c.params.forEach(share::addProperty);
            data.list("posterShares").add(share);
            return ok(String.valueOf(data.list("posterShares").size()));
        });
        // A token as Qiniu writes one, "access key:signature:base64(put policy)", remembered until the reset.
        routes.put("qiniu/getUploadToken", c -> {
            String policy = "{\"scope\":\"zjs-upload\",\"deadline\":" + (System.currentTimeMillis() / 1000 + 3600) + "}";
            String token = "stub-ak:" + UUID.randomUUID().toString().replace("-", "") + ":"
                    + Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8));
            data.list("uploadTokens").add(token);
            JsonObject out = new JsonObject();
            out.addProperty("uptoken", token);
            return ok(out);
        });
        // Qiniu's form upload (multipart: token, key, file), posted where ConstanceValue.QINIU_UPLOAD_URL points (files/,
        // which then serves it under its key); it answers as Qiniu does, with the key and a hash, and refuses a token
        // it did not issue.
        routes.put("files", c -> {
            Map<String, byte[]> parts = multipart(c);
            String token = parts.containsKey("token") ? new String(parts.get("token"), StandardCharsets.UTF_8) : null;
            if (token == null || !data.list("uploadTokens").contains(new JsonPrimitive(token)) || !parts.containsKey("file")) {
                throw new IllegalStateException("upload refused: token not issued or no file");
            }
            String key = new String(parts.get("key"), StandardCharsets.UTF_8);
            data.uploads.put(key, parts.get("file"));
            c.exchange.getResponseHeaders().set("X-Reqid", UUID.randomUUID().toString());
            JsonObject out = new JsonObject();
            out.addProperty("key", key);
            out.addProperty("hash", Data.md5(new String(parts.get("file"), StandardCharsets.ISO_8859_1)));
            return out;
        });
    }

    /** The parts of a multipart/form-data body by name. */
    private static Map<String, byte[]> multipart(StubServer.Call c) {
        Map<String, byte[]> parts = new HashMap<>();
        String type = c.exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.contains("boundary=")) {
            return parts;
        }
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        String body = new String(c.body, StandardCharsets.ISO_8859_1);
        for (String part : body.split(Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n"), name = part.indexOf("name=\"");
            if (head < 0 || name < 0 || name > head) {
                continue;
            }
            String content = part.substring(head + 4);
            content = content.endsWith("\r\n") ? content.substring(0, content.length() - 2) : content;
            parts.put(part.substring(name + 6, part.indexOf('"', name + 6)), content.getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }
}
