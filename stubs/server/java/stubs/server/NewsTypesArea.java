// Stand-in server (see StubServer): what the other news types call beyond their detail: the text live's feed, the
// video live's password, chat token and chat messages.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import static stubs.server.Data.str;
import static stubs.server.StubServer.fail;
import static stubs.server.StubServer.ok;

class NewsTypesArea {
    /** The key the app's AesUtil encrypts a live's password with. */
    private static final String LIVE_PASSWORD_KEY = "YOUR_AES_KEY_16B";

    private final Data data;

    NewsTypesArea(Data data) {
        this.data = data;
    }

    void register(Map<String, StubServer.Handler> routes) {
        // The text live's feed: the fragments posted to the live, in the order they were posted.
        routes.put("news/getGraphicLiveFragment", c -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : data.root.getAsJsonArray("textLiveFragments")) {
                if (e.getAsJsonObject().get("news_id").getAsString().equals(c.param("news_id"))) {
                    list.add(e);
                }
            }
            JsonObject feed = new JsonObject();
            feed.add("fragmentList", list);
            return ok(feed);
        });
        // An encrypted live's videos and routes, given only for its password (AES, as the app's AesUtil sends it).
        routes.put("news/verifyLivePassword", c -> {
            JsonObject secret = null;
            for (JsonElement e : data.root.getAsJsonArray("news")) {
                JsonObject detail = e.getAsJsonObject().getAsJsonObject("detail");
                if (detail != null && c.param("live_id") != null && c.param("live_id").equals(str(detail, "live_id"))) {
                    secret = detail.getAsJsonObject("secret");
                }
            }
            if (secret == null) {
                return fail("该直播不存在");
            }
            if (c.param("password") == null || !str(secret, "live_password").equals(decrypt(c.param("password")))) {
                return fail("密码错误");
            }
            JsonObject unlocked = new JsonObject();
            unlocked.add("live_video_list", secret.get("live_video_list"));
            unlocked.add("route_list", secret.get("route_list"));
            return ok(unlocked);
        });
        // The user's token for the live chat rooms.
        routes.put("rongCloud/getCloudToken", c -> {
            JsonObject account = data.account("user_id", c.param("user_id"));
            if (account == null) {
                return fail("用户不存在");
            }
            account.addProperty("rongCloud_token", "rc-" + UUID.randomUUID().toString().replace("-", ""));
            JsonObject token = new JsonObject();
            token.addProperty("rongCloud_token", str(account, "rongCloud_token"));
            return ok(token);
        });
        // A live chat message: kept as a comment of the live, as its comment list shows it.
        routes.put("rongCloud/sendMessage", c -> {
            String user = data.loggedIn(c);
            JsonObject news = data.news(c.param("news_id"));
            if (news == null) {
                return fail("该新闻不存在或已下线");
            }
            if (c.param("content") == null) {
                return fail("内容不能为空");
            }
            JsonArray comments = data.root.getAsJsonArray("comments");
            int id = 0;
            for (JsonElement e : comments) {
                id = Math.max(id, Integer.parseInt(str(e.getAsJsonObject(), "comment_id")));
            }
            JsonObject comment = new JsonObject();
            comment.addProperty("comment_id", String.valueOf(id + 1));
            comment.addProperty("news_id", str(news, "news_id"));
            comment.addProperty("user_id", user);
            comment.addProperty("content", c.param("content"));
            comment.addProperty("created_at", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            comment.addProperty("hot_flag", 0);
            comment.addProperty("like_count", 0);
            comment.add("replies", new JsonArray());
            comments.add(comment);
            JsonObject resp = new JsonObject();
            resp.addProperty("comment_id", str(comment, "comment_id"));
            return ok(resp);
        });
    }

    private static String decrypt(String base64) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(LIVE_PASSWORD_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
