// Stand-in server (see StubServer): news search (hot words, titles while typing, results with the channels whose name
// matches) and the e-paper (its address, and its H5 pages: the page list and each article).
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static stubs.server.Data.str;
import static stubs.server.StubServer.ok;
import static stubs.server.StubServer.page;

class SearchArea {
    private final Data data;

    SearchArea(Data data) {
        this.data = data;
    }

    void register(Map<String, StubServer.Handler> routes) {
        routes.put("news/getHotSearch", c -> {
            JsonArray hots = new JsonArray();
            for (JsonElement word : data.root.getAsJsonArray("hotSearch")) {
                JsonObject hot = new JsonObject();
                hot.add("keyword", word);
                hots.add(hot);
            }
            return ok(hots);
        });
        routes.put("news/listNewsTitle", c -> {
            JsonArray titles = new JsonArray();
            for (JsonObject news : matches(c.param("keyword"))) {
                JsonObject info = new JsonObject();
                info.addProperty("title", str(news, "title"));
                info.addProperty("tag", "新闻");
                titles.add(info);
            }
            return ok(titles);
        });
        routes.put("news/getSearchNews", c -> {
            String keyword = c.param("keyword");
            String viewer = data.viewer(c);
            NewsArea news = new NewsArea(data);
            JsonArray items = new JsonArray();
            for (JsonObject item : matches(keyword)) {
                items.add(news.listItem(item, viewer));
            }
            JsonObject result = page(items, c.intParam("pageNumber", 1), c.intParam("pageSize", 20), "pageData");
            JsonArray channels = new JsonArray();
            for (JsonElement e : data.root.getAsJsonArray("channels")) {
                JsonObject channel = e.getAsJsonObject();
                if (keyword != null && str(channel, "name").contains(keyword)) {
                    JsonObject info = new JsonObject();
                    info.add("id", channel.get("channelId"));
                    info.add("name", channel.get("name"));
                    info.add("channel_type", channel.get("channelType"));
                    info.add("logo_url", channel.get("logoUrl"));
                    channels.add(info);
                }
            }
            result.add("channel_list", channels);
            return ok(result);
        });
        routes.put("epaper/getVisitUrl", c -> {
            JsonObject url = new JsonObject();
            url.addProperty("ePaperUrl", "{base}h5/epaper/index.htm");
            url.addProperty("type", 0);
            return ok(url);
        });
    }

    /** News whose title, digest or text holds the keyword, in the data's order; none for an empty keyword. */
    private List<JsonObject> matches(String keyword) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : data.root.getAsJsonArray("news")) {
            JsonObject news = e.getAsJsonObject();
            String text = str(news, "title") + " " + str(news, "news_digest") + " " + news.get("content");
            if (keyword != null && !keyword.trim().isEmpty() && text.contains(keyword.trim())) {
                found.add(news);
            }
        }
        return found;
    }

    /**
     * An e-paper page, "index.htm" (the pages of the issue, each article linked as content_{page}_{article}.htm) or an
     * article; null if none. A tap on a link goes through the app's newspaperHandle.
     */
    static String ePaperPage(JsonObject root, String name) {
        JsonObject paper = root.getAsJsonObject("epaper");
        JsonArray pages = paper.getAsJsonArray("pages");
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>");
        if (name.equals("index.htm")) {
            html.append(str(paper, "title")).append("</title></head><body><h1>").append(str(paper, "title")).append("</h1>");
            for (int p = 0; p < pages.size(); p++) {
                JsonObject page = pages.get(p).getAsJsonObject();
                html.append("<h2>").append(str(page, "name")).append("</h2>");
                JsonArray articles = page.getAsJsonArray("articles");
                for (int a = 0; a < articles.size(); a++) {
                    html.append("<p><a href=\"content_").append(p + 1).append('_').append(a + 1).append(".htm\">")
                            .append(str(articles.get(a).getAsJsonObject(), "title")).append("</a></p>");
                }
            }
            return html.append("</body></html>").toString();
        }
        Matcher m = Pattern.compile("content_(\\d+)_(\\d+)\\.htm").matcher(name);
        if (!m.matches() || Integer.parseInt(m.group(1)) > pages.size()) {
            return null;
        }
        JsonArray articles = pages.get(Integer.parseInt(m.group(1)) - 1).getAsJsonObject().getAsJsonArray("articles");
        if (Integer.parseInt(m.group(2)) > articles.size()) {
            return null;
        }
        JsonObject article = articles.get(Integer.parseInt(m.group(2)) - 1).getAsJsonObject();
        html.append(str(article, "title")).append("</title></head><body><h1>").append(str(article, "title")).append("</h1>");
        for (JsonElement p : article.getAsJsonArray("content")) {
            html.append("<p>").append(p.getAsString()).append("</p>");
        }
        return html.append("</body></html>").toString();
    }
}
