// Stand-in server (see StubServer): the start screens, the home channels and news lists, news of every type,
// the FeiKa cards, likes and favourites.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Map;
import java.util.Set;

import static stubs.server.Data.num;
import static stubs.server.Data.str;
import static stubs.server.StubServer.fail;
import static stubs.server.StubServer.ok;
import static stubs.server.StubServer.page;

class NewsArea {
    private final Data data;

    NewsArea(Data data) {
        this.data = data;
    }

    void register(Map<String, StubServer.Handler> routes) {
        routes.put("start/getAppStartImg", c -> ok(data.root.get("startImage")));
        routes.put("theme/detail", c -> ok(data.root.get("theme")));
        // No update (no data) unless the published version is newer than the one the app runs.
        routes.put("version/getAppVersion", c -> {
            JsonObject latest = data.root.getAsJsonObject("appVersion");
            return ok(c.intParam("version_code", 0) < num(latest, "version_code") ? latest : null);
        });
        routes.put("channel/listMyChannels", c -> ok(data.root.get("channels")));
        routes.put("channel/getMyChannelLogo", c -> ok(data.root.get("channelLogo")));
        routes.put("floatwindow/detail", c -> ok(data.root.get("floatWindow")));
        routes.put("country/getWeather", c -> ok(data.root.get("weather")));
        routes.put("news/listMetroAreaChannel", c -> ok(data.root.get("metroAreaChannels")));
        routes.put("news/listHomeNewsAndLayouts", c -> ok(newsList(c, c.intParam("channel_id", 0))));
        routes.put("news/listRecommendNews", c -> {
            JsonObject list = newsList(c, c.intParam("channel_id", 1));
            list.addProperty("refresh_count", c.intParam("pageNumber", 1) == 1 ? list.getAsJsonArray("pageData").size() : 0);
            return ok(list);
        });
        routes.put("news/listHomeCityNews", c -> ok(newsList(c, 9)));
        routes.put("news/getHomeNewsInfo", c -> {
            JsonObject news = data.news(c.param("news_id"));
            if (news == null) {
                return fail("该新闻不存在或已下线");
            }
            String viewer = data.viewer(c);
            news.addProperty("browse_count", num(news, "browse_count") + 1);
            if (viewer != null) {
                Data.set(data.history, viewer).remove(str(news, "news_id"));
                Data.set(data.history, viewer).add(str(news, "news_id"));
            }
            return ok(detail(news, viewer, c));
        });
        routes.put("card/news/page", c -> {
            String viewer = data.viewer(c);
            JsonArray cards = new JsonArray();
            for (JsonElement id : data.root.getAsJsonArray("cards")) {
                cards.add(card(data.news(id.getAsString()), viewer));
            }
            int pageNum = c.intParam("pageNum", 1), pageSize = c.intParam("pageSize", 20);
            JsonObject list = page(cards, pageNum, pageSize, "content");
            list.addProperty("totalPages", num(list, "allPageNum"));
            list.remove("allPageNum");
            list.addProperty("totalSize", cards.size());
            list.addProperty("pageNum", pageNum);
            list.addProperty("pageSize", pageSize);
            return ok(list);
        });
        routes.put("news/base/data", c -> {
            JsonObject news = data.news(c.param("newsId"));
            return news == null ? fail("该新闻不存在或已下线") : ok(counters(news, data.viewer(c)));
        });
        // Both toggle; type 0: liked / favourite now, 1: taken back.
        routes.put("news/updateNewsOpLike", c -> toggle(c, data.likes, false));
        routes.put("news/updateNewsFavorite", c -> toggle(c, data.favourites, true));
    }

    private Object toggle(StubServer.Call c, Map<String, Set<String>> map, boolean byUser) {
        String user = data.loggedIn(c);
        String id = c.param("news_id");
        if (data.news(id) == null) {
            return fail("该新闻不存在或已下线");
        }
        boolean on = byUser ? Data.toggle(map, user, id) : Data.toggle(map, id, user);
        JsonObject resp = new JsonObject();
        resp.addProperty("type", on ? 0 : 1);
        return ok(resp);
    }

    private JsonObject newsList(StubServer.Call c, int channel) {
        String viewer = data.viewer(c);
        JsonArray items = new JsonArray();
        for (JsonElement e : data.root.getAsJsonArray("news")) {
            if (e.getAsJsonObject().getAsJsonArray("channels").contains(new JsonPrimitive(channel))) {
                items.add(listItem(e.getAsJsonObject(), viewer));
            }
        }
        return page(items, c.intParam("pageNumber", 1), c.intParam("pageSize", 20), "pageData");
    }

    private int likeCount(JsonObject news) {
        return num(news, "like_count") + Data.set(data.likes, str(news, "news_id")).size();
    }

    private boolean favourite(String viewer, String id) {
        return viewer != null && Data.set(data.favourites, viewer).contains(id);
    }

    private JsonArray commentsOf(String id) {
        JsonArray list = new JsonArray();
        for (JsonElement e : data.root.getAsJsonArray("comments")) {
            if (id.equals(str(e.getAsJsonObject(), "news_id"))) {
                list.add(e);
            }
        }
        return list;
    }

    /** A news item as the app's News model reads it in a list. */
    JsonObject listItem(JsonObject news, String viewer) {
        JsonObject item = news.deepCopy();
        for (String internal : new String[]{"channels", "content", "detail"}) {
            item.remove(internal);
        }
        String id = str(news, "news_id");
        JsonObject mp = Data.find(data.root.getAsJsonArray("mps"), "mp_id", str(news, "mp_id"));
        if (mp != null) {
            item.addProperty("mp_name", str(mp, "mp_name"));
        }
        item.addProperty("like_count", likeCount(news));
        item.addProperty("comment_count", commentsOf(id).size());
        item.addProperty("news_is_favorite", favourite(viewer, id) ? 1 : 0);
        item.addProperty("recommend_id", id);
        item.addProperty("share_url", "{base}h5/news/" + id);
        item.addProperty("share_img", str(news, "cover_img_url"));
        int type = num(news, "news_type");
        if (type == 8 || type == 12) {
            item.addProperty("linkUrl", "{base}h5/news/" + id);
        }
        return item;
    }

    /** news/getHomeNewsInfo: the model the app parses for the item's type (ArticleNews, Atlas, VideoNews...). */
    private JsonObject detail(JsonObject news, String viewer, StubServer.Call c) {
        JsonObject d = listItem(news, viewer);
        String id = str(news, "news_id");
        JsonObject mp = Data.find(data.root.getAsJsonArray("mps"), "mp_id", str(news, "mp_id"));
        if (mp != null) {
            d.addProperty("portrait_url", str(mp, "portrait_url"));
            d.addProperty("mp_concern_count", num(mp, "mp_concern_count"));
        }
        d.addProperty("news_is_like", Data.set(data.likes, id).contains(viewer) ? 1 : 0);
        for (String flag : new String[]{"share_flag", "fav_flag", "like_flag", "comment_flag", "report_flag"}) {
            d.addProperty(flag, 0);
        }
        d.addProperty("article_url", "{base}h5/news/" + id);
        JsonObject extra = news.getAsJsonObject("detail");
        for (Map.Entry<String, JsonElement> e : extra == null ? new JsonObject().entrySet() : extra.entrySet()) {
            if (e.getKey().equals("categories")) {
                JsonArray categories = new JsonArray();
                for (JsonElement category : e.getValue().getAsJsonArray()) {
                    JsonObject out = category.getAsJsonObject().deepCopy();
                    out.add("news_list", listItems(out.remove("news_ids").getAsJsonArray(), viewer));
                    categories.add(out);
                }
                d.add(num(news, "news_type") == 4 ? "subject_category_list" : "column_category_list", categories);
            } else if (e.getKey().equals("report_news_ids")) {
                d.add("traceReport_page", page(listItems(e.getValue().getAsJsonArray(), viewer),
                        c.intParam("pageNumber", 1), c.intParam("pageSize", 20), "pageData"));
            } else {
                d.add(e.getKey(), e.getValue());
            }
        }
        JsonObject comments = page(commentList(id, viewer), c.intParam("pageNumber", 1), c.intParam("pageSize", 20), "pageData");
        comments.addProperty("comment_count", commentsOf(id).size());
        d.add("comment_map", comments);
        return d;
    }

    private JsonArray listItems(JsonArray ids, String viewer) {
        JsonArray items = new JsonArray();
        for (JsonElement id : ids) {
            items.add(listItem(data.news(id.getAsString()), viewer));
        }
        return items;
    }

    /** The item's comments, newest first, as the app's Comment model reads them, each with its first replies. */
    private JsonArray commentList(String newsId, String viewer) {
        JsonArray list = new JsonArray();
        JsonArray all = commentsOf(newsId);
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject seed = all.get(i).getAsJsonObject();
            JsonObject comment = author(seed.deepCopy(), str(seed, "user_id"));
            JsonArray replies = comment.has("replies") ? comment.remove("replies").getAsJsonArray() : new JsonArray();
            comment.addProperty("reply_count", replies.size());
            comment.addProperty("comment_like_count", num(seed, "like_count"));
            comment.addProperty("comment_is_like", 0);
            JsonArray shown = new JsonArray();
            for (int r = 0; r < Math.min(3, replies.size()); r++) {
                JsonObject reply = author(replies.get(r).getAsJsonObject(), str(replies.get(r).getAsJsonObject(), "user_id"));
                reply.addProperty("reply_nickname", str(comment, "nickname"));
                reply.addProperty("reply_like_count", num(reply, "like_count"));
                reply.addProperty("reply_is_like", 0);
                shown.add(reply);
            }
            comment.add("reply_list_new", shown);
            list.add(comment);
        }
        return list;
    }

    private JsonObject author(JsonObject o, String userId) {
        JsonObject account = data.account("user_id", userId);
        if (account != null) {
            o.addProperty("nickname", str(account, "nickname"));
            o.addProperty("headimgurl", str(account, "headimgurl"));
        }
        return o;
    }

    /** NewsInteractiveInfo: counters, switches (0 open) and the viewer's like and favourite. */
    private JsonObject counters(JsonObject news, String viewer) {
        String id = str(news, "news_id");
        JsonObject o = new JsonObject();
        o.addProperty("newsId", id);
        o.addProperty("browseCount", num(news, "browse_count"));
        o.addProperty("commentCount", commentsOf(id).size());
        o.addProperty("likeCount", likeCount(news));
        o.addProperty("opLike", Data.set(data.likes, id).contains(viewer) ? 1 : 0);
        o.addProperty("opFav", favourite(viewer, id) ? 1 : 0);
        for (String flag : new String[]{"commentFlag", "favFlag", "likeFlag", "shareFlag"}) {
            o.addProperty(flag, 0);
        }
        return o;
    }

    /** A FeiKa card of a news item. */
    private JsonObject card(JsonObject news, String viewer) {
        JsonObject card = counters(news, viewer);
        String id = card.remove("newsId").getAsString();
        String cover = str(news, "cover_img_url") != null ? str(news, "cover_img_url") : "{base}files/card-" + id + ".png";
        card.addProperty("linkContentId", id);
        card.addProperty("cardNewsTitle", str(news, "title"));
        card.addProperty("cardNewsDigest", str(news, "news_digest"));
        card.addProperty("newsDigest", str(news, "news_digest"));
        card.addProperty("newsType", num(news, "news_type"));
        card.addProperty("displayFlag", 1);
        card.addProperty("imageUrl", cover);
        card.addProperty("shareImg", cover);
        card.addProperty("linkUrl", "{base}h5/news/" + id);
        card.addProperty("shareUrl", "{base}h5/news/" + id);
        card.addProperty("picWidth", 96);
        card.addProperty("picHeight", 64);
        if (str(news, "video_url") != null) {
            JsonObject video = new JsonObject();
            video.addProperty("videoUrl", str(news, "video_url"));
            card.add("videoParam", video);
        }
        if (str(news, "voiceUrl") != null) {
            card.addProperty("voiceUrl", str(news, "voiceUrl"));
        }
        return card;
    }
}
