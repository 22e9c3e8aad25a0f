/*
 * Adds two drawings to the resource pack folder in the game directory. It checks their numbers,
 * the saved counter, the stored PNG, the model file and the paper model's last two overrides.
 */
package com.norvevia.client;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.norvevia.client.config.ConfigManager;
import com.norvevia.client.config.ModConfig;

import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

import org.junit.jupiter.api.Test;

class DrawingPackManagerTest {
    @Test
    void drawingsGetConsecutiveNumbersInThePaperModel() throws Exception {
        Path pack = FabricLoader.getInstance().getGameDir().resolve("resourcepacks/norvevia_drawings");
        ModConfig cfg = ConfigManager.load();
        // Both calls share cfg, so the second call takes the number the first one left in it.
        int first = DrawingPackManager.addDrawing(cfg, new byte[] {1});
        int second = DrawingPackManager.addDrawing(cfg, new byte[] {2});
        assertEquals(first + 1, second);
        // Reloading from disk shows that addDrawing saved the counter and did not only change cfg.
        assertEquals(second + 1, ConfigManager.load().nextTextureCmd);
        assertArrayEquals(new byte[] {2}, Files.readAllBytes(pack.resolve("assets/norvevia/textures/item/drawing_" + second + ".png")));

        JsonArray overrides = JsonParser.parseString(Files.readString(pack.resolve("assets/minecraft/models/item/paper.json")))
                .getAsJsonObject().getAsJsonArray("overrides");
        // Only the last two entries are compared, since the folder can hold drawings added before
        // this test.
        String last = overrides.get(overrides.size() - 1).toString();
        String before = overrides.get(overrides.size() - 2).toString();
        // Comparing the JSON text also fixes the key order: predicate first, then model.
        assertEquals("{\"predicate\":{\"custom_model_data\":" + first + "},\"model\":\"norvevia:item/drawing_" + first + "\"}", before);
        assertEquals("{\"predicate\":{\"custom_model_data\":" + second + "},\"model\":\"norvevia:item/drawing_" + second + "\"}", last);
        assertEquals("norvevia:item/drawing_" + second, JsonParser.parseString(Files.readString(
                pack.resolve("assets/norvevia/models/item/drawing_" + second + ".json"))).getAsJsonObject()
                .getAsJsonObject("textures").get("layer0").getAsString());
    }
}
