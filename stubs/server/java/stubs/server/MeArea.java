// Stand-in server (see StubServer): the Me area. A user's favourites and reading history, the comments they posted
// (news and community), the media accounts they follow, the notices of replies to and likes of their comments, feedback, news
// tip-offs and help requests, the upload token for attached pictures, orders, coupons, shipping addresses and the
// provinces to pick them from, and payment orders (WeChat Pay, Alipay) that are never paid.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import static stubs.server.Data.find;
import static stubs.server.Data.num;
import static stubs.server.Data.str;
import static stubs.server.StubServer.fail;
import static stubs.server.StubServer.ok;
import static stubs.server.StubServer.page;

class MeArea {
    /** The stand-in's own keys: the WeChat Pay merchant key, the Alipay app. */
    private static final String WX_APP_ID = "wx0000000000000000", WX_MCH_ID = "1900000109", WX_KEY = "zjsstandinmerchantkey0000000000",
            ALIPAY_APP_ID = "2021000000000000";

    private final Data data;
    private final NewsArea news;

    MeArea(Data data) {
        this.data = data;
        this.news = new NewsArea(data);
    }

    void register(Map<String, StubServer.Handler> routes) {
        routes.put("user/listUserFavoriteNews", c -> ok(newsPage(c, data.favourites)));
        routes.put("user/deleteMyFavoriteNews", c -> deleteNews(c, data.favourites));
        routes.put("user/listUserBrowseNews", c -> ok(newsPage(c, data.history)));
        routes.put("user/deleteMyHistoryNews", c -> deleteNews(c, data.history));

        routes.put("user/listUserNewsZjsComment", c -> ok(page(newsCommentsOf(data.loggedIn(c)),
                c.intParam("pageNumber", 1), c.intParam("pageSize", 20), "pageData")));
        routes.put("ugc/dynamic/comment/getMyCommentList", c -> ok(ugcCommentsOf(data.loggedIn(c),
                c.intParam("current", 1), c.intParam("size", 20))));

        routes.put("user/listUserSubscribeMp", c -> {
            JsonArray list = new JsonArray();
            JsonArray follows = new JsonArray();
            Data.set(data.mpFollows, data.loggedIn(c)).forEach(follows::add);
            for (JsonElement id : newestFirst(follows)) {
                JsonObject mp = find(data.root.getAsJsonArray("mps"), "mp_id", id.getAsString());
                if (mp != null) {
                    JsonObject item = new JsonObject();
                    item.add("mp_id", mp.get("mp_id"));
                    item.addProperty("mp_name", str(mp, "mp_name"));
                    item.addProperty("introduction", str(mp, "mp_introduction"));
                    item.addProperty("portrait_url", str(mp, "portrait_url"));
                    item.addProperty("isFollowed", true);
                    list.add(item);
                }
            }
            return ok(page(list, c.intParam("pageNumber", 1), c.intParam("pageSize", 20), "pageData"));
        });
        // Notices of the replies and likes others gave the user's news comments. The 评论 tab lists those not cleared yet;
        // clearing drops the ones it has listed.
        routes.put("user/listUserNewsCommentLikeNotice", c -> {
            String user = data.loggedIn(c);
            JsonArray cleared = userList("clearedNotices", user), listed = userList("listedNotices", user);
            JsonArray notices = new JsonArray();
            for (JsonObject comment : newsComments()) {
                JsonArray items = new JsonArray();
                for (JsonObject reply : repliesToMine(comment, user)) {
                    JsonObject item = uncleared(reply, reply.get("reply_id"), cleared, listed);
                    if (item != null) {
                        item.addProperty("replyContent", str(reply, "content"));
                        items.add(item);
                    }
                }
                // the likes others gave the user's comment (CommentArea keeps who liked it), each kept as who liked
                // which comment
                JsonArray likes = new JsonArray();
                for (JsonObject l : likesOfMine(comment, user)) {
                    JsonObject item = uncleared(l, new JsonPrimitive("like:" + str(comment, "comment_id") + ":" + str(l, "user_id")),
                            cleared, listed);
                    if (item != null) {
                        likes.add(item);
                    }
                }
                for (JsonArray list : new JsonArray[]{items, likes}) {
                    if (list.size() > 0) {
                        JsonObject notice = new JsonObject();
                        notice.add("data", list);
                        notice.addProperty("commentContent", str(comment, "content"));
                        // a like notice shows the liked comment as the user's own words
                        if (list == likes) {
                            notice.addProperty("replyContent", str(comment, "content"));
                        }
                        notice.addProperty("op_action", list == items ? 0 : 1);
                        notice.addProperty("comment_id", str(comment, "comment_id"));
                        notice.addProperty("news_id", str(comment, "news_id"));
                        notice.addProperty("news_type", num(data.news(str(comment, "news_id")), "news_type"));
                        notices.add(notice);
                    }
                }
            }
            return ok(page(notices, c.intParam("pageNumber", 1), c.intParam("pageSize", 20), "pageData"));
        });
        routes.put("user/deleteUserNewsCommentLikeNotice", c -> {
            String user = data.loggedIn(c);
            userList("clearedNotices", user).addAll(userList("listedNotices", user));
            data.root.getAsJsonObject("listedNotices").add(user, new JsonArray());
            return ok(null);
        });
        // noticeType 3: replies to the user's comments (news, moduleType 1); 1: others' likes of them.
        routes.put("notice/getNoticeList", c -> {
            String user = data.loggedIn(c);
            Integer module = c.param("moduleType") == null ? null : c.intParam("moduleType", 1);
            int type = c.intParam("noticeType", 3);
            JsonArray notices = new JsonArray();
            for (JsonObject comment : (type == 3 || type == 1) && (module == null || module == 1) ? newsComments() : new ArrayList<JsonObject>()) {
                for (JsonObject reply : type == 3 ? repliesToMine(comment, user) : likesOfMine(comment, user)) {
                    JsonObject notice = new JsonObject();
                    JsonObject account = data.account("user_id", str(reply, "user_id"));
                    notice.addProperty("sendUserId", str(reply, "user_id"));
                    notice.addProperty("nickname", account == null ? null : str(account, "nickname"));
                    notice.addProperty("headImgUrl", account == null ? null : str(account, "headimgurl"));
                    notice.addProperty("createdAt", str(reply, "created_at"));
                    notice.addProperty("id", str(comment, "news_id"));
                    notice.addProperty("moduleType", 1);
                    notice.addProperty("noticeType", type);
                    notice.addProperty("commentId", str(comment, "comment_id"));
                    notice.addProperty("replyContent", str(reply, "content"));
                    notice.addProperty("commentContent", str(comment, "content"));
                    notice.addProperty("newsType", num(data.news(str(comment, "news_id")), "news_type"));
                    notice.addProperty("isEditorReply", 0);
                    notices.add(notice);
                }
            }
            return ok(page(notices, c.intParam("pageNumber", 1), c.intParam("pageSize", 20), "pageData"));
        });
        // Marks the user's notices of the type read.
        routes.put("notice/updateNoticeToRead", c -> {
            String user = data.loggedIn(c);
            JsonArray read = userList("readNotices", user);
            for (JsonObject comment : c.intParam("noticeType", 3) == 3 ? newsComments() : new ArrayList<JsonObject>()) {
                for (JsonObject reply : repliesToMine(comment, user)) {
                    if (!read.contains(reply.get("reply_id"))) {
                        read.add(reply.get("reply_id"));
                    }
                }
            }
            return ok(null);
        });

        routes.put("feedback/insertFeedback", c -> {
            String user = data.loggedIn(c);
            if (c.param("title") == null || c.param("content") == null) {
                return fail("请填写标题和内容");
            }
            JsonObject feedback = new JsonObject();
            feedback.addProperty("id", list("feedback").size() + 1);
            feedback.addProperty("user_id", user);
            for (String field : new String[]{"title", "content", "mobile", "nickname", "feedbackImages"}) {
                feedback.addProperty(field, c.param(field));
            }
            feedback.addProperty("created_at", now());
            list("feedback").add(feedback);
            return ok(null);
        });
        routes.put("news/saveNewsInformants", c -> saveTip(c, "informants", "informants"));
        routes.put("news/listNewsInformants", c -> ok(newestFirst(mine(list("informants"), data.loggedIn(c)))));
        routes.put("news/saveNewsSeekHelp", c -> saveTip(c, "seekHelp", "help"));
        routes.put("news/listNewsSeekHelp", c -> ok(newestFirst(mine(list("seekHelp"), data.loggedIn(c)))));

        // A prepay order for WeChat Pay, answered bare (no envelope); the payment stays unpaid.
        routes.put("pay/wxpay", c -> {
            data.loggedIn(c);
            JsonObject order = new JsonObject();
            if (c.param("out_trade_no") == null || c.param("total_fee") == null) {
                order.addProperty("return_code", "FAIL");
                order.addProperty("return_msg", "缺少订单号或金额");
                return order;
            }
            // The prepay id is a random one made up here, whereas a real WeChat Pay prepay id is
            // issued by WeChat Pay's unified order API.
            String prepayId = "wx" + UUID.randomUUID().toString().replace("-", "");
            payment(c, "wxpay", c.param("out_trade_no"), c.param("total_fee"), prepayId);
            order.addProperty("appid", WX_APP_ID);
            order.addProperty("partnerid", WX_MCH_ID);
            order.addProperty("prepayid", prepayId);
            order.addProperty("noncestr", UUID.randomUUID().toString().replace("-", ""));
            order.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            // WeChat's rule: the fields the app sends, sorted, joined, with the merchant key; MD5 in upper case.
            order.addProperty("sign", Data.md5("appid=" + WX_APP_ID + "&noncestr=" + str(order, "noncestr")
                    + "&package=Sign=WXPay&partnerid=" + WX_MCH_ID + "&prepayid=" + prepayId + "&timestamp="
                    + str(order, "timestamp") + "&key=" + WX_KEY).toUpperCase());
            order.addProperty("trade_type", "APP");
            order.addProperty("return_code", "SUCCESS");
            order.addProperty("return_msg", "OK");
            order.addProperty("result_code", "SUCCESS");
            return order;
        });
        // The Alipay order string for the app's SDK, as plain text; the payment stays unpaid.
        routes.put("pay/alipay", c -> {
            data.loggedIn(c);
            if (c.param("alipay_trade_no") == null || c.param("alipay_total_amount") == null) {
                return fail("缺少订单号或金额");
            }
            payment(c, "alipay", c.param("alipay_trade_no"), c.param("alipay_total_amount"), null);
            JsonObject biz = new JsonObject();
            biz.addProperty("out_trade_no", c.param("alipay_trade_no"));
            biz.addProperty("subject", c.param("alipay_subject"));
            biz.addProperty("total_amount", c.param("alipay_total_amount"));
            biz.addProperty("body", c.param("alipay_body"));
            biz.addProperty("timeout_express", c.param("timeout_express"));
            biz.addProperty("product_code", "QUICK_MSECURITY_PAY");
            String[][] fields = {{"app_id", ALIPAY_APP_ID}, {"biz_content", biz.toString()}, {"charset", "utf-8"},
                    {"method", "alipay.trade.app.pay"}, {"sign_type", "RSA2"},
                    {"timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())}, {"version", "1.0"}};
            StringBuilder plain = new StringBuilder(), encoded = new StringBuilder();
            for (String[] f : fields) {
                plain.append(plain.length() == 0 ? "" : "&").append(f[0]).append('=').append(f[1]);
                encoded.append(encoded.length() == 0 ? "" : "&").append(f[0]).append('=').append(URLEncoder.encode(f[1], "UTF-8"));
            }
            // The sign is a bare SHA-256 digest of the joined fields, made with no key, whereas
            // Alipay's RSA2 sign type is an SHA256withRSA signature made with the app's private
            // key and checked against its public key.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(plain.toString().getBytes(StandardCharsets.UTF_8));
            return encoded + "&sign=" + URLEncoder.encode(Base64.getEncoder().encodeToString(digest), "UTF-8");
        });

        // order_type: the status to list (0 cancelled, 1 unpaid, 2 paid, 3 to review, 4 done), none or -1 for all.
        routes.put("orders/listOrders", c -> {
            int status = c.intParam("order_type", -1);
            JsonArray orders = new JsonArray();
            for (JsonElement o : mine(list("orders"), data.loggedIn(c))) {
                if (status == -1 || num(o.getAsJsonObject(), "order_type") == status) {
                    orders.add(o);
                }
            }
            return ok(page(orders, c.intParam("pageNumber", 1), c.intParam("pageSize", 20), "pageData"));
        });
        // coupon_type: 1 not used, 2 used, 3 expired.
        routes.put("user/listMyCoupon", c -> {
            int[] counts = new int[4];
            JsonArray coupons = new JsonArray();
            for (JsonElement e : mine(list("coupons"), data.loggedIn(c))) {
                int status = num(e.getAsJsonObject(), "coupon_type");
                counts[status]++;
                if (status == c.intParam("coupon_type", 1)) {
                    coupons.add(e);
                }
            }
            JsonObject list = page(coupons, c.intParam("pageNumber", 1), c.intParam("pageSize", 20), "pageData");
            list.addProperty("not_use_count", counts[1]);
            list.addProperty("use_count", counts[2]);
            list.addProperty("over_count", counts[3]);
            list.addProperty("jifen_url", "");
            return ok(list);
        });

        // The user's addresses, the default first.
        routes.put("user/listUserAddress", c -> {
            JsonArray list = new JsonArray();
            for (JsonElement a : mine(list("addresses"), data.loggedIn(c))) {
                if (num(a.getAsJsonObject(), "is_default") == 1) {
                    list.add(address(a.getAsJsonObject()));
                }
            }
            for (JsonElement a : mine(list("addresses"), data.loggedIn(c))) {
                if (num(a.getAsJsonObject(), "is_default") != 1) {
                    list.add(address(a.getAsJsonObject()));
                }
            }
            return ok(list);
        });
        routes.put("user/getUserAddressInfo", c -> {
            JsonObject a = find(mine(list("addresses"), data.loggedIn(c)), "id", c.param("id"));
            return a == null ? fail("收货地址不存在") : ok(address(a));
        });
        routes.put("user/saveUserAddress", c -> saveAddress(c, new JsonObject()));
        routes.put("user/updateUserAddress", c -> {
            JsonObject a = find(mine(list("addresses"), data.loggedIn(c)), "id", c.param("id"));
            return a == null ? fail("收货地址不存在") : saveAddress(c, a);
        });
        routes.put("user/deleteUserAddress", c -> {
            JsonObject a = find(mine(list("addresses"), data.loggedIn(c)), "id", c.param("id"));
            if (a == null) {
                return fail("收货地址不存在");
            }
            list("addresses").remove(a);
            return ok(null);
        });
    }

    /** A top-level list of the data, made on first use. */
    private JsonArray list(String key) {
        if (!data.root.has(key)) {
            data.root.add(key, new JsonArray());
        }
        return data.root.getAsJsonArray(key);
    }

    /** The user's list under a top-level object of the data ({user_id: [...]}), made on first use. */
    /** The notice item of another user's reply or like, unless cleared; an item given is marked as listed. */
    private JsonObject uncleared(JsonObject by, JsonElement key, JsonArray cleared, JsonArray listed) {
        if (cleared.contains(key)) {
            return null;
        }
        if (!listed.contains(key)) {
            listed.add(key);
        }
        JsonObject item = author(new JsonObject(), str(by, "user_id"));
        item.addProperty("op_user_id", str(by, "user_id"));
        item.addProperty("created_at", str(by, "created_at"));
        return item;
    }

    private JsonArray userList(String key, String user) {
        if (!data.root.has(key)) {
            data.root.add(key, new JsonObject());
        }
        JsonObject byUser = data.root.getAsJsonObject(key);
        if (!byUser.has(user)) {
            byUser.add(user, new JsonArray());
        }
        return byUser.getAsJsonArray(user);
    }

    /** The entries whose user_id (or userId) is the user's. */
    private static JsonArray mine(JsonArray all, String user) {
        JsonArray mine = new JsonArray();
        for (JsonElement e : all) {
            String owner = str(e.getAsJsonObject(), "user_id");
            if (user.equals(owner != null ? owner : str(e.getAsJsonObject(), "userId"))) {
                mine.add(e);
            }
        }
        return mine;
    }

    private static JsonArray newestFirst(JsonArray list) {
        JsonArray reversed = new JsonArray();
        for (int i = list.size() - 1; i >= 0; i--) {
            reversed.add(list.get(i));
        }
        return reversed;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    /** The user's favourites or history as a page of news list items, the last added first. */
    private JsonObject newsPage(StubServer.Call c, Map<String, Set<String>> byUser) {
        String user = data.loggedIn(c);
        List<String> ids = new ArrayList<>(Data.set(byUser, user));
        Collections.reverse(ids);
        JsonArray items = new JsonArray();
        for (String id : ids) {
            if (data.news(id) != null) {
                items.add(news.listItem(data.news(id), user));
            }
        }
        return page(items, c.intParam("pageNumber", 1), c.intParam("pageSize", 20), "pageData");
    }

    /** news_ids: comma-separated, or "all". */
    private Object deleteNews(StubServer.Call c, Map<String, Set<String>> byUser) {
        Set<String> set = Data.set(byUser, data.loggedIn(c));
        String ids = c.param("news_ids");
        if (ids == null) {
            return fail("请选择要删除的新闻");
        }
        if (ids.equals("all")) {
            set.clear();
        } else {
            for (String id : ids.split(",")) {
                set.remove(id.trim());
            }
        }
        return ok(null);
    }

    private List<JsonObject> newsComments() {
        List<JsonObject> comments = new ArrayList<>();
        for (JsonElement e : data.root.getAsJsonArray("comments")) {
            comments.add(e.getAsJsonObject());
        }
        return comments;
    }

    /** The replies others wrote to the comment, when it is the user's. */
    private static List<JsonObject> repliesToMine(JsonObject comment, String user) {
        return othersOnMine(comment, user, "replies");
    }

    /** The likes others gave the comment, when it is the user's (CommentArea keeps who liked it). */
    private static List<JsonObject> likesOfMine(JsonObject comment, String user) {
        return othersOnMine(comment, user, "liked_by");
    }

    private static List<JsonObject> othersOnMine(JsonObject comment, String user, String key) {
        List<JsonObject> replies = new ArrayList<>();
        JsonArray all = comment.getAsJsonArray(key);
        if (user.equals(str(comment, "user_id")) && all != null) {
            for (JsonElement r : all) {
                if (!user.equals(str(r.getAsJsonObject(), "user_id"))) {
                    replies.add(r.getAsJsonObject());
                }
            }
        }
        return replies;
    }

    private JsonObject author(JsonObject o, String userId) {
        JsonObject account = data.account("user_id", userId);
        if (account != null) {
            o.addProperty("nickname", str(account, "nickname"));
            o.addProperty("headimgurl", str(account, "headimgurl"));
        }
        return o;
    }

    /** The user's news comments and replies (MyCommentsReply), the newest first; a reply names what it answers. */
    private JsonArray newsCommentsOf(String user) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject comment : newsComments()) {
            JsonObject item = myComment(comment, str(comment, "comment_id"), str(comment, "news_id"), user);
            if (item != null) {
                mine.add(item);
            }
            JsonArray replies = comment.getAsJsonArray("replies");
            for (JsonElement r : replies == null ? new JsonArray() : replies) {
                JsonObject reply = myComment(r.getAsJsonObject(), str(r.getAsJsonObject(), "reply_id"), str(comment, "news_id"), user);
                if (reply != null) {
                    reply.addProperty("commentContent", str(comment, "content"));
                    JsonObject repliedTo = data.account("user_id", str(comment, "user_id"));
                    reply.addProperty("nickname1", repliedTo == null ? "" : str(repliedTo, "nickname"));
                    reply.addProperty("type", 1);
                    mine.add(reply);
                }
            }
        }
        mine.sort((a, b) -> str(b, "created_at").compareTo(str(a, "created_at")));
        JsonArray list = new JsonArray();
        mine.forEach(list::add);
        return list;
    }

    private JsonObject myComment(JsonObject o, String id, String newsId, String user) {
        if (!user.equals(str(o, "user_id"))) {
            return null;
        }
        JsonObject item = author(new JsonObject(), user);
        item.addProperty("type", 0);
        item.addProperty("comment_id", Long.parseLong(id));
        item.addProperty("user_id", Long.parseLong(user));
        item.addProperty("content", str(o, "content"));
        item.addProperty("created_at", str(o, "created_at"));
        JsonObject newsItem = data.news(newsId);
        item.addProperty("news_id", Long.parseLong(newsId));
        item.addProperty("title", newsItem == null ? "" : str(newsItem, "title"));
        item.addProperty("news_type", newsItem == null ? 0 : num(newsItem, "news_type"));
        return item;
    }

    /** The user's community comments (UgcComment), the newest first, as MyBatis-Plus pages them (current, size). */
    private JsonObject ugcCommentsOf(String user, int current, int size) {
        JsonArray records = new JsonArray();
        JsonObject account = data.account("user_id", user);
        for (JsonElement e : newestFirst(mine(list("ugcComments"), user))) {
            JsonObject record = e.getAsJsonObject().deepCopy();
            JsonObject dynamic = find(list("ugcDynamics"), "id", str(record, "dynamicId"));
            if (dynamic != null) {
                record.addProperty("dynamicContent", str(dynamic, "content"));
                record.addProperty("dynamicType", num(dynamic, "type"));
            }
            record.addProperty("userNickname", str(account, "nickname"));
            record.addProperty("userImage", str(account, "headimgurl"));
            records.add(record);
        }
        JsonObject pageOf = page(records, current, size, "records");
        pageOf.addProperty("total", records.size());
        pageOf.addProperty("size", size);
        pageOf.addProperty("current", current);
        pageOf.addProperty("pages", num(pageOf, "allPageNum"));
        return pageOf;
    }

    /** A tip-off ("informants") or help request ("help"): stored with its pictures, waiting for review (type 1). */
    private Object saveTip(StubServer.Call c, String key, String prefix) {
        String user = data.userOf(c.token());
        if (c.param("title") == null || c.param("content") == null) {
            return fail("请填写标题和内容");
        }
        JsonObject tip = new JsonObject();
        tip.addProperty("id", list(key).size() + 1);
        tip.addProperty("user_id", user);
        tip.addProperty("title", c.param("title"));
        tip.addProperty("content", c.param("content"));
        tip.addProperty(prefix + "_mobile", c.param(prefix + "_mobile"));
        JsonObject account = data.account("user_id", user);
        tip.addProperty(prefix + "_name", c.param(prefix + "_name") != null ? c.param(prefix + "_name")
                : account == null ? null : str(account, "nickname"));
        tip.addProperty(prefix + "_type", 1);
        JsonArray images = new JsonArray();
        for (String url : c.param("images") == null ? new String[0] : c.param("images").split(",")) {
            JsonObject image = new JsonObject();
            image.addProperty("image_url", url);
            images.add(image);
        }
        tip.add("image_list", images);
        tip.addProperty("created_at", now());
        list(key).add(tip);
        return ok(null);
    }

    private void payment(StubServer.Call c, String channel, String tradeNo, String amount, String prepayId) {
        JsonObject payment = new JsonObject();
        payment.addProperty("channel", channel);
        payment.addProperty("out_trade_no", tradeNo);
        payment.addProperty("amount", amount);
        payment.addProperty("user_id", data.loggedIn(c));
        payment.addProperty("prepay_id", prepayId);
        payment.addProperty("trade_state", "NOTPAY");
        list("payments").add(payment);
    }

    /** An address as the app reads it: the mobile also masked (138****0001). */
    private static JsonObject address(JsonObject a) {
        JsonObject out = a.deepCopy();
        out.remove("user_id");
        String mobile = str(a, "user_mobile");
        out.addProperty("hide_mobile", mobile != null && mobile.length() == 11
                ? mobile.substring(0, 3) + "****" + mobile.substring(7) : mobile);
        return out;
    }

    /** Stores the form into the address (a new one when it is empty); a default address makes the others not. */
    private Object saveAddress(StubServer.Call c, JsonObject a) {
        String user = data.loggedIn(c);
        for (String field : new String[]{"user_name", "user_mobile", "user_area", "user_addr"}) {
            if (c.param(field) == null) {
                return fail("请填写完整的收货信息");
            }
            a.addProperty(field, c.param(field));
        }
        int isDefault = c.intParam("is_default", 0);
        if (isDefault == 1) {
            for (JsonElement other : mine(list("addresses"), user)) {
                other.getAsJsonObject().addProperty("is_default", 0);
            }
        }
        a.addProperty("is_default", isDefault);
        if (!a.has("id")) {
            long id = 1;
            for (JsonElement other : list("addresses")) {
                id = Math.max(id, num(other.getAsJsonObject(), "id") + 1);
            }
            a.addProperty("id", id);
            a.addProperty("user_id", user);
            list("addresses").add(a);
        }
        return ok(null);
    }
}
