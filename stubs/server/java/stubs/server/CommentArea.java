// Stand-in server (see StubServer): comments and replies on news (posted, listed, liked, deleted), the notices of
// replies and likes a user's comments got, reports of news, comments and replies, points and reading records.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static stubs.server.Data.num;
import static stubs.server.Data.str;
import static stubs.server.StubServer.fail;
import static stubs.server.StubServer.ok;
import static stubs.server.StubServer.page;

class CommentArea {
    private final Data data;

    CommentArea(Data data) {
        this.data = data;
    }

    void register(Map<String, StubServer.Handler> routes) {
        routes.put("news/listHomeNewsCommentNew", c -> {
            String newsId = c.param("news_id");
            JsonObject list = page(comments(data, newsId, data.viewer(c)), c.intParam("pageNumber", 1), c.intParam("pageSize", 20), "pageData");
            list.addProperty("comment_count", all(newsId).size());
            return ok(list);
        });
        routes.put("news/listNewsCommentReply", this::replies);
        routes.put("news/saveNewsComment", c -> {
            String user = data.loggedIn(c);
            if (data.news(c.param("news_id")) == null) {
                return fail("该新闻不存在或已下线");
            }
            if (c.param("content") == null || c.param("content").trim().isEmpty()) {
                return fail("评论内容不能为空");
            }
            JsonObject comment = posted(user, "comment_id", c.param("content"));
            comment.addProperty("news_id", c.param("news_id"));
            comment.addProperty("hot_flag", 0);
            comment.add("replies", new JsonArray());
            data.root.getAsJsonArray("comments").add(comment);
            return ok(id(comment, "comment_id"));
        });
        routes.put("news/saveNewsCommentReply", c -> {
            String user = data.loggedIn(c);
            JsonObject comment = Data.find(data.root.getAsJsonArray("comments"), "comment_id", c.param("comment_id"));
            if (comment == null) {
                return fail("该评论已删除");
            }
            if (c.param("content") == null || c.param("content").trim().isEmpty()) {
                return fail("回复内容不能为空");
            }
            JsonObject reply = posted(user, "reply_id", c.param("content"));
            reply.addProperty("reply_user_id", c.param("reply_user_id"));
            reply.addProperty("is_editor_reply", c.intParam("is_editor_reply", 0));
            comment.getAsJsonArray("replies").add(reply);
            return ok(id(reply, "reply_id"));
        });
        // Both toggle; type 0: liked now, 1: taken back.
        routes.put("news/updateCommentOpLike", c -> like(c, comment(c.param("comment_id"))));
        routes.put("news/updateReplyOpLike", c -> like(c, reply(c.param("reply_id"))));
        routes.put("news/deleteNewsComment", c -> {
            String user = data.loggedIn(c);
            JsonObject comment = comment(c.param("comment_id"));
            if (comment == null || !user.equals(str(comment, "user_id"))) {
                return fail("只能删除自己的评论");
            }
            data.root.getAsJsonArray("comments").remove(comment);
            return ok(null);
        });
        routes.put("news/deleteNewsCommentReply", c -> {
            String user = data.loggedIn(c);
            JsonObject reply = reply(c.param("reply_id"));
            if (reply == null || !user.equals(str(reply, "user_id"))) {
                return fail("只能删除自己的回复");
            }
            for (JsonElement comment : data.root.getAsJsonArray("comments")) {
                comment.getAsJsonObject().getAsJsonArray("replies").remove(reply);
            }
            return ok(null);
        });
        routes.put("news/saveNewsReport", c -> report(c, "news", data.news(c.param("news_id"))));
        routes.put("news/saveCommentReport", c -> report(c, "comment", comment(c.param("comment_id"))));
        routes.put("news/saveReplyReport", c -> report(c, "reply", reply(c.param("reply_id"))));
        // Points: 10 for a share (types 5 and 6), 1 for anything else (comment, reply, like, reading), as the app shows.
        routes.put("news/saveUserIntegral", c -> {
            JsonObject account = data.account("user_id", data.loggedIn(c));
            int type = c.intParam("type", 0), points = type == 5 || type == 6 ? 10 : 1;
            account.addProperty("current_point", num(account, "current_point") + points);
            return ok(String.valueOf(points));
        });
        // What a reader did on a page and for how long (UserAction), kept in order.
        routes.put("cc/user/addUserAction", c -> {
            JsonObject action = new JsonObject();
            c.params.forEach(action::addProperty);
            data.list("userActions").add(action);
            return ok(null);
        });
    }

    /** The news item's comments, newest first, as the app's Comment model reads them, each with its first replies. */
    static JsonArray comments(Data data, String newsId, String viewer) {
        CommentArea area = new CommentArea(data);
        JsonArray out = new JsonArray();
        List<JsonObject> all = area.all(newsId);
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject comment = area.comment(all.get(i), viewer);
            JsonArray replies = area.replyList(all.get(i), viewer);
            JsonArray first = new JsonArray();
            for (int r = 0; r < Math.min(3, replies.size()); r++) {
                first.add(replies.get(r));
            }
            comment.add("reply_list_new", first);
            out.add(comment);
        }
        return out;
    }

    /** One comment with a page of its replies (CommentReply); after commentReplyId when given, else by pageNumber. */
    private Object replies(StubServer.Call c) {
        JsonObject seed = comment(c.param("comment_id"));
        if (seed == null) {
            return fail("该评论已删除");
        }
        String viewer = data.viewer(c);
        JsonArray replies = replyList(seed, viewer);
        int pageSize = c.intParam("pageSize", 20), pageNumber = c.intParam("pageNumber", 1);
        String after = c.param("commentReplyId");
        if (after != null) {
            JsonArray rest = new JsonArray();
            boolean found = false;
            for (JsonElement r : replies) {
                if (found) {
                    rest.add(r);
                }
                found |= after.equals(str(r.getAsJsonObject(), "reply_id"));
            }
            replies = rest;
            pageNumber = 1;
        }
        JsonObject out = comment(seed, viewer);
        JsonObject page = page(replies, pageNumber, pageSize, "pageData");
        out.add("pageData", page.get("pageData"));
        out.add("allPageNum", page.get("allPageNum"));
        return ok(out);
    }

    private List<JsonObject> all(String newsId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : data.root.getAsJsonArray("comments")) {
            if (e.getAsJsonObject().get("news_id").getAsString().equals(newsId)) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    private JsonObject comment(String id) {
        return Data.find(data.root.getAsJsonArray("comments"), "comment_id", id);
    }

    private JsonObject reply(String id) {
        for (JsonElement comment : data.root.getAsJsonArray("comments")) {
            JsonObject reply = Data.find(comment.getAsJsonObject().getAsJsonArray("replies"), "reply_id", id);
            if (reply != null) {
                return reply;
            }
        }
        return null;
    }

    /** A comment as the app reads it (Comment, and the head of CommentReply), without its replies. */
    private JsonObject comment(JsonObject seed, String viewer) {
        JsonObject out = author(seed.deepCopy(), str(seed, "user_id"));
        int replies = out.remove("replies").getAsJsonArray().size();
        out.remove("liked_by");
        out.addProperty("reply_count", replies);
        out.addProperty("comment_like_count", likes(seed));
        out.addProperty("comment_is_like", likedBy(seed, viewer) ? 1 : 0);
        return out;
    }

    /** The comment's replies, newest first, as the app's CommentReplyList reads them. */
    private JsonArray replyList(JsonObject comment, String viewer) {
        JsonArray out = new JsonArray();
        JsonArray replies = comment.getAsJsonArray("replies");
        for (int i = replies.size() - 1; i >= 0; i--) {
            JsonObject seed = replies.get(i).getAsJsonObject();
            JsonObject reply = author(seed.deepCopy(), str(seed, "user_id"));
            reply.remove("liked_by");
            reply.addProperty("comment_id", str(comment, "comment_id"));
            String to = str(seed, "reply_user_id") != null ? str(seed, "reply_user_id") : str(comment, "user_id");
            JsonObject account = data.account("user_id", to);
            reply.addProperty("reply_nickname", account == null ? null : str(account, "nickname"));
            reply.addProperty("reply_like_count", likes(seed));
            reply.addProperty("reply_is_like", likedBy(seed, viewer) ? 1 : 0);
            out.add(reply);
        }
        return out;
    }

    private JsonObject author(JsonObject o, String userId) {
        JsonObject account = data.account("user_id", userId);
        if (account != null) {
            o.addProperty("nickname", str(account, "nickname"));
            o.addProperty("headimgurl", str(account, "headimgurl"));
        }
        return o;
    }

    private static int likes(JsonObject o) {
        return num(o, "like_count") + (o.has("liked_by") ? o.getAsJsonArray("liked_by").size() : 0);
    }

    private static JsonObject like(JsonObject o, String user) {
        for (JsonElement e : o.has("liked_by") ? o.getAsJsonArray("liked_by") : new JsonArray()) {
            if (user != null && user.equals(str(e.getAsJsonObject(), "user_id"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean likedBy(JsonObject o, String user) {
        return like(o, user) != null;
    }

    private Object like(StubServer.Call c, JsonObject target) {
        String user = data.loggedIn(c);
        if (target == null) {
            return fail("该评论已删除");
        }
        if (!target.has("liked_by")) {
            target.add("liked_by", new JsonArray());
        }
        JsonObject like = like(target, user);
        if (like != null) {
            target.getAsJsonArray("liked_by").remove(like);
        } else {
            like = new JsonObject();
            like.addProperty("user_id", user);
            like.addProperty("created_at", now());
            target.getAsJsonArray("liked_by").add(like);
        }
        JsonObject resp = new JsonObject();
        resp.addProperty("type", likedBy(target, user) ? 0 : 1);
        return ok(resp);
    }

    /** A new comment or reply by the user, its id one past the highest of its kind. */
    private JsonObject posted(String user, String idField, String content) {
        int max = 0;
        for (JsonElement e : data.root.getAsJsonArray("comments")) {
            JsonObject comment = e.getAsJsonObject();
            max = Math.max(max, idField.equals("comment_id") ? num(comment, "comment_id") : 0);
            for (JsonElement reply : comment.getAsJsonArray("replies")) {
                max = Math.max(max, idField.equals("reply_id") ? num(reply.getAsJsonObject(), "reply_id") : 0);
            }
        }
        JsonObject account = data.account("user_id", user);
        JsonObject o = new JsonObject();
        o.addProperty(idField, String.valueOf(max == 0 ? (idField.equals("comment_id") ? 2001 : 3001) : max + 1));
        o.addProperty("user_id", user);
        o.addProperty("content", content.trim());
        o.addProperty("created_at", now());
        o.addProperty("user_addr", str(account, "city") != null ? str(account, "city").replace("市", "") : "");
        o.addProperty("like_count", 0);
        return o;
    }

    private static JsonObject id(JsonObject o, String field) {
        JsonObject resp = new JsonObject();
        resp.addProperty(field, str(o, field));
        return resp;
    }

    /** A report needs a reason ticked (report_type "1,3") or written (content), and a target that exists. */
    private Object report(StubServer.Call c, String kind, JsonObject target) {
        if (c.param("report_type") == null && (c.param("content") == null || c.param("content").trim().isEmpty())) {
            return fail("请至少选择一个理由或者填写其它说明");
        }
        if (target == null) {
            return fail("举报的内容不存在");
        }
        JsonObject report = new JsonObject();
        report.addProperty("kind", kind);
        report.addProperty("target_id", c.param(kind + "_id"));
        report.addProperty("report_type", c.param("report_type"));
        report.addProperty("content", c.param("content"));
        report.addProperty("user_id", c.param("user_id"));
        data.list("reports").add(report);
        return ok(null);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }
}
