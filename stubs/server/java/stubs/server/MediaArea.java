// Stand-in server (see StubServer): the pictures channel, media accounts (follows), government accounts (their
// lists, news and the one subscription a user holds), channels added one at a time, political leaders and the
// live list.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.Set;

import static stubs.server.Data.num;
import static stubs.server.Data.str;
import static stubs.server.StubServer.fail;
import static stubs.server.StubServer.ok;
import static stubs.server.StubServer.page;

class MediaArea {
    private static final String[] GOV_GROUPS = {"area", "department", "city"};

    private final Data data;
    private final NewsArea news;

    MediaArea(Data data, NewsArea news) {
        this.data = data;
        this.news = news;
    }

    void register(Map<String, StubServer.Handler> routes) {
        // The pictures channel lists one picture a group (its cover, the picture whose id names the group); a
        // picture opens its whole group. This list answers {status: 0 success, msg, data}.
        routes.put("picinfo/getBeautifulPicInfos", c -> {
            JsonArray covers = new JsonArray();
            for (JsonElement e : data.root.getAsJsonArray("pictures")) {
                String group = str(e.getAsJsonObject(), "groupPicId");
                if (group == null || group.equals(str(e.getAsJsonObject(), "picId"))) {
                    covers.add(e);
                }
            }
            JsonObject list = page(covers, c.intParam("pageNo", 1), c.intParam("pageSize", 20), "list");
            list.add("totalPages", list.remove("allPageNum"));
            JsonObject answer = new JsonObject();
            answer.addProperty("status", 0);
            answer.addProperty("msg", "success");
            answer.add("data", list);
            return answer;
        });
        routes.put("picinfo/getBeautifulPicInfosByPicId", c -> {
            JsonArray pictures = data.root.getAsJsonArray("pictures");
            JsonObject picked = Data.find(pictures, "picId", c.param("picId"));
            if (picked == null) {
                return fail("图片不存在");
            }
            String group = str(picked, "groupPicId");
            JsonArray groupPictures = new JsonArray();
            for (JsonElement e : pictures) {
                if (e == picked || group != null && group.equals(str(e.getAsJsonObject(), "groupPicId"))) {
                    groupPictures.add(e);
                }
            }
            return ok(groupPictures);
        });

        routes.put("news/getMpInfo", c -> {
            JsonObject mp = Data.find(data.root.getAsJsonArray("mps"), "mp_id", c.param("mp_id"));
            return mp == null ? fail("该号不存在") : ok(mpInfo(mp, data.viewer(c)));
        });
        // news_type filters the account's news (none: all of them).
        routes.put("news/getMpNews", c -> {
            String viewer = data.viewer(c);
            JsonArray items = new JsonArray();
            for (JsonElement e : data.root.getAsJsonArray("news")) {
                JsonObject n = e.getAsJsonObject();
                if (str(n, "mp_id") != null && str(n, "mp_id").equals(c.param("mp_id"))
                        && (c.param("news_type") == null || c.intParam("news_type", 0) == num(n, "news_type"))) {
                    items.add(news.listItem(n, viewer));
                }
            }
            return ok(page(items, c.intParam("pageNumber", 1), c.intParam("pageSize", 20), "pageData"));
        });
        // Toggles the follow; type 0: followed now, 1: no longer.
        routes.put("news/updateUserMp", c -> {
            String user = data.loggedIn(c);
            String mpId = c.param("mp_id");
            if (Data.find(data.root.getAsJsonArray("mps"), "mp_id", mpId) == null) {
                return fail("该号不存在");
            }
            JsonObject resp = new JsonObject();
            resp.addProperty("type", Data.toggle(data.mpFollows, user, mpId) ? 0 : 1);
            return ok(resp);
        });

        routes.put("government/getGovernments", c -> {
            String subscribed = data.govSubscriptions.get(data.viewer(c));
            JsonObject lists = new JsonObject();
            for (String group : GOV_GROUPS) {
                JsonArray channels = new JsonArray();
                for (JsonElement e : data.root.getAsJsonObject("government").getAsJsonArray(group)) {
                    JsonObject channel = e.getAsJsonObject().deepCopy();
                    channel.addProperty("is_subcribe", str(channel, "channelId").equals(subscribed) ? 1 : 0);
                    channels.add(channel);
                }
                lists.add(group, channels);
            }
            return ok(lists);
        });
        routes.put("government/listGovernmentHomeNews", c -> ok(news.newsList(c, c.intParam("channel_id", 0))));
        // A user holds one government subscription: subscribing replaces it, asking again for the same one ends it.
        // type 0: subscribed now, 1: no longer.
        routes.put("government/updateUserChannel", c -> {
            String user = data.loggedIn(c);
            String channelId = c.param("channel_id");
            if (govChannel(data, channelId) == null) {
                return fail("该政务号不存在");
            }
            boolean on = !channelId.equals(data.govSubscriptions.get(user));
            if (on) {
                data.govSubscriptions.put(user, channelId);
            } else {
                data.govSubscriptions.remove(user);
            }
            JsonObject resp = new JsonObject();
            resp.addProperty("type", on ? 0 : 1);
            return ok(resp);
        });
        routes.put("politicalsituationleader/getLeaderList", c -> {
            JsonObject column = data.root.getAsJsonObject("leaders").deepCopy();
            JsonArray leaders = new JsonArray();
            for (JsonElement e : column.remove("list").getAsJsonArray()) {
                JsonObject leader = e.getAsJsonObject().deepCopy();
                JsonArray newsList = new JsonArray();
                for (JsonElement id : leader.remove("news_ids").getAsJsonArray()) {
                    JsonObject n = data.news(id.getAsString());
                    JsonObject item = new JsonObject();
                    item.addProperty("newsId", str(n, "news_id"));
                    item.addProperty("newsType", num(n, "news_type"));
                    item.addProperty("title", str(n, "title"));
                    newsList.add(item);
                }
                leader.add("leaderNewsVoList", newsList);
                leaders.add(leader);
            }
            column.add("leaderVoList", leaders);
            return ok(column);
        });
        routes.put("politicalsituationleader/getPoliticalSituationLeader", c -> {
            JsonObject leader = leader(c);
            if (leader == null) {
                return fail("该领导不存在");
            }
            JsonObject detail = leader.deepCopy();
            detail.remove("news_ids");
            JsonObject column = data.root.getAsJsonObject("leaders");
            for (String share : new String[]{"shareUrl", "shareFlag", "shareThumbnailsUrl"}) {
                detail.add(share, column.get(share));
            }
            return ok(detail);
        });
        // The leader's news as one category of a column, paged.
        routes.put("politicalsituationleader/getPoliticalSituationLeaderNews", c -> {
            JsonObject leader = leader(c);
            if (leader == null) {
                return fail("该领导不存在");
            }
            JsonObject category = new JsonObject();
            category.addProperty("category_id", num(leader, "politicalSituationLeaderId"));
            category.addProperty("category_name", str(leader, "leaderName"));
            category.add("news_list", page(listItems(leader.getAsJsonArray("news_ids"), data.viewer(c)),
                    c.intParam("pageNumber", 1), c.intParam("pageSize", 10), "pageData"));
            JsonArray categories = new JsonArray();
            categories.add(category);
            JsonObject column = new JsonObject();
            column.addProperty("title", str(leader, "leaderName"));
            column.addProperty("switches", 1);
            column.add("subject_category_list", categories);
            return ok(column);
        });

        // Every live news item (video and text lives), newest first as seeded.
        routes.put("news/listLiveNewsNew", c -> {
            String viewer = data.viewer(c);
            JsonArray lives = new JsonArray();
            for (JsonElement e : data.root.getAsJsonArray("news")) {
                int type = num(e.getAsJsonObject(), "news_type");
                if (type == 5 || type == 17) {
                    lives.add(news.listItem(e.getAsJsonObject(), viewer));
                }
            }
            return ok(page(lives, c.intParam("pageNumber", 1), c.intParam("pageSize", 20), "pageData"));
        });
        routes.put("newslive/home", c -> {
            JsonObject live = data.root.getAsJsonObject("live");
            JsonArray albums = new JsonArray();
            for (JsonElement e : live.getAsJsonArray("albums")) {
                JsonObject album = e.getAsJsonObject().deepCopy();
                album.add("newsLiveList", listItems(album.remove("news_ids").getAsJsonArray(), data.viewer(c)));
                albums.add(album);
            }
            JsonObject top = new JsonObject();
            top.add("liveAlbumList", albums);
            top.add("slideList", live.get("slides"));
            return ok(top);
        });
        // One album's lives, in "content".
        routes.put("newslive/page", c -> {
            JsonObject album = Data.find(data.root.getAsJsonObject("live").getAsJsonArray("albums"), "liveAlbumId", c.param("liveAlbumId"));
            if (album == null) {
                return fail("该直播专辑不存在");
            }
            return ok(page(listItems(album.getAsJsonArray("news_ids"), data.viewer(c)),
                    c.intParam("pageNum", 1), c.intParam("pageSize", 20), "content"));
        });
    }

    /** A government account as a home channel (channel/saveSingleChannel adds it to the user's channels), or null. */
    static JsonObject homeChannel(Data data, String id) {
        JsonObject gov = govChannel(data, id);
        if (gov == null) {
            return null;
        }
        JsonObject channel = new JsonObject();
        channel.addProperty("channelId", Long.parseLong(id));
        channel.addProperty("channelType", -1);
        channel.addProperty("name", str(gov, "name"));
        channel.addProperty("stick_flag", 0);
        channel.addProperty("showFlag", 0);
        return channel;
    }

    private static JsonObject govChannel(Data data, String channelId) {
        for (String group : GOV_GROUPS) {
            JsonObject channel = Data.find(data.root.getAsJsonObject("government").getAsJsonArray(group), "channelId", channelId);
            if (channel != null) {
                return channel;
            }
        }
        return null;
    }

    private JsonObject leader(StubServer.Call c) {
        return Data.find(data.root.getAsJsonObject("leaders").getAsJsonArray("list"), "politicalSituationLeaderId", c.param("leaderId"));
    }

    private JsonArray listItems(JsonArray ids, String viewer) {
        JsonArray items = new JsonArray();
        for (JsonElement id : ids) {
            items.add(news.listItem(data.news(id.getAsString()), viewer));
        }
        return items;
    }

    /** MpInfo: the account, its readers (the browse counts of its news) and followers, and whether the viewer follows. */
    private JsonObject mpInfo(JsonObject mp, String viewer) {
        String id = str(mp, "mp_id");
        int browse = 0;
        for (JsonElement e : data.root.getAsJsonArray("news")) {
            if (id.equals(str(e.getAsJsonObject(), "mp_id"))) {
                browse += num(e.getAsJsonObject(), "browse_count");
            }
        }
        int followers = 0;
        for (Set<String> followed : data.mpFollows.values()) {
            followers += followed.contains(id) ? 1 : 0;
        }
        JsonObject info = new JsonObject();
        info.addProperty("mp_id", num(mp, "mp_id"));
        info.addProperty("name", str(mp, "mp_name"));
        info.addProperty("portrait_url", str(mp, "portrait_url"));
        info.addProperty("introduction", str(mp, "mp_introduction"));
        info.addProperty("mp_desc", str(mp, "mp_introduction"));
        info.addProperty("browse_count", browse);
        info.addProperty("mp_concern_count", num(mp, "mp_concern_count") + followers);
        info.addProperty("is_concern", viewer != null && Data.set(data.mpFollows, viewer).contains(id) ? 1 : 0);
        info.addProperty("is_show_person", 1);
        return info;
    }
}
