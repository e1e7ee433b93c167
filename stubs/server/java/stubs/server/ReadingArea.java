// Stand-in server (see StubServer): reading the news. The channel version, all channels and each user's own
// channels, "not interested", similar news and recommended videos, following a media account, points, and the
// reading actions the app records. What the calls change lives in data.root under its own keys, so a reset drops it.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Map;

import static stubs.server.Data.num;
import static stubs.server.Data.str;
import static stubs.server.StubServer.fail;
import static stubs.server.StubServer.ok;

class ReadingArea {
    private final Data data;
    private final NewsArea news;

    ReadingArea(Data data) {
        this.data = data;
        this.news = new NewsArea(data);
    }

    void register(Map<String, StubServer.Handler> routes) {
        routes.put("channel/getVersion", c -> ok(data.root.get("channelVersion")));
        routes.put("channel/listAllChannels", c -> ok(allChannels(data.viewer(c))));
        // The user's channels: the fixed ones first, then the others in the order sent ("3,7,12").
        routes.put("channel/saveUserChannels", c -> {
            String user = data.loggedIn(c);
            JsonArray ids = new JsonArray();
            for (JsonElement channel : data.root.getAsJsonArray("channels")) {
                if (num(channel.getAsJsonObject(), "stick_flag") == 1) {
                    ids.add(channel.getAsJsonObject().get("channelId"));
                }
            }
            for (String id : c.param("channels") == null ? new String[0] : c.param("channels").split(",")) {
                if (channel(Integer.parseInt(id.trim())) == null) {
                    return fail("频道不存在");
                }
                ids.add(Integer.parseInt(id.trim()));
            }
            state("userChannels").add(user, ids);
            return ok(null);
        });
        routes.put("channel/saveSingleChannel", c -> {
            String user = data.loggedIn(c);
            int id = c.intParam("channelId", 0);
            if (channel(id) == null) {
                return fail("频道不存在");
            }
            JsonArray ids = channelIds(user);
            if (!ids.contains(new JsonPrimitive(id))) {
                ids.add(id);
            }
            state("userChannels").add(user, ids);
            return ok(type(0));
        });
        // "Not interested": the reader (a user, else the device) is left out of news/listRecommendNews from now on.
        routes.put("user/saveUserLike", c -> {
            String reader = reader(c);
            JsonArray ids = state("dislikes").has(reader) ? state("dislikes").getAsJsonArray(reader) : new JsonArray();
            if (data.news(c.param("news_id")) == null) {
                return fail("该新闻不存在或已下线");
            }
            ids.add(c.param("news_id"));
            state("dislikes").add(reader, ids);
            return ok(null);
        });
        // The other news of the item's channels.
        routes.put("news/getSimilarNews", c -> {
            JsonObject item = data.news(c.param("newsId"));
            if (item == null) {
                return fail("该新闻不存在或已下线");
            }
            JsonArray similar = new JsonArray();
            for (JsonElement e : data.root.getAsJsonArray("news")) {
                JsonObject other = e.getAsJsonObject();
                if (other != item && num(other, "news_type") != 13 && shareChannel(item, other)) {
                    similar.add(news.listItem(other, data.viewer(c)));
                }
            }
            return ok(similar);
        });
        routes.put("news/getSimilarNewsVideo", c -> ok(videos(c.param("newsId"), c, false)));
        // The other videos, page by page, as the video screen reads each (VideoNews).
        routes.put("news/recommend/video/page", c -> {
            JsonArray all = videos(c.param("videoNewsId"), c, true);
            int pageNum = c.intParam("pageNum", 1), pageSize = c.intParam("pageSize", 10);
            JsonObject page = StubServer.page(all, pageNum, pageSize, "content");
            page.addProperty("totalPages", num(page, "allPageNum"));
            page.remove("allPageNum");
            page.addProperty("totalSize", all.size());
            page.addProperty("pageNum", pageNum);
            page.addProperty("pageSize", pageSize);
            return ok(page);
        });
    }

    /** A top-level object of data.root that the calls write, made on first use. */
    private JsonObject state(String key) {
        if (!data.root.has(key)) {
            data.root.add(key, new JsonObject());
        }
        return data.root.getAsJsonObject(key);
    }

    private static JsonObject type(int type) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        return o;
    }

    /** Who says "not interested": the viewer, else the device the call comes from. */
    private String reader(StubServer.Call c) {
        String user = data.viewer(c);
        return user != null ? user : "device:" + c.exchange.getRequestHeaders().getFirst("DEVICE-ID");
    }

    /** The news ids the reader of the call is not interested in. */
    JsonArray dislikes(StubServer.Call c) {
        JsonElement ids = state("dislikes").get(reader(c));
        return ids == null ? new JsonArray() : ids.getAsJsonArray();
    }

    private JsonObject channel(int id) {
        for (String key : new String[]{"channels", "moreChannels"}) {
            JsonObject channel = Data.find(data.root.getAsJsonArray(key), "channelId", String.valueOf(id));
            if (channel != null) {
                return channel;
            }
        }
        // a government account the user added (GovernmentHomeActivity)
        return MediaArea.homeChannel(data, String.valueOf(id));
    }

    /** The ids of the user's channels: those saved, else the default ones. */
    private JsonArray channelIds(String user) {
        JsonElement saved = user == null ? null : state("userChannels").get(user);
        if (saved != null) {
            return saved.getAsJsonArray().deepCopy();
        }
        JsonArray ids = new JsonArray();
        for (JsonElement channel : data.root.getAsJsonArray("channels")) {
            ids.add(channel.getAsJsonObject().get("channelId"));
        }
        return ids;
    }

    /** channel/listMyChannels: the user's channels in their order. */
    JsonArray myChannels(String user) {
        JsonArray mine = new JsonArray();
        for (JsonElement id : channelIds(user)) {
            mine.add(channel(id.getAsInt()));
        }
        return mine;
    }

    /** AllChannel: the user's channels, and the others by channelType (0 more, 1 area, 2 department, 3 organisation). */
    private JsonObject allChannels(String user) {
        JsonArray mine = myChannels(user);
        JsonObject all = new JsonObject();
        all.add("myTags", mine);
        String[] byType = {"moreTags", "areaTags", "deptTags", "orgTags"};
        for (String key : byType) {
            all.add(key, new JsonArray());
        }
        for (String key : new String[]{"channels", "moreChannels"}) {
            for (JsonElement channel : data.root.getAsJsonArray(key)) {
                int type = num(channel.getAsJsonObject(), "channelType");
                if (!mine.contains(channel) && type >= 0 && type < byType.length) {
                    all.getAsJsonArray(byType[type]).add(channel);
                }
            }
        }
        return all;
    }

    private static boolean shareChannel(JsonObject a, JsonObject b) {
        for (JsonElement channel : a.getAsJsonArray("channels")) {
            if (b.getAsJsonArray("channels").contains(channel)) {
                return true;
            }
        }
        return false;
    }

    /** The news with a video other than the given one: as list items, or as their detail (VideoNews). */
    private JsonArray videos(String exceptId, StubServer.Call c, boolean detail) {
        String viewer = data.viewer(c);
        JsonArray videos = new JsonArray();
        for (JsonElement e : data.root.getAsJsonArray("news")) {
            JsonObject item = e.getAsJsonObject();
            if (str(item, "video_url") != null && !str(item, "news_id").equals(exceptId)) {
                videos.add(detail ? news.detail(item, viewer, c) : news.listItem(item, viewer));
            }
        }
        return videos;
    }
}
