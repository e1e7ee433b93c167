// Stand-in server (see StubServer): the market information module (org.quaterel.cfda, envelope BaseModel
// {status, msg, data} with status 0 = success) under syjBaseUrl: today's statistics, markets by area, nearby markets,
// a market's detail and search, all worked out from the markets, stalls and test results of the "cfda" data.
// Also the data screen's getUrl and /getParamValueByKey (envelope ResultResponse).
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static stubs.server.Data.str;
import static stubs.server.StubServer.fail;
import static stubs.server.StubServer.ok;

class CfdaArea {
    /** The markets a nearby answer names, nearest first. */
    private static final int NEARBY_COUNT = 5;

    private final Data data;

    CfdaArea(Data data) {
        this.data = data;
    }

    void register(Map<String, StubServer.Handler> routes) {
        routes.put("fda/todayTotalData", c -> model(todayTotal()));
        routes.put("fda/marketsList", c -> model(byArea()));
        routes.put("fda/nearby", c -> model(nearby(c.param("latitude"), c.param("longitude"))));
        routes.put("fda/market", c -> {
            JsonObject market = Data.find(markets(), "deptid", c.param("id"));
            return market == null ? failure("该市场不存在") : model(detail(market));
        });
        routes.put("fda/search", c -> {
            String key = c.param("key");
            JsonArray found = new JsonArray();
            for (JsonElement e : markets()) {
                if (key != null && str(e.getAsJsonObject(), "deptname").contains(key)) {
                    found.add(summary(e.getAsJsonObject()));
                }
            }
            return model(found);
        });
        routes.put("getUrl", c -> {
            JsonElement url = data.root.getAsJsonObject("urls").get(c.param("type"));
            return url == null ? fail("链接不存在") : ok(url);
        });
        routes.put("getParamValueByKey", c -> {
            JsonElement value = data.root.getAsJsonObject("sysParams").get(c.param("paramKey"));
            return value == null ? fail("参数不存在") : ok(value);
        });
    }

    private JsonArray markets() {
        return data.root.getAsJsonObject("cfda").getAsJsonArray("markets");
    }

    private static JsonObject model(Object payload) {
        JsonObject o = new JsonObject();
        o.addProperty("status", 0);
        o.addProperty("msg", "success");
        o.add("data", StubServer.GSON.toJsonTree(payload));
        return o;
    }

    private static JsonObject failure(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("status", 1);
        o.addProperty("msg", msg);
        return o;
    }

    /** The results of every object tested in the market's stalls. */
    private static List<String> results(JsonObject market) {
        List<String> results = new ArrayList<>();
        for (JsonElement stall : market.getAsJsonArray("stalls")) {
            for (JsonElement obj : stall.getAsJsonObject().getAsJsonArray("objlist")) {
                results.add(str(obj.getAsJsonObject(), "result"));
            }
        }
        return results;
    }

    /** The pass rate in percent with one decimal ("87.5"), 0 when nothing was tested. */
    private static String passRate(List<String> results) {
        long passed = results.stream().filter("合格"::equals).count();
        return results.isEmpty() ? "0" : String.format(Locale.ROOT, "%.1f", passed * 100.0 / results.size());
    }

    /** NearByData: deptid, deptname, hgl (pass rate), zs (objects tested) as text. */
    private static JsonObject summary(JsonObject market) {
        List<String> results = results(market);
        JsonObject o = new JsonObject();
        o.addProperty("deptid", str(market, "deptid"));
        o.addProperty("deptname", str(market, "deptname"));
        o.addProperty("hgl", passRate(results));
        o.addProperty("zs", String.valueOf(results.size()));
        return o;
    }

    /** TodayData: the markets counted by type (nmsc farm markets, pfsc wholesale markets, sc supermarkets) and the objects tested. */
    private JsonObject todayTotal() {
        int farm = 0, wholesale = 0, shop = 0, tested = 0;
        for (JsonElement e : markets()) {
            JsonObject market = e.getAsJsonObject();
            String type = str(market, "mktType");
            farm += "农贸市场".equals(type) ? 1 : 0;
            wholesale += "批发市场".equals(type) ? 1 : 0;
            shop += "超市".equals(type) ? 1 : 0;
            tested += results(market).size();
        }
        JsonObject statistics = new JsonObject();
        statistics.addProperty("nmsc", farm);
        statistics.addProperty("pfsc", wholesale);
        statistics.addProperty("sc", shop);
        JsonObject detect = new JsonObject();
        detect.addProperty("zs", tested);
        JsonObject o = new JsonObject();
        o.add("marketstatic", statistics);
        o.add("todaydetect", detect);
        return o;
    }

    /** Areas: each area in the order it first appears, with its markets. */
    private JsonArray byArea() {
        Map<String, JsonArray> areas = new LinkedHashMap<>();
        for (JsonElement e : markets()) {
            areas.computeIfAbsent(str(e.getAsJsonObject(), "areaname"), k -> new JsonArray()).add(summary(e.getAsJsonObject()));
        }
        JsonArray list = new JsonArray();
        areas.forEach((name, markets) -> {
            JsonObject area = new JsonObject();
            area.addProperty("areaname", name);
            area.add("deptlist", markets);
            list.add(area);
        });
        return list;
    }

    /** The markets nearest to the point, or the first ones in the data's order when the caller has no location. */
    private JsonArray nearby(String latitude, String longitude) {
        List<JsonObject> list = new ArrayList<>();
        markets().forEach(e -> list.add(e.getAsJsonObject()));
        if (latitude != null && longitude != null) {
            double lat = Double.parseDouble(latitude), lng = Double.parseDouble(longitude);
            list.sort(Comparator.comparingDouble(m -> distance(lat, lng,
                    Double.parseDouble(str(m, "latitude")), Double.parseDouble(str(m, "longitude")))));
        }
        JsonArray nearest = new JsonArray();
        list.stream().limit(NEARBY_COUNT).forEach(m -> nearest.add(summary(m)));
        return nearest;
    }

    /** Great-circle distance in metres. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** MarketDetail: its stalls (stalllist) and its figures (resultList). */
    private static JsonObject detail(JsonObject market) {
        List<String> results = results(market);
        JsonObject figures = new JsonObject();
        figures.addProperty("deptId", str(market, "deptid"));
        figures.addProperty("deptName", str(market, "deptname"));
        figures.addProperty("mktType", str(market, "mktType"));
        figures.addProperty("latitude", str(market, "latitude"));
        figures.addProperty("longitude", str(market, "longitude"));
        figures.addProperty("zs", results.size());
        figures.addProperty("hgl", passRate(results));
        JsonObject o = new JsonObject();
        o.add("stalllist", market.get("stalls").deepCopy());
        o.add("resultList", figures);
        return o;
    }
}
