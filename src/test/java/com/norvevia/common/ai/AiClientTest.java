/*
 * Runs AiClient against an in-process HTTP server at /v1/chat/completions that records each
 * request body and Authorization header and answers with queued replies. request() starts a
 * recognition of the bytes 1, 2, 3 and waits for whichever callback fires. It turns a result into
 * its type and id and a failure into its message. The tests cover the request shape and retries
 * when the model names an id that does not exist. They also cover snapping to the nearest item and
 * the error text for each kind of failure.
 */
package com.norvevia.common.ai;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norvevia.client.config.ModConfig;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** AiClient against a local server that plays back the replies each test gives it. */
class AiClientTest {
    /**
     * Each reply is a status code and a body, both held as strings.
     */
    private final Deque<String[]> replies = new ArrayDeque<>();
    private final List<JsonObject> requests = new ArrayList<>();
    private final List<String> keys = new ArrayList<>();
    private HttpServer server;
    private ModConfig cfg;

    @BeforeEach
    void start() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/v1/chat/completions", exchange -> {
            requests.add(JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(),
                    StandardCharsets.UTF_8)).getAsJsonObject());
            keys.add(exchange.getRequestHeaders().getFirst("Authorization"));
            // Replies are used in order, but the last one stays queued and is repeated, so one
            // queued answer serves every retry.
            String[] reply = replies.size() > 1 ? replies.poll() : replies.peek();
            byte[] body = reply[1].getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(Integer.parseInt(reply[0]), body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        cfg = new ModConfig();
        // The base address ends in a slash, yet the requests still reach the handler.
        cfg.apiUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/v1/";
        cfg.apiKey = "secret";
    }

    @AfterEach
    void stop() {
        server.stop(0);
    }

    private void answer(int status, String body) {
        replies.add(new String[] {String.valueOf(status), body});
    }

    private void answerId(String type, String id) {
        JsonObject msg = new JsonObject();
        msg.addProperty("content", "{\"type\":\"" + type + "\",\"id\":\"" + id + "\"}");
        answer(200, "{\"choices\":[{\"message\":" + msg + "}]}");
    }

    /** The result's "type id", or "error: message". */
    private String request() throws Exception {
        CompletableFuture<String> done = new CompletableFuture<>();
        // The ten-second wait ends the test with a timeout if neither callback fires.
        AiClient.requestItem(new byte[] {1, 2, 3}, cfg, r -> done.complete(r.type + " " + r.id),
                e -> done.complete("error: " + e), null);
        return done.get(10, TimeUnit.SECONDS);
    }

    @Test
    void realIdIsAcceptedAtTheFirstCall() throws Exception {
        cfg.recognizeMobs = true;
        answerId("item", "minecraft:diamond");
        assertEquals("item minecraft:diamond", request());
        assertEquals(1, requests.size());
        assertEquals("Bearer secret", keys.get(0));
        JsonObject body = requests.get(0);
        assertEquals("gpt-4o-mini", body.get("model").getAsString());
        assertEquals(cfg.systemPrompt, body.getAsJsonArray("messages").get(0).getAsJsonObject().get("content").getAsString());
        var parts = body.getAsJsonArray("messages").get(1).getAsJsonObject().getAsJsonArray("content");
        assertTrue(parts.get(0).getAsJsonObject().get("text").getAsString().contains("Allowed categories (choose exactly ONE): item, mob."));
        // The bytes 1, 2, 3 encode to AQID in base64, so the image goes inline as a PNG data URL.
        assertEquals("data:image/png;base64,AQID", parts.get(1).getAsJsonObject().getAsJsonObject("image_url").get("url").getAsString());
    }

    @Test
    void nonexistentIdIsRetriedThenSnappedToTheClosestItem() throws Exception {
        // With one repeated wrong answer, the misspelled id is replaced by the nearest real item
        // after two retries, three requests in all, and the retry text quotes the bad id.
        answerId("item", "minecraft:diamond_swordd");
        assertEquals("item minecraft:diamond_sword", request());
        assertEquals(3, requests.size());
        assertTrue(requests.get(1).toString().contains("Your previous answer \\\"minecraft:diamond_swordd\\\" is NOT"));
    }

    @Test
    void idsThatStayUnrealEndInAnError() throws Exception {
        // A wrong id too far from any item ends in an error. In the second half, the first two
        // answers are used up and the third, a creeper, is accepted on the third request.
        answerId("item", "minecraft:spaceship");
        assertEquals("error: AI 没能识别出真实存在的物品：minecraft:spaceship", request());
        requests.clear();
        replies.clear();
        answerId("mob", "minecraft:dragonfly");
        answerId("mob", "minecraft:player");
        answerId("mob", "minecraft:creeper");
        assertEquals("mob minecraft:creeper", request());
        assertEquals(3, requests.size());
    }

    @Test
    void failuresAreExplained() throws Exception {
        // A blank key fails before any request is sent, which is why the three later cases account
        // for all three recorded requests.
        cfg.apiKey = " ";
        assertEquals("error: API key is empty - set it in Settings", request());
        assertTrue(requests.isEmpty());
        cfg.apiKey = "secret";

        answer(401, "{}");
        assertTrue(request().startsWith("error: 密钥无效或无权限（HTTP 401）"));
        replies.clear();
        answer(200, "{\"success\":false,\"code\":1001,\"msg\":\"bad key\"}");
        assertEquals("error: 接口报错：1001 bad key，请检查 API 地址是否正确", request());
        replies.clear();
        answer(200, "{\"choices\":[{\"message\":{\"content\":\"I really cannot tell you\"}}]}");
        assertEquals("error: 模型没给出有效ID，它回复的是：「I really cannot tell you」", request());
        assertEquals(3, requests.size());
    }
}
