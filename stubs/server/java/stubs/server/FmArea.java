// Stand-in server (see StubServer): the FM audio module's endpoints ("ningting/..." in the envelope
// {status, msg, data} with status 0 for success, and "fm/getAlbumList" in the app's {code, msg, data}): the FM home,
// albums and their tracks, the reader's list, events and their audios, text albums and their texts, and the
// mini-program code drawn as a QR image.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import javax.imageio.ImageIO;

import static stubs.server.Data.find;
import static stubs.server.Data.num;
import static stubs.server.Data.str;
import static stubs.server.StubServer.ok;

class FmArea {
    private final Data data;

    FmArea(Data data) {
        this.data = data;
    }

    void register(Map<String, StubServer.Handler> routes) {
        routes.put("ningting/api/home/detail", c -> fmOk(fm().get("home")));
        routes.put("ningting/api/reader/top", c -> {
            JsonObject top = new JsonObject();
            top.add("topList", fm().get("readerTop"));
            return fmOk(top);
        });
        routes.put("ningting/api/reader/audio", c -> fmOk(listPage(audios(a -> true, false, c.param("searchKey")), c)));
        routes.put("fm/getAlbumList", c -> {
            JsonArray albums = new JsonArray();
            for (JsonElement a : fm().getAsJsonArray("albums")) {
                albums.add(album(a.getAsJsonObject(), false));
            }
            return ok(albums);
        });
        routes.put("ningting/api/album/page", c -> {
            JsonArray list = new JsonArray();
            for (JsonObject a : pinned(fm().getAsJsonArray("albums"), "fmAlbumId", values(c, "topAlbumIdList"))) {
                JsonObject item = new JsonObject();
                item.addProperty("fmAlbumId", str(a, "fmAlbumId"));
                item.addProperty("albumName", str(a, "albumName"));
                item.addProperty("coverImage", str(a, "coverImage"));
                item.addProperty("imageUrl", str(a, "coverImage"));
                item.addProperty("contentType", 1);
                item.add("audioList", latest(tracks(str(a, "fmAlbumId")), 3));
                list.add(item);
            }
            return fmOk(pageT(list, c));
        });
        routes.put("ningting/api/album", c -> {
            JsonObject a = find(fm().getAsJsonArray("albums"), "fmAlbumId", c.param("fmAlbumId"));
            return a == null ? fmFail("专辑不存在或已下架") : fmOk(album(a, true));
        });
        routes.put("ningting/api/audio/detail", c -> {
            JsonObject audio = find(fm().getAsJsonArray("audios"), "songId", c.param("fmAudioId"));
            return audio == null ? fmFail("音频不存在或已下架") : fmOk(audio);
        });
        // orderType 0: newest first, 1: oldest first.
        routes.put("ningting/api/audio/layout/page", c -> {
            String layoutId = c.param("layoutId");
            JsonArray list = new JsonArray();
            for (JsonElement e : audios(a -> layoutId != null && layoutId.equals(str(a, "layoutId")), c.intParam("orderType", 0) == 1, null)) {
                JsonObject a = e.getAsJsonObject();
                JsonObject item = new JsonObject();
                item.addProperty("fmAudioId", str(a, "songId"));
                item.addProperty("audioName", str(a, "songName"));
                item.addProperty("coverImage", str(a, "songCover"));
                item.addProperty("duration", num(a, "duration"));
                item.addProperty("publishedAt", str(a, "publishedAt"));
                item.addProperty("reader", str(a, "artist"));
                list.add(item);
            }
            return fmOk(pageT(list, c));
        });
        routes.put("ningting/api/activity/page", c -> {
            JsonArray list = new JsonArray();
            for (JsonElement a : fm().getAsJsonArray("activities")) {
                list.add(activity(a.getAsJsonObject(), false));
            }
            return fmOk(listPage(list, c));
        });
        routes.put("ningting/api/activity/detail", c -> {
            JsonObject a = find(fm().getAsJsonArray("activities"), "fmActivityId", c.param("activityId"));
            return a == null ? fmFail("活动不存在或已结束") : fmOk(activity(a, true));
        });
        // The event that a reading text belongs to: ningting/api/activity/{readTextId}.
        routes.put("ningting/api/activity/*", c -> {
            String readTextId = last(c);
            for (JsonElement a : fm().getAsJsonArray("activities")) {
                for (JsonElement id : a.getAsJsonObject().getAsJsonArray("readTextIds")) {
                    if (id.getAsString().equals(readTextId)) {
                        return fmOk(activity(a.getAsJsonObject(), true));
                    }
                }
            }
            return fmFail("该文稿没有关联的活动");
        });
        // sort 0: newest first, 1: oldest first; searchKey filters by title or reader.
        routes.put("ningting/api/audio/activity/page", c -> {
            String id = c.param("fmActivityId");
            return fmOk(listPage(audios(a -> id != null && id.equals(str(a, "activityId")), c.intParam("sort", 0) == 1, c.param("searchKey")), c));
        });
        routes.put("ningting/fm/fmTextAlbum/api/page", c -> {
            JsonArray list = new JsonArray();
            for (JsonObject t : pinned(fm().getAsJsonArray("textAlbums"), "textAlbumId", values(c, "topIdList"))) {
                list.add(textAlbum(t));
            }
            return fmOk(pageT(list, c));
        });
        routes.put("ningting/fm/fmTextAlbum/api/detail/*", c -> {
            JsonObject t = find(fm().getAsJsonArray("textAlbums"), "textAlbumId", last(c));
            return t == null ? fmFail("专辑不存在或已下架") : fmOk(textAlbum(t));
        });
        routes.put("ningting/api/readtext/page", c -> fmOk(pageT(texts(c.param("textAlbumId")), c)));
        // The code of a page to share (type 1 track, 2 event, 3 album, 4 text album), as a Base64 PNG.
        routes.put("ningting/api/mini/wxacode", c -> {
            String id = c.param("id");
            return id == null ? fmFail("参数错误") : fmOk(qrCode("pages/share?type=" + c.intParam("type", 1) + "&id=" + id));
        });
    }

    private JsonObject fm() {
        return data.root.getAsJsonObject("fm");
    }

    static JsonObject fmOk(Object payload) {
        JsonObject o = new JsonObject();
        o.addProperty("status", 0);
        o.addProperty("msg", "success");
        o.add("data", StubServer.GSON.toJsonTree(payload));
        return o;
    }

    static JsonObject fmFail(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("status", 1);
        o.addProperty("msg", msg);
        return o;
    }

    /** The last segment of the call's path: the id of a "name/{id}" endpoint. */
    private static String last(StubServer.Call c) {
        String path = c.exchange.getRequestURI().getPath();
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** Every value of a query parameter that the app repeats for a list ("a=1&a=2"). */
    private static List<String> values(StubServer.Call c, String name) throws Exception {
        List<String> values = new ArrayList<>();
        String query = c.exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                values.add(URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8"));
            }
        }
        return values;
    }

    /** The items whose ids are named come first, in the order named; then the others, as they stand. */
    private static List<JsonObject> pinned(JsonArray all, String idField, List<String> ids) {
        List<JsonObject> list = new ArrayList<>();
        for (String id : ids) {
            JsonObject item = find(all, idField, id);
            if (item != null) {
                list.add(item);
            }
        }
        for (JsonElement e : all) {
            if (!list.contains(e.getAsJsonObject())) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    /** The audios that pass the filter and contain the search key in their title or reader, by publishing date. */
    private JsonArray audios(Predicate<JsonObject> filter, boolean oldestFirst, String searchKey) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : fm().getAsJsonArray("audios")) {
            JsonObject a = e.getAsJsonObject();
            if (filter.test(a) && (searchKey == null || str(a, "songName").contains(searchKey) || str(a, "artist").contains(searchKey))) {
                list.add(a);
            }
        }
        Comparator<JsonObject> byDate = Comparator.comparing(a -> str(a, "publishedAt"));
        list.sort(oldestFirst ? byDate : byDate.reversed());
        JsonArray array = new JsonArray();
        list.forEach(array::add);
        return array;
    }

    /** An album's tracks in episode order. */
    private JsonArray tracks(String albumId) {
        return audios(a -> albumId.equals(str(a, "fmAlbumId")), true, null);
    }

    private static JsonArray latest(JsonArray tracks, int count) {
        JsonArray list = new JsonArray();
        for (int i = tracks.size() - 1; i >= 0 && list.size() < count; i--) {
            list.add(tracks.get(i));
        }
        return list;
    }

    /** An album with its track count, and all its tracks (the detail) or its newest two (the list). */
    private JsonObject album(JsonObject a, boolean detail) {
        JsonObject album = a.deepCopy();
        JsonArray tracks = tracks(str(a, "fmAlbumId"));
        album.addProperty("audioCount", tracks.size());
        if (detail) {
            album.add("fmAudioItemDTOS", tracks);
            album.addProperty("latestAudioPublishTime", tracks.size() == 0 ? "" : str(tracks.get(tracks.size() - 1).getAsJsonObject(), "publishedAt"));
        } else {
            album.add("fmAudioVoList", latest(tracks, 2));
        }
        return album;
    }

    private JsonObject activity(JsonObject a, boolean withAudios) {
        JsonObject activity = a.deepCopy();
        activity.remove("readTextIds");
        if (withAudios) {
            String id = str(a, "fmActivityId");
            activity.add("fmAudioItemDTOS", audios(x -> id.equals(str(x, "activityId")), false, null));
        }
        return activity;
    }

    private JsonArray texts(String textAlbumId) {
        JsonArray list = new JsonArray();
        for (JsonElement e : fm().getAsJsonArray("readTexts")) {
            if (str(e.getAsJsonObject(), "textAlbumId").equals(textAlbumId)) {
                list.add(e);
            }
        }
        return list;
    }

    private JsonObject textAlbum(JsonObject t) {
        JsonObject album = t.deepCopy();
        JsonArray texts = texts(str(t, "textAlbumId"));
        album.addProperty("textCount", texts.size());
        album.add("readTextList", texts);
        return album;
    }

    /** A "ningting" page: {hasNextPage, isFirstPage, isLastPage, list, total}, pageNum 1-based, length items. */
    private static JsonObject pageT(Iterable<? extends JsonElement> all, StubServer.Call c) {
        JsonArray array = new JsonArray();
        all.forEach(array::add);
        JsonObject page = listPage(array, c);
        int pageNum = c.intParam("pageNum", 1);
        page.addProperty("isFirstPage", pageNum == 1);
        page.addProperty("isLastPage", !page.get("hasNextPage").getAsBoolean());
        page.addProperty("total", array.size());
        return page;
    }

    /** One page of a list as {list, hasNextPage}. */
    private static JsonObject listPage(JsonArray all, StubServer.Call c) {
        int pageNum = c.intParam("pageNum", 1), length = c.intParam("length", 10);
        JsonObject page = StubServer.page(all, pageNum, length, "list");
        page.addProperty("hasNextPage", pageNum * length < all.size());
        page.remove("allPageNum");
        return page;
    }

    private static String qrCode(String text) throws Exception {
        // The image is a standard QR code of the share path, drawn here; WeChat's own mini-program
        // codes (wxacode) are round codes that WeChat's servers draw and that only WeChat scans.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < matrix.getWidth(); x++) {
            for (int y = 0; y < matrix.getHeight(); y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }
}
