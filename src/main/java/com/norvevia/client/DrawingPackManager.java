/*
 * Writes each new drawing into a resource pack in the game folder and points the vanilla paper
 * model at it. addDrawing takes the next number from the settings and saves the counter first. It
 * then writes the pack metadata, the PNG and a per-drawing model. Last, it rebuilds paper.json
 * from every drawing_N.png in the textures folder, so the paper model lists the whole folder and
 * not just this call's drawing. model builds the item-model shape used for both the drawing and
 * the paper base.
 */
package com.norvevia.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norvevia.client.config.ConfigManager;
import com.norvevia.client.config.ModConfig;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import net.fabricmc.loader.api.FabricLoader;

/** Keeps the drawings resource pack: each drawing is a paper model under its own CustomModelData number. */
public final class DrawingPackManager {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private DrawingPackManager() {}

    /** Adds the drawing under the next number, saved at once so numbers never repeat, and returns it. */
    public static int addDrawing(ModConfig cfg, byte[] png) throws IOException {
        // cfg is changed in place, so a caller that reuses the same object gets the following
        // number on its next call; the test adds two drawings with one cfg and gets consecutive
        // numbers.
        int cmd = cfg.nextTextureCmd;
        cfg.nextTextureCmd = cmd + 1;
        ConfigManager.save(cfg);

        // Creating the folders and rewriting pack.mcmeta on every call lets the first drawing
        // build the pack from nothing.
        Path pack = FabricLoader.getInstance().getGameDir().resolve("resourcepacks").resolve("norvevia_drawings");
        Path textures = pack.resolve("assets/norvevia/textures/item");
        Path models = pack.resolve("assets/norvevia/models/item");
        Path paper = pack.resolve("assets/minecraft/models/item/paper.json");
        Files.createDirectories(textures);
        Files.createDirectories(models);
        Files.createDirectories(paper.getParent());
        write(pack.resolve("pack.mcmeta"), "{\"pack\":{\"pack_format\":15,\"description\":\"NorveVia drawings\"}}");
        Files.write(textures.resolve("drawing_" + cmd + ".png"), png);
        write(models.resolve("drawing_" + cmd + ".json"), GSON.toJson(model("norvevia:item/drawing_" + cmd)));

        // One override per drawing so far, in ascending order as Minecraft requires.
        JsonArray overrides = new JsonArray();
        try (Stream<Path> files = Files.list(textures)) {
            // The number is cut from between the 8-character prefix drawing_ and the 4-character
            // .png, so drawing_12.png gives 12; sorting numbers rather than names puts 10 after 9.
            files.map(p -> p.getFileName().toString())
                    .filter(n -> n.matches("drawing_\\d+\\.png"))
                    .map(n -> Integer.parseInt(n.substring(8, n.length() - 4)))
                    .sorted()
                    .forEach(n -> {
                        JsonObject predicate = new JsonObject();
                        predicate.addProperty("custom_model_data", n);
                        JsonObject override = new JsonObject();
                        override.add("predicate", predicate);
                        override.addProperty("model", "norvevia:item/drawing_" + n);
                        overrides.add(override);
                    });
        }
        JsonObject paperModel = model("minecraft:item/paper");
        paperModel.add("overrides", overrides);
        write(paper, GSON.toJson(paperModel));
        return cmd;
    }

    private static JsonObject model(String texture) {
        JsonObject textures = new JsonObject();
        textures.addProperty("layer0", texture);
        JsonObject model = new JsonObject();
        model.addProperty("parent", "minecraft:item/generated");
        model.add("textures", textures);
        return model;
    }

    private static void write(Path file, String text) throws IOException {
        Files.write(file, text.getBytes(StandardCharsets.UTF_8));
    }
}
