/*
 * Exercises the settings screen and the settings file. Values typed in the screen are saved,
 * reloaded and used by the server. Leaving with back keeps the old file, and damaged files fall
 * back to defaults. A guest of a sharing host gets a screen with no class_342 children. The file
 * is deleted before each test, so each one starts from defaults.
 */
package com.norvevia.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norvevia.client.config.ConfigManager;
import com.norvevia.client.config.ModConfig;
import com.norvevia.common.ai.AiResult;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_342;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.Launcher;

class SettingsTest {
    private static final Path FILE = FabricLoader.getInstance().getConfigDir().resolve("norvevia.json");

    @BeforeEach
    void reset() throws Exception {
        Files.deleteIfExists(FILE);
    }

    @Test
    void typedSettingsAreSavedLoadedAndReachTheServer() throws Exception {
        Launcher game = new Launcher(false);
        game.run("key N");
        game.run("click 800 18");
        game.run("click 300 120");
        game.run("type http://127.0.0.1:1/v1");
        // Toggling sharing twice leaves it off, so this test runs without the shared API.
        game.run("click 300 94");
        game.run("click 300 94");
        game.run("click 540 462");
        game.run("click 300 90");
        game.run("type 64");
        game.run("click 540 462");
        game.run("click 300 190");
        game.run("click 300 436");
        assertInstanceOf(PaintScreen.class, game.client.field_1755);

        ModConfig cfg = ConfigManager.load();
        assertEquals("http://127.0.0.1:1/v1", cfg.apiUrl);
        assertEquals(64, cfg.canvasWidth);
        assertTrue(cfg.giveFullStack);
        // An egg grant shows the saved full-stack setting at work: the player gets 16, an egg's
        // full stack.
        NorveViaClient.sendGrant(game.client, cfg, new byte[0], AiResult.of("item", "minecraft:egg", ""));
        game.pump();
        assertEquals(16, game.player.method_31548().stacks.get(0).count);
    }

    @Test
    void backDropsTheChanges() throws Exception {
        Launcher game = new Launcher(false);
        game.run("key N");
        game.run("click 800 18");
        game.run("click 300 94");
        // Going back after toggling sharing returns to the painter without writing the change to
        // the file.
        game.run("click 530 436");
        assertInstanceOf(PaintScreen.class, game.client.field_1755);
        assertFalse(ConfigManager.load().hostSharedApi);
    }

    @Test
    void brokenOrPartialFileKeepsTheDefaults() throws Exception {
        Files.createDirectories(FILE.getParent());
        // Unparseable text gives the defaults; a file holding only apiKey keeps that key and the
        // defaults for every other field, such as the model and a texture counter of 1.
        Files.write(FILE, "{broken".getBytes(StandardCharsets.UTF_8));
        assertEquals(new ModConfig().apiUrl, ConfigManager.load().apiUrl);

        Files.write(FILE, "{\"apiKey\":\"k\"}".getBytes(StandardCharsets.UTF_8));
        ModConfig cfg = ConfigManager.load();
        assertEquals("k", cfg.apiKey);
        assertEquals("gpt-4o-mini", cfg.model);
        assertEquals(1, cfg.nextTextureCmd);
    }

    @Test
    void guestOfASharingHostSeesNoApiFields() throws Exception {
        ModConfig host = new ModConfig();
        host.hostSharedApi = true;
        ConfigManager.save(host);
        Launcher guest = new Launcher(true);
        guest.run("key N");
        guest.run("click 800 18");
        assertTrue(guest.client.field_1755.method_25396().stream().noneMatch(c -> c instanceof class_342));
        // hostShared is static, so it is reset for later tests.
        SharedState.hostShared = false;
    }
}
