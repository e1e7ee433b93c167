// Stand-in server (see StubServer): shares of news and the interactive poster (templates, the weather it shows, the
// poster shared). The poster's upload goes to QiniuArea.
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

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
        // The weather of the seeded place nearest the lat/lng sent; with none sent, the city's.
        routes.put("weather/getWeatherDetail", c -> {
            JsonObject weather = data.root.getAsJsonObject("weather");
            if (c.param("lat") != null && c.param("lng") != null) {
                double lat = Double.parseDouble(c.param("lat")), lng = Double.parseDouble(c.param("lng")), nearest = Double.MAX_VALUE;
                for (JsonElement e : weather.getAsJsonArray("places")) {
                    JsonObject place = e.getAsJsonObject();
                    double distance = Math.hypot(place.get("lat").getAsDouble() - lat, place.get("lng").getAsDouble() - lng);
                    if (distance < nearest) {
                        nearest = distance;
                        weather = place;
                    }
                }
            }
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
    }
}
