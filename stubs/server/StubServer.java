/*
 * Stand-in server: it replaces the news backend (the *.portal.example hosts) and OpenWeatherMap,
 * which can't be reached here. The app reaches it through MyApplication's "news.server" setting;
 * the tests and StartApp start it on 127.0.0.1 with a free port. stub-data.json beside it is its
 * database, and every answer is computed from the request and that data.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

public class StubServer {

    private static final int PAGE_SIZE = 5;
    private static StubServer running;

    private final JsonObject db;
    private final HttpServer http;

    private StubServer() throws IOException {
        db = JsonParser.parseReader(new InputStreamReader(StubServer.class.getResourceAsStream("stub-data.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts the server once and points the app's requests at it. */
    public static synchronized StubServer start() throws IOException {
        if (running == null) {
            running = new StubServer();
        }
        System.setProperty("news.server", running.url());
        return running;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Map<String, String> p = form(ex.getRequestURI().getRawQuery());
            p.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/images/")) {
                send(ex, 200, "image/png", png(path));
                return;
            }
            JsonObject answer = answer(path, p, "http://" + ex.getRequestHeaders().getFirst("Host"));
            int code = answer.has("cod") ? answer.get("cod").getAsInt() : 200;
            send(ex, code, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private JsonObject answer(String path, Map<String, String> p, String base) {
        JsonObject out = status("success");
        switch (path) {
            case "/common_request/get_tocken": {
                JsonObject data = new JsonObject();
                data.add("free_astrology_list", db.get("astrology"));
                out.add("data", data);
                return token(out);
            }
            case "/news/cate_icons": {
                JsonArray data = new JsonArray();
                for (JsonElement e : db.getAsJsonArray("categories")) {
                    JsonObject c = e.getAsJsonObject().deepCopy();
                    c.addProperty("category_icon", base + "/images/" + c.remove("icon").getAsString());
                    data.add(c);
                }
                out.add("data", data);
                return token(out);
            }
            case "/news/home_recommended_news": {
                JsonArray stories = stories(s -> true, base);
                JsonObject data = new JsonObject();
                data.add("categories", db.get("categories"));
                data.add("head", stories.get(0));
                JsonObject group = new JsonObject();
                group.addProperty("label", "Recommended for you");
                JsonArray rows = new JsonArray();
                for (int i = 1; i < Math.min(stories.size(), 1 + PAGE_SIZE); i++) {
                    rows.add(stories.get(i));
                }
                group.add("data", rows);
                JsonArray array = new JsonArray();
                array.add(group);
                data.add("array", array);
                out.add("data", data);
                return token(out);
            }
            case "/news/recommended_news":
                return page(stories(s -> true, base), p.get("page"));
            case "/search/keyword_search":
                return page(stories(titleHas(p.get("keyword")), base), p.get("page"));
            case "/search/typing_search": {
                JsonArray data = new JsonArray();
                for (JsonElement e : stories(titleHas(p.get("keyword")), base)) {
                    JsonObject s = e.getAsJsonObject();
                    JsonObject row = new JsonObject();
                    for (String key : new String[]{"id", "title", "category_name", "alias"}) {
                        row.add(key, s.get(key));
                    }
                    data.add(row);
                }
                out.add("data", data);
                return out;
            }
            case "/tag/featured_topics":
                out.add("data", db.get("featured_topics"));
                return out;
            case "/news/trending_news_list": {
                String cat = p.getOrDefault("cate_id", "");
                if (category(cat) == null) {
                    return status("error");
                }
                out.add("data", stories(s -> s.get("category_id").getAsString().equals(cat), base));
                return out;
            }
            case "/news/news_details": {
                JsonArray found = stories(s -> s.get("id").getAsString().equals(p.get("id")), base);
                if (found.size() == 0) {
                    return status("error");
                }
                out.add("data", found.get(0));
                return out;
            }
            case "/cms/get_cms_list": {
                JsonArray data = new JsonArray();
                for (JsonElement e : db.getAsJsonArray("cms_pages")) {
                    JsonObject row = new JsonObject();
                    row.add("page_title", e.getAsJsonObject().get("page_title"));
                    data.add(row);
                }
                out.add("data", data);
                return out;
            }
            case "/cms/get_cms_detail":
                for (JsonElement e : db.getAsJsonArray("cms_pages")) {
                    if (e.getAsJsonObject().get("page_title").getAsString().equals(p.get("page_title"))) {
                        out.add("data", e);
                        return out;
                    }
                }
                return status("error");
            case "/gallery/image_gallery":
            case "/gallery/video_gallery": {
                JsonArray data = new JsonArray();
                for (JsonElement e : db.getAsJsonArray(path.substring("/gallery/".length()))) {
                    JsonObject item = e.getAsJsonObject().deepCopy();
                    item.addProperty("image", base + "/images/" + item.get("image").getAsString());
                    data.add(item);
                }
                out.add("data", data);
                return out;
            }
            case "/data/2.5/weather":
                // The appid key is never read, so requests without a valid key still get weather;
                // OpenWeatherMap itself answers 401 for a missing or invalid key.
                return weather(p.getOrDefault("q", ""), p.get("units"));
            default:
                JsonObject unknown = status("error");
                unknown.addProperty("cod", 404);
                return unknown;
        }
    }

    /** OpenWeatherMap's answer for "City,CC": the stored kelvin in the asked units. */
    private JsonObject weather(String q, String units) {
        // A city matches only as an exact "name,country" pair, ignoring case. A bare city name
        // falls through to the 404 below, whereas OpenWeatherMap also finds a city by its name
        // alone.
        for (JsonElement e : db.getAsJsonArray("cities")) {
            JsonObject c = e.getAsJsonObject();
            if (!(c.get("name").getAsString() + "," + c.get("country").getAsString()).equalsIgnoreCase(q)) {
                continue;
            }
            double kelvin = c.get("temp_k").getAsDouble();
            double temp = "metric".equals(units) ? kelvin - 273.15 : "imperial".equals(units) ? (kelvin - 273.15) * 9 / 5 + 32 : kelvin;
            // OpenWeatherMap's answer also carries coord, wind, clouds, visibility, more main
            // fields and main, description and icon in each weather entry. This one fills only
            // weather[0].id, main.temp, sys.sunrise, sys.sunset, name and cod.
            JsonObject out = new JsonObject();
            JsonObject weather = new JsonObject();
            weather.add("id", c.get("weather_id"));
            JsonArray list = new JsonArray();
            list.add(weather);
            out.add("weather", list);
            JsonObject main = new JsonObject();
            main.addProperty("temp", Math.round(temp * 100) / 100.0);
            out.add("main", main);
            JsonObject sys = new JsonObject();
            sys.add("sunrise", c.get("sunrise"));
            sys.add("sunset", c.get("sunset"));
            out.add("sys", sys);
            out.add("name", c.get("name"));
            out.addProperty("cod", 200);
            return out;
        }
        JsonObject out = new JsonObject();
        // OpenWeatherMap sends this cod as the string "404". Here it is a number, which handle
        // also uses as the HTTP status.
        out.addProperty("cod", 404);
        out.addProperty("message", "city not found");
        return out;
    }

    /** Page n (from 1) of the stories, PAGE_SIZE a page. */
    private static JsonObject page(JsonArray all, String n) {
        int from = (Integer.parseInt(n) - 1) * PAGE_SIZE;
        JsonArray data = new JsonArray();
        for (int i = Math.max(from, 0); i < Math.min(all.size(), from + PAGE_SIZE); i++) {
            data.add(all.get(i));
        }
        JsonObject out = status("success");
        out.addProperty("total_count", all.size());
        out.addProperty("continue_request", data.size() > 0);
        out.add("data", data);
        return out;
    }

    /** The stories that pass, as the app reads them, with the description kept. */
    private JsonArray stories(Predicate<JsonObject> keep, String base) {
        JsonArray out = new JsonArray();
        for (JsonElement e : db.getAsJsonArray("stories")) {
            JsonObject s = e.getAsJsonObject().deepCopy();
            if (!keep.test(s)) {
                continue;
            }
            s.addProperty("main_image", base + "/images/story-" + s.get("id").getAsString() + ".png");
            s.add("category_name", category(s.get("category_id").getAsString()).get("category_name"));
            out.add(s);
        }
        return out;
    }

    private static Predicate<JsonObject> titleHas(String keyword) {
        String k = keyword == null ? "" : keyword.toLowerCase(Locale.ROOT);
        return s -> s.get("title").getAsString().toLowerCase(Locale.ROOT).contains(k);
    }

    private JsonObject category(String id) {
        for (JsonElement e : db.getAsJsonArray("categories")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject status(String status) {
        JsonObject out = new JsonObject();
        out.addProperty("status", status);
        return out;
    }

    private static JsonObject token(JsonObject out) {
        out.addProperty("tocken", UUID.randomUUID().toString());
        return out;
    }

    /** A small PNG of one colour, taken from the name. */
    private static byte[] png(String name) throws IOException {
        BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        int rgb = name.hashCode() & 0x7f7f7f | 0x404040;
        for (int y = 0; y < 32; y++) {
            for (int x = 0; x < 32; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> out = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return out;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                out.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return out;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
