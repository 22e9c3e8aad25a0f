package com.norvevia.common.ai;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The recognition result: {@code type} is one of item/mob/structure and {@code id}
 * is the namespaced id (e.g. {@code minecraft:diamond_sword}). We prefer strict
 * JSON (<code>{"type":"mob","id":"minecraft:creeper"}</code>) but fall back to
 * harvesting any <code>namespace:path</code> from free text so a misbehaving model
 * still works.
 */
public final class AiResult {

    /**
     * Tried in this order on lowercased text; the first pattern that matches wins.
     */
    private static final Pattern P_MINECRAFT = Pattern.compile("minecraft:[a-z0-9_]+");
    private static final Pattern P_NAMESPACED = Pattern.compile("[a-z0-9_]+:[a-z0-9_]+");
    private static final Pattern P_UNDERSCORE = Pattern.compile("[a-z0-9]+_[a-z0-9_]+");
    private static final Pattern P_TOKEN = Pattern.compile("[a-z][a-z0-9_]*");

    public final String type;
    /** Namespaced id ({@code minecraft:} added when missing), or null if none found. */
    public final String id;
    /** Raw assistant text, for logging / error messages. */
    public final String rawText;

    private AiResult(String type, String id, String rawText) {
        this.type = type;
        this.id = id;
        this.rawText = rawText;
    }

    /** Build a result directly (used when snapping to a known-real item id). */
    public static AiResult of(String type, String id, String rawText) {
        return new AiResult(type, id, rawText);
    }

    /** Parse an OpenAI chat-completions style response body. */
    public static AiResult parse(String jsonBody, List<String> allowed) {
        // Never throws: a malformed body becomes empty content, and the result then has a null id.
        String content = extractContent(jsonBody);

        // 1) Try the strict {"type":..,"id":..} JSON object anywhere in the text.
        AiResult fromJson = tryJson(content, allowed);
        // If tryJson returns a result, its id is non-null, because normalizeId never returns null.
        if (fromJson != null && fromJson.id != null) {
            return fromJson;
        }

        // 2) Fall back to extracting an id from free text.
        String id = extractPlainId(content);
        // For free-text answers, the type comes only from keywords and the allowed list.
        String type = (fromJson != null && fromJson.type != null) ? fromJson.type : inferType(content, allowed);
        return new AiResult(type, id, content);
    }

    // ----- JSON path ---------------------------------------------------

    private static AiResult tryJson(String content, List<String> allowed) {
        if (content == null) return null;
        // Takes everything from the first '{' to the last '}'. Two separate objects in one reply
        // fail to parse, and the text fallback is used.
        int s = content.indexOf('{');
        int e = content.lastIndexOf('}');
        if (s < 0 || e <= s) return null;
        try {
            JsonObject o = JsonParser.parseString(content.substring(s, e + 1)).getAsJsonObject();

            // id may live under id/name or Chinese keys; type under type/category or Chinese keys.
            String rawType = first(o, "type", "种类", "category", "类别", "类型");
            // Keys are tried in list order; the first non-blank value wins.
            String rawId = first(o, "id", "物品", "物品id", "物品ID", "实体", "实体id",
                    "结构", "结构id", "名称", "name");
            if (rawId == null) return null;

            String type = mapType(rawType, content, allowed);
            return new AiResult(type, normalizeId(rawId), content);
        } catch (Exception ignored) {
            return null;
        }
    }

    private static String first(JsonObject o, String... keys) {
        for (String k : keys) {
            if (o.has(k) && !o.get(k).isJsonNull()) {
                // A nested object or array value throws here. tryJson catches it and the whole
                // JSON path is abandoned.
                String v = o.get(k).getAsString().trim();
                if (!v.isEmpty()) return v;
            }
        }
        return null;
    }

    /**
     * Keyword matching only. The result may name a category outside allowed, for example "item"
     * while only mob is enabled.
     */
    private static String mapType(String rawType, String content, List<String> allowed) {
        if (rawType != null) {
            String t = rawType.toLowerCase(Locale.ROOT);
            if (t.contains("mob") || t.contains("生物") || t.contains("实体") || t.contains("怪物") || t.contains("creature")) return "mob";
            if (t.contains("struct") || t.contains("结构")) return "structure";
            if (t.contains("item") || t.contains("物品")) return "item";
        }
        // No/unknown type: infer from the surrounding text keywords.
        String c = content == null ? "" : content.toLowerCase(Locale.ROOT);
        // The content includes the JSON itself, so any "mob" or "creeper" anywhere in the reply
        // selects "mob".
        if (c.contains("生物") || c.contains("实体") || c.contains("mob") || c.contains("creeper") || c.contains("entity")) return "mob";
        if (c.contains("结构") || c.contains("struct") || c.contains("building")) return "structure";
        return (allowed != null && !allowed.isEmpty()) ? allowed.get(0) : "item";
    }

    private static String normalizeId(String raw) {
        // Example: "Diamond_Sword" and "Diamond Sword" become "minecraft:diamond_sword"; "mod:x"
        // keeps its own namespace.
        String id = raw.trim().toLowerCase(Locale.ROOT).replaceAll("\\s+", "_");
        if (!id.contains(":")) {
            id = "minecraft:" + id;
        }
        return id;
    }

    // ----- text fallback -----------------------------------------------

    private static String extractPlainId(String content) {
        if (content == null) return null;
        String lower = content.replace("`", "").trim().toLowerCase(Locale.ROOT);
        if (lower.isBlank()) return null;

        // Prefer an explicit minecraft:xxx / namespace:path anywhere.
        Matcher m = P_MINECRAFT.matcher(lower);
        if (m.find()) return m.group();
        m = P_NAMESPACED.matcher(lower);
        if (m.find()) return m.group();
        // Example: "it's a diamond_sword" yields "minecraft:diamond_sword".
        m = P_UNDERSCORE.matcher(lower);
        if (m.find()) return "minecraft:" + m.group();

        // One or two plain words are joined. "Diamond Sword." gives "minecraft:diamond_sword";
        // three words or a leading digit give null.
        String stripped = lower.replaceAll("[^a-z0-9_ ]", "").trim();
        String[] words = stripped.isEmpty() ? new String[0] : stripped.split("\\s+");
        if (words.length >= 1 && words.length <= 2) {
            String joined = String.join("_", words);
            if (P_TOKEN.matcher(joined).matches()) return "minecraft:" + joined;
        }
        return null;
    }

    private static String inferType(String content, List<String> allowed) {
        return mapType(null, content, allowed);
    }

    // ----- response envelope -------------------------------------------

    private static String extractContent(String jsonBody) {
        try {
            JsonObject root = JsonParser.parseString(jsonBody).getAsJsonObject();
            JsonArray choices = root.getAsJsonArray("choices");
            if (choices == null || choices.isEmpty()) return "";
            JsonObject choice = choices.get(0).getAsJsonObject();
            String c = "";
            if (choice.has("message") && choice.get("message").isJsonObject()) {
                JsonObject msg = choice.getAsJsonObject("message");
                c = textOf(msg.get("content"));
                // reasoning_content is used only when content is empty.
                if (c.isEmpty()) c = textOf(msg.get("reasoning_content"));
            }
            if (c.isEmpty()) c = textOf(choice.get("text"));
            // Fences are removed, but a language tag such as "json" stays. tryJson still finds the
            // braces.
            return c.replace("```", "").trim();
        } catch (Exception e) {
            return "";
        }
    }

    /** content may be a plain string, or an array of parts with a "text" field. */
    private static String textOf(JsonElement el) {
        if (el == null || el.isJsonNull()) return "";
        // Numbers and booleans come back as their text form.
        if (el.isJsonPrimitive()) return el.getAsString();
        if (el.isJsonArray()) {
            StringBuilder sb = new StringBuilder();
            for (JsonElement part : el.getAsJsonArray()) {
                if (part.isJsonObject()) {
                    JsonObject o = part.getAsJsonObject();
                    if (o.has("text") && !o.get("text").isJsonNull()) {
                        sb.append(o.get("text").getAsString());
                    }
                } else if (part.isJsonPrimitive()) {
                    sb.append(part.getAsString());
                }
            }
            return sb.toString();
        }
        return "";
    }
}
