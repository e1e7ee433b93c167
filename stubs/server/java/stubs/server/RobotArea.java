// Stand-in server (see StubServer): the "Xiaojin" chatbot (notices, skills, answers from the server's data, the
// chat records of each device), the upload token, and the image service the app reaches under aipBaseUrl (an
// access token, then a portrait made anime-like or a picture given a style: the uploaded picture, worked on).
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Map;
import java.util.UUID;
import javax.imageio.ImageIO;

import static stubs.server.Data.num;
import static stubs.server.Data.str;
import static stubs.server.StubServer.fail;
import static stubs.server.StubServer.ok;

class RobotArea {
    /** ChatbotMsg.type of a record: 1 the robot, 2 the user. */
    private static final int ROBOT = 1, USER = 2;

    private final Data data;

    RobotArea(Data data) {
        this.data = data;
    }

    void register(Map<String, StubServer.Handler> routes) {
        // The news notice at the top of the chat: a page of the recommended news' titles.
        routes.put("robot/listRobotNews", c -> {
            JsonArray titles = new JsonArray();
            for (JsonElement e : data.root.getAsJsonArray("news")) {
                JsonObject n = e.getAsJsonObject();
                if (n.getAsJsonArray("channels").contains(new com.google.gson.JsonPrimitive(1)) && n.has("news_digest")) {
                    JsonObject notice = new JsonObject();
                    notice.addProperty("news_id", str(n, "news_id"));
                    notice.addProperty("news_type", num(n, "news_type"));
                    notice.addProperty("title", str(n, "title"));
                    titles.add(notice);
                }
            }
            JsonObject msg = new JsonObject();
            msg.addProperty("type", 0);
            msg.add("news_info", StubServer.page(titles, c.intParam("pageNumber", 1), c.intParam("pageSize", 5), "list").get("list"));
            return ok(msg);
        });
        routes.put("baiduRobot/getBaiduRobotSkills", c -> ok(robot().get("skills")));
        // robot_type 1: a typed question in query, 3: a recording (audio_url, audio_duration) and its recognised text.
        routes.put("baiduRobot/chatToRobot", c -> {
            String device = c.param("device_id");
            String query = c.param("query");
            if (device == null || query == null && c.param("audio_url") == null) {
                return fail("请输入问题");
            }
            JsonObject question = record(device, USER);
            question.addProperty("content", query);
            question.addProperty("audio_url", c.param("audio_url"));
            question.addProperty("audio_duration", c.intParam("audio_duration", 0));
            JsonObject answer = record(device, ROBOT);
            answer(answer, query == null ? "" : query);
            answer.addProperty("session_id", c.param("session_id") != null ? c.param("session_id") : UUID.randomUUID().toString());
            return ok(answer);
        });
        // A page of the device's records before robot_id (0: from the newest), newest first.
        routes.put("robot/listRobotChatrecord", c -> {
            JsonArray records = data.robotRecords.getOrDefault(c.param("device_id"), new JsonArray());
            long before = c.param("robot_id") == null ? 0 : Long.parseLong(c.param("robot_id"));
            JsonArray page = new JsonArray();
            for (int i = records.size() - 1; i >= 0 && page.size() < c.intParam("pageSize", 20); i--) {
                if (before == 0 || records.get(i).getAsJsonObject().get("robot_id").getAsLong() < before) {
                    page.add(records.get(i));
                }
            }
            return ok(page);
        });
        // A step of the picture conversation, kept in the device's records (identify_image_type 1: the upload
        // prompt, 2: the style menu).
        routes.put("baiduRobot/saveRobotIdentifyImagesHistory", c -> {
            if (c.param("device_id") == null) {
                return fail("缺少设备号");
            }
            JsonObject step = record(c.param("device_id"), c.intParam("type", ROBOT));
            step.addProperty("content", c.param("content"));
            step.addProperty("image_url", c.param("image_url"));
            step.addProperty("identify_image_type", c.intParam("identify_image_type", 0));
            return ok(null);
        });
        // The image service answers in its own shape: no envelope, errors as error / error_code.
        routes.put("oauth/2.0/token", c -> {
            if (!"client_credentials".equals(c.param("grant_type")) || c.param("client_id") == null) {
                JsonObject error = new JsonObject();
                error.addProperty("error", "invalid_client");
                error.addProperty("error_description", "unknown client id");
                return error;
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            data.aipTokens.add(token);
            JsonObject o = new JsonObject();
            o.addProperty("access_token", token);
            o.addProperty("refresh_token", UUID.randomUUID().toString().replace("-", ""));
            o.addProperty("expires_in", 2592000);
            o.addProperty("scope", "brain_image_process");
            o.addProperty("session_key", "");
            o.addProperty("session_secret", "");
            return o;
        });
        routes.put("rest/2.0/image-process/v1/selfie_anime", c -> processImage(c, null));
        routes.put("rest/2.0/image-process/v1/style_trans", c -> processImage(c, c.param("option") == null ? "" : c.param("option")));
    }

    private JsonObject robot() {
        return data.root.getAsJsonObject("robot");
    }

    /** A new record of the device, added to its chat records with the next robot_id. */
    private JsonObject record(String device, int type) {
        JsonObject r = new JsonObject();
        r.addProperty("robot_id", data.nextRobotId++);
        r.addProperty("type", type);
        r.addProperty("created_at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        data.robotRecords.computeIfAbsent(device, d -> new JsonArray()).add(r);
        return r;
    }

    /**
     * The answer to a question: the weather for a weather question, else the first seeded answer whose keyword the
     * question holds, else the news whose titles hold the question, else the fallback.
     */
    private void answer(JsonObject answer, String query) {
        if (query.contains("天气")) {
            JsonObject weather = data.root.getAsJsonObject("weather");
            answer.addProperty("content", "今天" + str(weather, "weather_status") + "，" + num(weather, "temperature") + "℃，"
                    + str(weather, "wind_direction") + str(weather, "wind_power") + "，湿度" + str(weather, "humidity") + "。");
            return;
        }
        for (JsonElement e : robot().getAsJsonArray("answers")) {
            if (query.contains(str(e.getAsJsonObject(), "keyword"))) {
                answer.addProperty("content", str(e.getAsJsonObject(), "answer"));
                return;
            }
        }
        JsonArray found = new JsonArray();
        for (JsonElement e : data.root.getAsJsonArray("news")) {
            String title = str(e.getAsJsonObject(), "title");
            if (!query.isEmpty() && title.contains(query)) {
                JsonObject item = new JsonObject();
                for (String field : new String[]{"news_id", "news_type", "title", "cover_img_url", "published_at"}) {
                    item.add(field, e.getAsJsonObject().get(field));
                }
                found.add(item);
            }
        }
        if (found.size() > 0) {
            answer.add("news_data", found);
        } else {
            answer.addProperty("content", str(robot(), "fallback"));
        }
    }

    /** The picture in the form field "image" (Base64), worked on: posterised (anime) or given the named style. */
    private JsonObject processImage(StubServer.Call c, String style) throws Exception {
        JsonObject error = new JsonObject();
        if (!data.aipTokens.contains(c.param("access_token"))) {
            error.addProperty("error_code", 110);
            error.addProperty("error_msg", "Access token invalid or no longer valid");
            return error;
        }
        BufferedImage image = c.param("image") == null ? null
                : ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(c.param("image"))));
        if (image == null) {
            error.addProperty("error_code", 216201);
            error.addProperty("error_msg", "image format error");
            return error;
        }
        int tint = style == null ? 0 : style.hashCode() & 0xffffff;
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int rgb = image.getRGB(x, y);
                int r = rgb >> 16 & 0xff, g = rgb >> 8 & 0xff, b = rgb & 0xff;
                if (style == null) {
                    r = r & 0xc0 | 0x20;
                    g = g & 0xc0 | 0x20;
                    b = b & 0xc0 | 0x20;
                } else {
                    int grey = (r * 30 + g * 59 + b * 11) / 100;
                    r = (grey + (tint >> 16 & 0xff)) / 2;
                    g = (grey + (tint >> 8 & 0xff)) / 2;
                    b = (grey + (tint & 0xff)) / 2;
                }
                image.setRGB(x, y, 0xff000000 | r << 16 | g << 8 | b);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        JsonObject result = new JsonObject();
        result.addProperty("log_id", String.valueOf(System.nanoTime()));
        result.addProperty("image", Base64.getEncoder().encodeToString(out.toByteArray()));
        return result;
    }
}
