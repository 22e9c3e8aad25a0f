/*
 * Runs vision-model recognition of a PNG drawing on a background task and reports the outcome
 * through one of two callbacks. requestItem checks the key, normalizes the endpoint, then loops:
 * buildBody and buildInstruction assemble a chat request, AiResult.parse extracts type and id from
 * the reply, and isValid checks that id against the game registries or ItemResolver. An id that
 * fails the check is quoted back in the next attempt's instruction so the model picks another.
 * After MAX_ATTEMPTS failed checks, an item-typed id is snapped to the closest real item; every
 * result or error is handed to the caller through run.
 */
package com.norvevia.common.ai;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norvevia.client.config.ModConfig;
import com.norvevia.common.ItemResolver;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.function.Consumer;

import net.minecraft.class_1299;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sends the drawing to an OpenAI-compatible vision chat endpoint asynchronously.
 *
 * <p>The returned id is checked for existence; a nonexistent id is fed back to the
 * model and the request retried, up to {@link #MAX_ATTEMPTS} times. After that the
 * closest real item is used if one can be found.
 *
 * One-line JSON format: {"type":"item|mob|structure", "id":"minecraft:xxx"}
 */
public final class AiClient {

    private static final Logger LOGGER = LoggerFactory.getLogger("norvevia-ai");
    /**
     * One client shared by every request; each attempt builds its own HttpRequest, so no per-call
     * state lives here.
     */
    private static final HttpClient HTTP = HttpClient.newHttpClient();

    /** Max attempts to obtain a REAL, existing item (initial + retries on hallucination). */
    private static final int MAX_ATTEMPTS = 3;

    private AiClient() {
    }

    /**
     * Returns at once: the work runs in CompletableFuture.runAsync without an executor, so it uses
     * the common pool, and the HTTP calls below block that pool thread. Failures, including a null
     * pngBytes or cfg, surface as exceptions caught at the end of the lambda and reach onError,
     * not the caller.
     */
    public static void requestItem(byte[] pngBytes, ModConfig cfg,
                                   Consumer<AiResult> onResult, Consumer<String> onError,
                                   Executor callbackExecutor) {
        CompletableFuture.runAsync(() -> {
            try {
                // A null key counts as empty; the trimmed key is what goes into the Authorization
                // header.
                String key = cfg.apiKey == null ? "" : cfg.apiKey.trim();
                if (key.isEmpty()) {
                    throw new IllegalStateException("API key is empty - set it in Settings");
                }
                String base64 = Base64.getEncoder().encodeToString(pngBytes);
                // Never empty, because allowedCategories falls back to "item"; the same list
                // shapes the prompt and gives AiResult.parse its default type.
                List<String> cats = cfg.allowedCategories();

                // Resolve the endpoint. Avoid doubling a trailing slash and
                // tolerate users who paste the full .../chat/completions URL.
                String base = cfg.apiUrl == null ? "" : cfg.apiUrl.trim();
                while (base.endsWith("/")) base = base.substring(0, base.length() - 1);
                String endpoint = base.endsWith("/chat/completions") ? base : base + "/chat/completions";

                // Carried across iterations: null on the first attempt, so its instruction has no
                // feedback; later, only the most recent rejected id is quoted, not earlier ones.
                String hallucinated = null; // a nonexistent id we must not repeat
                String hallucinatedType = null;
                for (int attempt = 1; attempt <= MAX_ATTEMPTS; attempt++) {
                    String body = buildBody(cfg, base64, cats, hallucinated);

                    // Each attempt may wait up to 180 seconds, so the three attempts can block for
                    // about nine minutes in the worst case.
                    HttpRequest req = HttpRequest.newBuilder()
                            .uri(URI.create(endpoint))
                            .timeout(Duration.ofSeconds(180))
                            .header("Content-Type", "application/json")
                            .header("Authorization", "Bearer " + key)
                            .POST(HttpRequest.BodyPublishers.ofString(body, StandardCharsets.UTF_8))
                            .build();

                    HttpResponse<String> resp = HTTP.send(req, HttpResponse.BodyHandlers.ofString());
                    // Any non-2xx status ends the whole request at once; no status, 429 included,
                    // leads to another attempt.
                    if (resp.statusCode() < 200 || resp.statusCode() >= 300) {
                        throw new RuntimeException(httpHint(resp.statusCode())
                                + "：请检查设置里的 API URL / 模型 / 密钥，或换更快的模型");
                    }
                    AiResult result = AiResult.parse(resp.body(), cats);
                    // A null id means neither the JSON path nor the free-text fallback found
                    // anything; this also aborts instead of retrying, unlike an id that fails
                    // isValid.
                    if (result.id == null) {
                        LOGGER.warn("Model returned no usable id. endpoint={} body={}", endpoint, resp.body());
                        // A gateway HTTP 200 with {"success":false,...}: report the
                        // real reason, not "empty reply".
                        String apiMsg = extractApiMessage(resp.body());
                        // Checked only after parsing failed, so a gateway that returns HTTP 200
                        // with an error object gets its own message instead of the generic
                        // empty-reply one.
                        if (apiMsg != null) {
                            throw new RuntimeException("接口报错：" + apiMsg
                                    + "，请检查 API 地址是否正确");
                        }
                        // Whitespace runs collapse to single spaces so a multi-line reply fits one
                        // message line; a 200-character reply is cut to its first 120 characters
                        // plus an ellipsis.
                        String shown = result.rawText == null ? "" : result.rawText.replaceAll("\\s+", " ").trim();
                        if (shown.length() > 120) shown = shown.substring(0, 120) + "…";
                        if (shown.isEmpty()) shown = "（模型回复为空）";
                        throw new RuntimeException("模型没给出有效ID，它回复的是：「" + shown + "」");
                    }

                    // Structure ids pass whenever the id is non-blank, so only item and mob
                    // results can lead to another attempt.
                    if (isValid(result.type, result.id)) {
                        // Existing vanilla item / entity / structure: accept.
                        run(callbackExecutor, () -> onResult.accept(result));
                        return;
                    }

                    // Nonexistent id: make the AI pick a DIFFERENT one and retry.
                    hallucinated = result.id;
                    hallucinatedType = result.type;
                    LOGGER.warn("Model returned non-existent {} id '{}' (attempt {}/{})",
                            result.type, hallucinated, attempt, MAX_ATTEMPTS);
                }

                // Out of retries: try to salvage one REAL item from the last invalid
                // id; only error out if even that fails.
                String nearest = "item".equals(hallucinatedType)
                        ? ItemResolver.closestItemId(hallucinated) : null;
                // Snapping applies only when the last rejected id was typed as an item; a rejected
                // mob id goes straight to onError.
                if (nearest != null) {
                    LOGGER.warn("Using closest real item '{}' for hallucinated '{}'", nearest, hallucinated);
                    // The snapped result has an empty rawText because it did not come from the
                    // model's reply.
                    AiResult snapped = AiResult.of("item", nearest, "");
                    run(callbackExecutor, () -> onResult.accept(snapped));
                    return;
                }
                // Copied into a final local because hallucinated is reassigned in the loop and
                // cannot be captured by the lambda.
                final String finalHallucinated = hallucinated;
                run(callbackExecutor, () -> onError.accept(
                        "AI 没能识别出真实存在的物品：" + finalHallucinated));
            } catch (Exception e) {
                LOGGER.warn("AI request failed", e);
                // Some exceptions carry no message, so the class's simple name is shown instead of
                // null.
                String msg = e.getMessage() == null ? e.getClass().getSimpleName() : e.getMessage();
                run(callbackExecutor, () -> onError.accept(msg));
            }
        });
    }

    /**
     * With a null executor the callback runs directly on the background thread that did the
     * request.
     */
    private static void run(Executor ex, Runnable r) {
        if (ex != null) ex.execute(r);
        else r.run();
    }

    /**
     * Existence check by category:
     *  - item:      resolvable through ItemResolver
     *  - mob:       a registered entity type
     *  - structure: any non-blank id (no client-side structure registry)
     */
    private static boolean isValid(String type, String id) {
        // A null type is treated as "item", so untyped ids are checked with ItemResolver.
        if (id == null || id.isBlank()) return false;
        String t = type == null ? "item" : type;

        if (t.equals("mob")) {
            // method_12829 returning null marks an id that cannot be parsed; that counts as
            // invalid instead of letting an exception reach the catch block.
            class_2960 eid = class_2960.method_12829(id);
            if (eid == null) return false;
            // The entity type must be present in class_7923.field_41177 and must not be
            // class_1299.field_6097.
            class_1299<?> et = class_7923.field_41177.method_17966(eid).orElse(null);
            return et != null && et != class_1299.field_6097;
        }
        if (t.equals("structure")) {
            // No reliable client registry for structures; accept any non-empty id.
            return true;
        }
        // item / block default
        return ItemResolver.getItem(id) != null;
    }

    /** If the body is a JSON error like {"success":false,"msg":"..."}, return "msg". */
    private static String extractApiMessage(String body) {
        // Example: {"success":false,"code":401,"msg":"bad key"} yields "401 bad key", and without
        // "code" just "bad key". A body with "success" true or missing, or one that is not a JSON
        // object, yields null, since getAsJsonObject throws and the catch swallows it.
        if (body == null) return null;
        try {
            JsonObject o = JsonParser.parseString(body).getAsJsonObject();
            if (o.has("success") && o.get("success").isJsonPrimitive()
                    && !o.get("success").getAsBoolean()) {
                String m = o.has("msg") && !o.get("msg").isJsonNull() ? o.get("msg").getAsString() : "";
                String code = o.has("code") && o.get("code").isJsonPrimitive()
                        ? o.get("code").getAsString() : "";
                return (code.isEmpty() ? "" : code + " ") + m;
            }
        } catch (Exception ignored) {
            // not JSON / not an error object
        }
        return null;
    }

    /** Short Chinese hint for common HTTP failures. */
    private static String httpHint(int code) {
        // The fixed hint is prepended to a shared suggestion in requestItem; any status not listed
        // gets the generic text with its code.
        return switch (code) {
            case 401, 403 -> "密钥无效或无权限（HTTP " + code + "）";
            case 404, 405 -> "接口地址错误（HTTP " + code + "），API URL 应填到 .../v1 结尾";
            case 429 -> "请求过于频繁被限流（HTTP 429）";
            case 500, 502, 503, 504 -> "模型接口超时或不可用（HTTP " + code + "）";
            default -> "接口返回错误（HTTP " + code + "）";
        };
    }

    /**
     * Builds the chat-completions body: one system message with the configured prompt, and one
     * user message whose content array holds the instruction text first and then the drawing as a
     * PNG data URL. A null model or prompt becomes an empty string; a low temperature and a
     * 512-token cap go out with every attempt.
     */
    private static String buildBody(ModConfig cfg, String base64, List<String> cats, String hallucinated) {
        JsonObject root = new JsonObject();
        root.addProperty("model", cfg.model == null ? "" : cfg.model);

        JsonArray messages = new JsonArray();

        // System message: the (user-editable) system prompt.
        JsonObject sys = new JsonObject();
        sys.addProperty("role", "system");
        sys.addProperty("content", cfg.systemPrompt == null ? "" : cfg.systemPrompt);
        messages.add(sys);

        // User message: instruction (with retry feedback if needed) + the drawing.
        JsonObject user = new JsonObject();
        user.addProperty("role", "user");
        JsonArray content = new JsonArray();

        JsonObject textPart = new JsonObject();
        textPart.addProperty("type", "text");
        textPart.addProperty("text", buildInstruction(cats, hallucinated));
        content.add(textPart);

        JsonObject imgPart = new JsonObject();
        imgPart.addProperty("type", "image_url");
        JsonObject imgUrl = new JsonObject();
        imgUrl.addProperty("url", "data:image/png;base64," + base64);
        imgPart.add("image_url", imgUrl);
        content.add(imgPart);

        user.add("content", content);
        messages.add(user);
        root.add("messages", messages);

        root.addProperty("max_tokens", 512);
        root.addProperty("temperature", 0.2);
        return root.toString();
    }

    /**
     * Example: cats ["item","mob"] gives the template {"type":"item"|"mob","id":"minecraft:xxx"},
     * the line "Allowed categories (choose exactly ONE): item, mob." and only the item and mob
     * examples.
     */
    private static String buildInstruction(List<String> cats, String hallucinated) {
        StringBuilder typeList = new StringBuilder();
        for (String c : cats) {
            if (typeList.length() > 0) typeList.append("|");
            typeList.append('"').append(c).append('"');
        }
        StringBuilder sb = new StringBuilder();
        // On a retry the rejected id is placed before the normal instruction so the model sees it
        // first; it always calls the id an item, even when it was a mob id.
        if (hallucinated != null) {
            sb.append("Your previous answer \"").append(hallucinated)
              .append("\" is NOT a real Minecraft item.\n");
            sb.append("It does not exist in the game. Pick a different item that actually exists.\n");
        }
        sb.append("Look at the drawing and decide what it best represents.\n");
        sb.append("Allowed categories (choose exactly ONE): ").append(String.join(", ", cats)).append(".\n");
        sb.append("Reply with ONE line of JSON and nothing else:\n");
        sb.append("{\"type\":").append(typeList).append(",\"id\":\"minecraft:xxx\"}\n");
        if (cats.contains("item")) {
            sb.append("- item example: {\"type\":\"item\",\"id\":\"minecraft:diamond_pickaxe\"}\n");
        }
        if (cats.contains("mob")) {
            sb.append("- mob example: {\"type\":\"mob\",\"id\":\"minecraft:creeper\"}\n");
        }
        if (cats.contains("structure")) {
            sb.append("- structure example: {\"type\":\"structure\",\"id\":\"minecraft:desert_pyramid\"}\n");
        }
        sb.append("The id MUST be something that really exists in Minecraft.\n");
        sb.append("Use lowercase ids, the minecraft: namespace, and underscores. No explanation, no extra words.");
        return sb.toString();
    }
}
