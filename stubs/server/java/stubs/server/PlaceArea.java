// Stand-in server (see StubServer): AMap's place search, which the app asks through the stand-in PoiSearch
// (com.amap.api.services.poisearch): the seeded places within a radius of a point, nearest first, narrowed by a
// keyword (in the name or address) and by categories, a page at a time.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static stubs.server.Data.str;
import static stubs.server.StubServer.ok;

class PlaceArea {
    private final Data data;

    PlaceArea(Data data) {
        this.data = data;
    }

    void register(Map<String, StubServer.Handler> routes) {
        routes.put("amap/place/around", c -> {
            String[] at = c.param("location").split(",");
            double lat = Double.parseDouble(at[0]), lng = Double.parseDouble(at[1]);
            String keyword = c.param("keywords"), types = c.param("types");
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : data.root.getAsJsonArray("places")) {
                JsonObject place = e.getAsJsonObject().deepCopy();
                double metres = CfdaArea.distance(lat, lng, place.get("latitude").getAsDouble(), place.get("longitude").getAsDouble());
                if (metres <= c.intParam("radius", 3000)
                        && (keyword == null || str(place, "name").contains(keyword) || str(place, "address").contains(keyword))
                        && (types == null || Arrays.asList(types.split("\\|")).contains(str(place, "type")))) {
                    place.addProperty("distance", Math.round(metres));
                    found.add(place);
                }
            }
            if ("distance".equals(c.param("sortrule"))) {
                found.sort(Comparator.comparingLong(p -> p.get("distance").getAsLong()));
            }
            JsonArray all = new JsonArray();
            found.forEach(all::add);
            return ok(StubServer.page(all, c.intParam("page", 1), c.intParam("offset", 20), "pois"));
        });
    }
}
