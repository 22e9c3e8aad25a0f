/*
 * Checks that AiResult.parse pulls a type and a namespaced id out of chat-completion replies. The
 * helpers wrap a message in {"choices":[{"message":...}]}, and the cases cover fenced JSON,
 * Chinese keys, free text, content split into parts, reasoning_content and a bare choices[].text.
 */
package com.norvevia.common.ai;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.google.gson.JsonPrimitive;

import java.util.List;

import org.junit.jupiter.api.Test;

class AiResultTest {
    private static final List<String> ITEMS = List.of("item");

    private static String reply(String messageJson) {
        return "{\"choices\":[{\"message\":" + messageJson + "}]}";
    }

    private static String content(String text) {
        // JsonPrimitive's toString gives a quoted, escaped JSON string, so fences, quotes and
        // newlines in text keep the reply valid JSON.
        return reply("{\"content\":" + new JsonPrimitive(text) + "}");
    }

    @Test
    void strictJsonWithEnglishOrChineseKeys() {
        AiResult r = AiResult.parse(content("```json\n{\"type\":\"mob\",\"id\":\"Creeper\"}\n```"), ITEMS);
        assertEquals("mob", r.type);
        assertEquals("minecraft:creeper", r.id);

        r = AiResult.parse(content("{\"类型\":\"结构\",\"结构id\":\"minecraft:igloo\"}"), ITEMS);
        assertEquals("structure", r.type);
        assertEquals("minecraft:igloo", r.id);
        // A display name, not an id, is expected to become one: "Diamond Sword" is lowercased and
        // underscored to minecraft:diamond_sword.
        assertEquals("minecraft:diamond_sword", AiResult.parse(content("{\"type\":\"item\",\"name\":\"Diamond Sword\"}"), ITEMS).id);
    }

    @Test
    void freeTextFallsBackToTheIdAndTheFirstAllowedType() {
        // The type falls back to the first allowed entry, "mob", even though the id names an item.
        AiResult r = AiResult.parse(content("I think it's a diamond_sword."), List.of("mob", "item"));
        assertEquals("mob", r.type);
        assertEquals("minecraft:diamond_sword", r.id);
        assertEquals("minecraft:golden_apple", AiResult.parse(content("Golden Apple."), ITEMS).id);
        assertNull(AiResult.parse(content("no idea what this is"), ITEMS).id);
        assertNull(AiResult.parse("not json", ITEMS).id);
    }

    @Test
    void contentAsPartsReasoningOrText() {
        assertEquals("minecraft:stick", AiResult.parse(reply(
                "{\"content\":[{\"type\":\"text\",\"text\":\"{\\\"id\\\":\"},{\"text\":\"\\\"stick\\\"}\"}]}"), ITEMS).id);
        assertEquals("minecraft:bow", AiResult.parse(reply(
                "{\"content\":\"\",\"reasoning_content\":\"minecraft:bow\"}"), ITEMS).id);
        assertEquals("minecraft:torch", AiResult.parse("{\"choices\":[{\"text\":\"minecraft:torch\"}]}", ITEMS).id);
    }
}
