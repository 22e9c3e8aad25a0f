/*
 * Keeps one ModConfig as pretty-printed JSON in norvevia.json in the Fabric config folder; load
 * builds a new object from the file on each call, and save writes the whole object over it.
 */
package com.norvevia.client.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** The settings, one pretty-printed JSON file in the config folder. */
public final class ConfigManager {
    private static final Logger LOGGER = LoggerFactory.getLogger("norvevia");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private ConfigManager() {}

    private static Path file() {
        return FabricLoader.getInstance().getConfigDir().resolve("norvevia.json");
    }

    /** Read fresh on every call; a missing or unreadable file gives the defaults. */
    public static ModConfig load() {
        try {
            ModConfig cfg = GSON.fromJson(new String(Files.readAllBytes(file()), StandardCharsets.UTF_8), ModConfig.class);
            // Gson gives null for an empty file, which falls through to the defaults like a parse
            // or read failure.
            if (cfg != null) return cfg;
        } catch (Exception ignored) {}
        return new ModConfig();
    }

    /**
     * Failures are only logged, so a caller cannot tell that the file was left unchanged.
     */
    public static void save(ModConfig cfg) {
        try {
            Files.createDirectories(file().getParent());
            Files.write(file(), GSON.toJson(cfg).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            LOGGER.warn("Could not save the settings", e);
        }
    }
}
