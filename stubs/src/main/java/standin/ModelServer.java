// Stand-in for an OpenAI-compatible vision model server, not a model: it names the drawing's dominant colour.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * POST /v1/chat/completions on 127.0.0.1, for the Bearer key given on the command line (usage: PORT KEY).
 * The most frequent non-white colour of the drawing, matched to the nearest colour below, names an item,
 * or a mob or structure when only those categories are allowed.
 */
public final class ModelServer {
    private static final String[] ANSWERS = {
            "0,0,0 coal wither_skeleton ancient_city",
            "255,255,255 snowball snow_golem igloo",
            "255,0,0 red_wool mooshroom fortress",
            "255,140,0 pumpkin fox bastion_remnant",
            "255,255,0 gold_ingot bee desert_pyramid",
            "0,200,0 emerald creeper jungle_pyramid",
            "0,200,200 diamond squid monument",
            "0,80,255 lapis_lazuli dolphin shipwreck",
            "140,0,220 amethyst_shard shulker end_city",
            "150,150,150 iron_ingot iron_golem pillager_outpost",
            "120,80,40 oak_log cow village_plains",
            "255,120,200 pink_wool pig trail_ruins"
    };
    private static final Pattern CATEGORIES = Pattern.compile("Allowed categories \\(choose exactly ONE\\): ([a-z, ]+)\\.");

    private ModelServer() {}

    public static HttpServer start(int port, String key) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try (exchange) {
                if (!exchange.getRequestURI().getPath().equals("/v1/chat/completions")
                        || !exchange.getRequestMethod().equals("POST")) {
                    reply(exchange, 404, "{\"error\":{\"message\":\"not found\"}}");
                } else if (!("Bearer " + key).equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                    reply(exchange, 401, "{\"error\":{\"message\":\"invalid api key\"}}");
                } else {
                    reply(exchange, 200, answer(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
                }
            }
        });
        server.start();
        return server;
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
    }

    private static String answer(String request) throws IOException {
        String categories = "item";
        BufferedImage drawing = null;
        // The request's model, temperature and other options are ignored, and a message whose
        // content is a plain string, which the OpenAI API accepts, is skipped.
        for (JsonElement message : JsonParser.parseString(request).getAsJsonObject().getAsJsonArray("messages")) {
            JsonElement content = message.getAsJsonObject().get("content");
            if (!content.isJsonArray()) continue;
            for (JsonElement part : content.getAsJsonArray()) {
                JsonObject p = part.getAsJsonObject();
                if (p.has("text")) {
                    Matcher m = CATEGORIES.matcher(p.get("text").getAsString());
                    if (m.find()) categories = m.group(1);
                } else if (p.has("image_url")) {
                    String url = p.getAsJsonObject("image_url").get("url").getAsString();
                    // Only a data URL is read, by decoding what follows the first comma as Base64;
                    // an http image URL, which the OpenAI API fetches, is not fetched here.
                    drawing = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(url.substring(url.indexOf(",") + 1))));
                }
            }
        }
        String[] answer = ANSWERS[nearest(dominantColour(drawing))].split(" ");
        String type = categories.contains("item") ? "item" : categories.contains("mob") ? "mob" : "structure";
        String id = answer[type.equals("item") ? 1 : type.equals("mob") ? 2 : 3];
        JsonObject msg = new JsonObject();
        msg.addProperty("role", "assistant");
        msg.addProperty("content", "{\"type\":\"" + type + "\",\"id\":\"minecraft:" + id + "\"}");
        JsonObject choice = new JsonObject();
        choice.addProperty("index", 0);
        choice.add("message", msg);
        choice.addProperty("finish_reason", "stop");
        // The reply holds only choices; an OpenAI chat completion also carries id, object,
        // created, model and usage, which this server leaves out.
        JsonObject body = new JsonObject();
        body.add("choices", new JsonArray());
        body.getAsJsonArray("choices").add(choice);
        return body.toString();
    }

    /** The most frequent colour other than white; white for a blank or missing drawing. */
    private static int dominantColour(BufferedImage image) {
        Map<Integer, Integer> counts = new HashMap<>();
        if (image != null) {
            for (int y = 0; y < image.getHeight(); y++) {
                for (int x = 0; x < image.getWidth(); x++) {
                    int rgb = image.getRGB(x, y) & 0xFFFFFF;
                    if (rgb != 0xFFFFFF) counts.merge(rgb, 1, Integer::sum);
                }
            }
        }
        return counts.entrySet().stream().max(Map.Entry.comparingByValue()).map(Map.Entry::getKey).orElse(0xFFFFFF);
    }

    private static int nearest(int rgb) {
        int best = 0;
        long bestDistance = Long.MAX_VALUE;
        for (int i = 0; i < ANSWERS.length; i++) {
            String[] c = ANSWERS[i].split(" ")[0].split(",");
            long dr = Integer.parseInt(c[0]) - (rgb >> 16 & 0xFF);
            long dg = Integer.parseInt(c[1]) - (rgb >> 8 & 0xFF);
            long db = Integer.parseInt(c[2]) - (rgb & 0xFF);
            long distance = dr * dr + dg * dg + db * db;
            if (distance < bestDistance) {
                best = i;
                bestDistance = distance;
            }
        }
        return best;
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), args[1]);
        System.out.println("model stand-in listening on http://127.0.0.1:" + args[0] + "/v1");
    }
}
