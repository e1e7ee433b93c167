// Stand-in server (see StubServer): the community (UGC): its channels, posts ("dynamics": pictures, video, AI video),
// topics, comments, likes, shares, reports and block lists; a user's homepage; publishing (its pictures go up
// through QiniuArea).
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Base64;
import java.util.Map;

import static stubs.server.Data.num;
import static stubs.server.Data.str;
import static stubs.server.StubServer.fail;
import static stubs.server.StubServer.ok;

class UgcArea {
    /** Post types: 1 pictures (or text alone), 2 video (a user's or an AI video). */
    private static final int PICTURES = 1, VIDEO = 2;

    private final Data data;

    UgcArea(Data data) {
        this.data = data;
    }

    void register(Map<String, StubServer.Handler> routes) {
        routes.put("ugc/channel/getChannelList", c -> {
            JsonArray channels = new JsonArray();
            for (JsonElement e : array("ugcChannels")) {
                JsonObject channel = e.getAsJsonObject().deepCopy();
                int count = 0;
                for (JsonElement d : array("ugcDynamics")) {
                    count += str(channel, "id").equals(str(d.getAsJsonObject(), "channelId")) ? 1 : 0;
                }
                channel.addProperty("count", count);
                channels.add(channel);
            }
            return ok(channels);
        });
        routes.put("ugc/user/isAllowOperate", c -> {
            JsonObject auth = new JsonObject();
            auth.addProperty("operateFlag", num(data.root, "ugcOperateFlag"));
            return ok(auth);
        });
        routes.put("ugc/dynamic/getDynamicListPageByChannelId", c -> {
            String channel = c.param("channelId"), label = c.param("labelId");
            return feeds(c, d -> (channel == null || channel.equals(str(d, "channelId")))
                    && (label == null || d.getAsJsonArray("labels").contains(new JsonPrimitive(label))));
        });
        routes.put("ugc/dynamic/getDynamicListPageByUserId", c -> {
            String user = c.param("userId");
            return feeds(c, d -> user != null && user.equals(str(d, "userId")));
        });
        routes.put("ugc/dynamic/getDynamicById", c -> {
            JsonObject d = dynamic(c.param("id"));
            return d == null ? fail("该动态不存在或已删除") : ok(feed(d, data.viewer(c)));
        });
        routes.put("ugc/dynamic/like/saveOrCancelLike", c -> {
            String user = data.loggedIn(c);
            JsonObject d = dynamic(c.param("dynamicId"));
            if (d == null) {
                return fail("该动态不存在或已删除");
            }
            JsonArray likes = d.getAsJsonArray("likeUsers");
            boolean liked = likes.remove(new JsonPrimitive(user));
            if (!liked) {
                likes.add(user);
            }
            JsonObject like = likeInfo(user, str(d, "id"));
            like.addProperty("type", liked ? 1 : 0);
            return ok(like);
        });
        routes.put("ugc/dynamic/comment/getCommentList", c -> {
            JsonArray list = new JsonArray();
            JsonArray all = array("ugcComments");
            for (int i = all.size() - 1; i >= 0; i--) {
                JsonObject comment = all.get(i).getAsJsonObject();
                if (str(comment, "dynamicId").equals(c.param("dynamicId"))) {
                    list.add(comment(comment));
                }
            }
            return ok(records(list, c));
        });
        routes.put("ugc/dynamic/comment/saveComment", c -> {
            String user = data.loggedIn(c);
            JsonObject d = dynamic(c.param("dynamicId"));
            if (d == null) {
                return fail("该动态不存在或已删除");
            }
            if (c.param("commentContent") == null || c.param("commentContent").trim().isEmpty()) {
                return fail("评论内容不能为空");
            }
            JsonObject comment = new JsonObject();
            comment.addProperty("id", nextId("ugcComments", 7001));
            comment.addProperty("dynamicId", str(d, "id"));
            comment.addProperty("userId", user);
            comment.addProperty("commentContent", c.param("commentContent"));
            comment.addProperty("type", c.intParam("type", 1));
            comment.addProperty("beRepliedCommentId", c.intParam("beRepliedCommentId", 0));
            comment.addProperty("beRepliedUserId", c.intParam("beRepliedUserId", 0));
            comment.addProperty("beRepliedUserNickname", c.param("beRepliedUserNickname"));
            comment.addProperty("commentTimeStr", now());
            array("ugcComments").add(comment);
            return ok(comment(comment));
        });
        routes.put("ugc/dynamic/share/saveShare", c -> {
            JsonObject d = dynamic(c.param("dynamicId"));
            if (d == null) {
                return fail("该动态不存在或已删除");
            }
            d.addProperty("shareCount", num(d, "shareCount") + 1);
            return ok(null);
        });
        routes.put("ugc/user/report/saveUserReport", c -> {
            String user = data.loggedIn(c);
            if (dynamic(c.param("dynamicId")) == null) {
                return fail("该动态不存在或已删除");
            }
            JsonObject report = new JsonObject();
            report.addProperty("userId", user);
            report.addProperty("dynamicId", c.param("dynamicId"));
            report.addProperty("reportType", c.param("reportType"));
            report.addProperty("content", c.param("content"));
            array("ugcReports").add(report);
            return ok(null);
        });
        routes.put("ugc/screening/saveUserScreening", c -> {
            String user = data.loggedIn(c);
            String blocked = c.param("screeningUserId");
            if (data.account("user_id", blocked) == null || blocked.equals(user)) {
                return fail("无法拉黑该用户");
            }
            if (blockedBy(user).contains(new JsonPrimitive(blocked))) {
                return fail("已拉黑该用户");
            }
            JsonObject screening = new JsonObject();
            screening.addProperty("id", nextId("ugcScreenings", 9001));
            screening.addProperty("userId", user);
            screening.addProperty("screeningUserId", blocked);
            array("ugcScreenings").add(screening);
            return ok(null);
        });
        // Ends the screening the id names (the block list's "remove").
        routes.put("ugc/screening/updateUserScreening", c -> {
            String user = data.loggedIn(c);
            JsonObject screening = Data.find(array("ugcScreenings"), "id", c.param("id"));
            if (screening == null || !user.equals(str(screening, "userId"))) {
                return fail("该用户不在黑名单中");
            }
            array("ugcScreenings").remove(screening);
            return ok(null);
        });
        routes.put("ugc/screening/getUserScreeningList", c -> {
            String user = data.loggedIn(c);
            JsonArray list = new JsonArray();
            for (JsonElement e : array("ugcScreenings")) {
                JsonObject screening = e.getAsJsonObject();
                if (user.equals(str(screening, "userId"))) {
                    JsonObject account = data.account("user_id", str(screening, "screeningUserId"));
                    JsonObject item = new JsonObject();
                    item.addProperty("id", num(screening, "id"));
                    item.addProperty("screeningUserId", Long.parseLong(str(screening, "screeningUserId")));
                    item.addProperty("userNickname", str(account, "nickname"));
                    item.addProperty("userImage", str(account, "headimgurl"));
                    list.add(item);
                }
            }
            return ok(list);
        });
        // Topics whose name holds the text; with no text, the hot ones first. start is the 1-based page, length its size.
        routes.put("ugc/label/pageList", c -> {
            String name = c.param("labelName");
            JsonArray found = new JsonArray();
            for (int hot = 1; hot >= 0; hot--) {
                for (JsonElement e : array("ugcTopics")) {
                    JsonObject topic = e.getAsJsonObject();
                    if (num(topic, "hotFlag") == hot && (name == null || str(topic, "labelName").contains(name))) {
                        found.add(topic(topic, false));
                    }
                }
            }
            int length = c.intParam("length", 10), start = Math.max(1, c.intParam("start", 1));
            JsonObject page = StubServer.page(found, start, length, "list");
            int pages = num(page, "allPageNum");
            page.remove("allPageNum");
            page.addProperty("total", found.size());
            page.addProperty("isFirstPage", start == 1);
            page.addProperty("isLastPage", start >= pages);
            page.addProperty("hasNextPage", start < pages);
            return ok(page);
        });
        routes.put("ugc/label/detail", c -> {
            JsonObject topic = Data.find(array("ugcTopics"), "labelId", c.param("labelId"));
            return topic == null ? fail("该话题不存在") : ok(topic(topic, true));
        });
        routes.put("user/getUserInfoByUserId", c -> {
            JsonObject account = data.account("user_id", c.param("userId"));
            if (account == null) {
                return fail("该用户不存在");
            }
            JsonObject user = new JsonObject();
            user.addProperty("userId", str(account, "user_id"));
            user.addProperty("userNickname", str(account, "nickname"));
            user.addProperty("userImage", str(account, "headimgurl"));
            String mobile = str(account, "mobile");
            user.addProperty("userTelephone", mobile == null ? null : mobile.substring(0, 3) + "****" + mobile.substring(7));
            return ok(user);
        });
        routes.put("ugc/dynamic/saveDynamic", c -> publish(c, PICTURES));
        routes.put("ugc/videodynamic/addUserVideo", c -> publish(c, VIDEO));
        // An AI video is made from the pictures and text later; the request is kept until then.
        routes.put("ugc/videodynamic", c -> {
            JsonObject request = c.json.deepCopy();
            request.addProperty("userId", data.loggedIn(c));
            array("ugcAiVideoRequests").add(request);
            return ok(null);
        });
    }

    /** A post from the publishing screen: its text, channel, topics, place and its uploaded pictures or video. */
    private Object publish(StubServer.Call c, int type) {
        String user = data.loggedIn(c);
        String content = c.param("content");
        if (content == null || content.trim().isEmpty()) {
            return fail("请输入内容");
        }
        if (Data.find(array("ugcChannels"), "id", c.param("channelId")) == null) {
            return fail("请选择栏目");
        }
        JsonArray images = c.json.has("imageUrls") && c.json.get("imageUrls").isJsonArray() ? c.json.getAsJsonArray("imageUrls") : new JsonArray();
        if (type == PICTURES ? images.size() == 0 : c.param("videoUrl") == null) {
            return fail(type == PICTURES ? "请选择图片" : "请上传视频");
        }
        JsonObject d = new JsonObject();
        d.addProperty("id", nextId("ugcDynamics", 5001));
        d.addProperty("channelId", c.param("channelId"));
        d.addProperty("userId", user);
        d.addProperty("type", type);
        d.addProperty("content", content);
        d.add("images", images);
        d.add("labels", c.json.has("labelIdList") && c.json.get("labelIdList").isJsonArray() ? c.json.getAsJsonArray("labelIdList") : new JsonArray());
        d.addProperty("place", c.param("place"));
        d.addProperty("videoUrl", c.param("videoUrl"));
        d.addProperty("thumbnailUrl", c.param("thumbnailUrl"));
        d.addProperty("createTime", now());
        d.add("likeUsers", new JsonArray());
        array("ugcDynamics").add(d);
        StubServer.log("user " + user + " published post " + str(d, "id"));
        return ok(str(d, "id"));
    }

    private interface Filter {
        boolean test(JsonObject dynamic);
    }

    /** FeedList: the matching posts, newest first, less those of the authors the viewer blocked; current and size page. */
    private Object feeds(StubServer.Call c, Filter filter) {
        String viewer = data.viewer(c);
        JsonArray blocked = viewer == null ? new JsonArray() : blockedBy(viewer);
        JsonArray list = new JsonArray();
        JsonArray all = array("ugcDynamics");
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject d = all.get(i).getAsJsonObject();
            if (filter.test(d) && !blocked.contains(new JsonPrimitive(str(d, "userId")))) {
                list.add(feed(d, viewer));
            }
        }
        return ok(records(list, c));
    }

    /** The MyBatis-Plus page the app reads: records of page current (1-based), size a page. */
    private static JsonObject records(JsonArray all, StubServer.Call c) {
        int current = Math.max(1, c.intParam("current", 1)), size = c.intParam("size", 20);
        JsonObject page = StubServer.page(all, current, size, "records");
        page.addProperty("pages", num(page, "allPageNum"));
        page.remove("allPageNum");
        page.addProperty("current", current);
        page.addProperty("size", size);
        page.addProperty("total", all.size());
        page.addProperty("searchCount", true);
        return page;
    }

    /** A post as the app's Feed reads it, for the viewer (likeStatus 0: the viewer likes it). */
    private JsonObject feed(JsonObject d, String viewer) {
        String id = str(d, "id");
        JsonObject author = data.account("user_id", str(d, "userId"));
        JsonObject f = new JsonObject();
        f.addProperty("id", Long.parseLong(id));
        f.addProperty("channelId", Long.parseLong(str(d, "channelId")));
        f.addProperty("type", num(d, "type"));
        f.addProperty("content", str(d, "content"));
        f.addProperty("title", str(d, "title"));
        f.addProperty("createTime", str(d, "createTime"));
        f.addProperty("place", str(d, "place"));
        f.addProperty("userId", str(d, "userId"));
        f.addProperty("userNickname", author == null ? "" : str(author, "nickname"));
        f.addProperty("userImage", author == null ? "" : str(author, "headimgurl"));
        JsonArray images = new JsonArray();
        JsonArray urls = d.getAsJsonArray("images");
        for (int i = 0; urls != null && i < urls.size(); i++) {
            JsonObject image = new JsonObject();
            image.addProperty("dynamicId", Long.parseLong(id));
            image.addProperty("id", Long.parseLong(id) * 100 + i);
            image.addProperty("imageUrl", urls.get(i).getAsString());
            image.addProperty("seqNo", i);
            images.add(image);
        }
        f.add("dynamicImageList", images);
        String thumbnail = str(d, "thumbnailUrl") != null ? str(d, "thumbnailUrl")
                : images.size() > 0 ? str(images.get(0).getAsJsonObject(), "imageUrl") : "{base}files/ugc-" + id + ".png";
        f.addProperty("thumbnailUrl", thumbnail);
        // The stand-in's pictures are 96 by 64 (StubServer.media).
        f.addProperty("picWidth", 96);
        f.addProperty("picHeight", 64);
        f.addProperty("imageType", images.size() > 1 ? 1 : 0);
        f.addProperty("videoUrl", str(d, "videoUrl"));
        f.addProperty("duration", num(d, "duration"));
        f.addProperty("shareUrl", "{base}h5/ugc/" + id);
        JsonArray likes = d.getAsJsonArray("likeUsers");
        JsonArray likers = new JsonArray();
        for (int i = likes.size() - 1; i >= 0; i--) {
            likers.add(likeInfo(likes.get(i).getAsString(), id));
        }
        JsonObject likeVos = new JsonObject();
        likeVos.addProperty("likeTotalCount", likes.size());
        likeVos.add("userLikeList", likers);
        f.add("dynamicLikeVOS", likeVos);
        f.addProperty("likeCount", likes.size());
        f.addProperty("likeStatus", viewer != null && likes.contains(new JsonPrimitive(viewer)) ? 0 : 1);
        int comments = 0;
        for (JsonElement e : array("ugcComments")) {
            comments += id.equals(str(e.getAsJsonObject(), "dynamicId")) ? 1 : 0;
        }
        f.addProperty("commentCount", comments);
        JsonArray topics = new JsonArray();
        for (JsonElement label : d.getAsJsonArray("labels")) {
            JsonObject topic = Data.find(array("ugcTopics"), "labelId", label.getAsString());
            if (topic != null) {
                topics.add(topic(topic, false));
            }
        }
        f.add("labelList", topics);
        for (String flag : new String[]{"operateFlag", "commentFlag", "likeFlag", "shareFlag"}) {
            f.addProperty(flag, 0);
        }
        return f;
    }

    /** UgcTopic, with its related topics when asked. */
    private JsonObject topic(JsonObject seed, boolean related) {
        JsonObject topic = new JsonObject();
        topic.addProperty("labelId", str(seed, "labelId"));
        topic.addProperty("labelName", str(seed, "labelName"));
        topic.addProperty("hotFlag", num(seed, "hotFlag"));
        if (related) {
            JsonArray list = new JsonArray();
            for (JsonElement id : seed.getAsJsonArray("related")) {
                list.add(topic(Data.find(array("ugcTopics"), "labelId", id.getAsString()), false));
            }
            topic.add("relatedLabelsList", list);
        }
        return topic;
    }

    /** FeedComment: the stored comment with its author's name and picture. */
    private JsonObject comment(JsonObject stored) {
        JsonObject comment = stored.deepCopy();
        JsonObject author = data.account("user_id", str(stored, "userId"));
        comment.addProperty("userId", Long.parseLong(str(stored, "userId")));
        comment.addProperty("userNickname", author == null ? "" : str(author, "nickname"));
        comment.addProperty("userImage", author == null ? "" : str(author, "headimgurl"));
        return comment;
    }

    private JsonObject likeInfo(String user, String dynamicId) {
        JsonObject account = data.account("user_id", user);
        JsonObject like = new JsonObject();
        like.addProperty("type", 0);
        like.addProperty("userId", user);
        like.addProperty("dynamicId", dynamicId);
        like.addProperty("userImage", account == null ? "" : str(account, "headimgurl"));
        return like;
    }

    /** The user ids the user blocked. */
    private JsonArray blockedBy(String user) {
        JsonArray ids = new JsonArray();
        for (JsonElement e : array("ugcScreenings")) {
            if (user.equals(str(e.getAsJsonObject(), "userId"))) {
                ids.add(str(e.getAsJsonObject(), "screeningUserId"));
            }
        }
        return ids;
    }

    private JsonObject dynamic(String id) {
        return Data.find(array("ugcDynamics"), "id", id);
    }

    /** The array under the key of the data, made empty when the seed has none. */
    private JsonArray array(String key) {
        if (!data.root.has(key)) {
            data.root.add(key, new JsonArray());
        }
        return data.root.getAsJsonArray(key);
    }

    private int nextId(String key, int first) {
        int next = first;
        for (JsonElement e : array(key)) {
            next = Math.max(next, num(e.getAsJsonObject(), "id") + 1);
        }
        return next;
    }

    private static String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date());
    }
}
