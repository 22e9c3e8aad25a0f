/*
 * Checks how the server carries out grants and draw requests sent by the client's packets. Results
 * are read from the player's inventory and world, from the commands the server executed and from
 * the chat. Each test starts from default saved settings. grant() sends the red PNG with a given
 * recognition result and calls pump before the checks.
 */
package com.norvevia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norvevia.client.NorveViaClient;
import com.norvevia.client.SharedState;
import com.norvevia.client.config.ConfigManager;
import com.norvevia.client.config.ModConfig;
import com.norvevia.common.ai.AiResult;

import com.sun.net.httpserver.HttpServer;

import java.util.List;

import net.minecraft.class_1799;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.Launcher;
import standin.ModelServer;

/** The server's grants, reached through the client's packets as the stand-in game joins them. */
class ServerJobsTest {
    private Launcher game;

    @BeforeEach
    void start() throws Exception {
        ConfigManager.save(new ModConfig());
        game = new Launcher(false);
    }

    private void grant(ModConfig cfg, String type, String id) {
        NorveViaClient.sendGrant(game.client, cfg, PainterTest.RED_PNG, AiResult.of(type, id, ""));
        game.pump();
    }

    private List<class_1799> inventory() {
        return game.player.method_31548().stacks;
    }

    private String lastChat() {
        List<String> chat = game.client.field_1724.messages;
        return chat.get(chat.size() - 1);
    }

    @Test
    void givesOneItemAndNamesIt() {
        grant(new ModConfig(), "item", "minecraft:ender_pearl");
        assertEquals(1, inventory().size());
        assertEquals("minecraft:ender_pearl", inventory().get(0).item.id);
        assertEquals(1, inventory().get(0).count);
        assertEquals("You received: Ender Pearl", lastChat());
    }

    @Test
    void unknownItemOrAirIsRefused() {
        grant(new ModConfig(), "item", "minecraft:spaceship");
        assertTrue(inventory().isEmpty());
        assertEquals("Could not give it: Invalid item: minecraft:spaceship", lastChat());
        // Air is refused the same way as an unknown id, with the same invalid-item text.
        grant(new ModConfig(), "item", "minecraft:air");
        assertEquals("Could not give it: Invalid item: minecraft:air", lastChat());
    }

    @Test
    void commandModeRunsGiveAtLevelTwo() {
        ModConfig cfg = new ModConfig();
        cfg.giveMode = "command";
        grant(cfg, "item", "minecraft:apple");
        // In command mode the grant runs as a give command at permission level 2 instead of
        // filling the inventory directly.
        assertEquals(List.of("give Player minecraft:apple 1 (level 2)"), game.server.method_3734().executed);
        assertTrue(inventory().isEmpty());
    }

    @Test
    void summonsMobTwoBlocksAwayAndRefusesOthers() {
        grant(new ModConfig(), "mob", "minecraft:creeper");
        assertEquals(1, game.player.method_51469().entities.size());
        assertEquals("minecraft:creeper", game.player.method_51469().entities.get(0).type.id);
        // The creeper stands at 0 64 -2; the refusals that follow, one unknown mob and one text
        // that is not an id, must not add entities.
        assertEquals("0 64 -2", game.player.method_51469().entities.get(0).method_24515().toString());
        assertEquals("You received: Creeper", lastChat());

        grant(new ModConfig(), "mob", "minecraft:player");
        assertEquals("Could not give it: 未知生物：minecraft:player", lastChat());
        grant(new ModConfig(), "mob", "Not An Id");
        assertEquals("Could not give it: 无效实体 ID：Not An Id", lastChat());
        assertEquals(1, game.player.method_51469().entities.size());
    }

    @Test
    void placesStructureAtLevelFour() {
        grant(new ModConfig(), "structure", "igloo");
        // A bare structure id gets the minecraft namespace and is placed at 0 64 -3 at permission
        // level 4; with no display name, the chat shows the id.
        assertEquals(List.of("place structure minecraft:igloo 0 64 -3 (level 4)"), game.server.method_3734().executed);
        assertEquals("You received: minecraft:igloo", lastChat());
    }

    @Test
    void replacedTextureGivesPaperNamedAfterTheItem() {
        // cfg comes from the saved file, and the paper must carry the nextTextureCmd value read
        // here before the grant as its CustomModelData and be named after the recognised item.
        ModConfig cfg = ConfigManager.load();
        cfg.replaceItemTexture = true;
        int number = cfg.nextTextureCmd;
        grant(cfg, "item", "minecraft:diamond");
        class_1799 art = inventory().get(0);
        assertEquals("minecraft:paper", art.item.id);
        assertEquals(number, art.nbt.values.get("CustomModelData"));
        assertEquals("Diamond", art.customName.getString());
        assertEquals("You received: Diamond", lastChat());
    }

    @Test
    void joinAndSavedSettingsTellWhetherTheHostShares() throws Exception {
        // hostShared is static client state. It stays false until the host switches sharing on in
        // the settings and saves. After that, both the saved file and the client say shared, and
        // it stays true after another game joins with Launcher(true).
        assertFalse(SharedState.hostShared);
        game.run("key N");
        game.run("click 800 18");
        game.run("click 300 94");
        game.run("click 300 436");
        assertTrue(ConfigManager.load().hostSharedApi);
        assertTrue(SharedState.hostShared);

        new Launcher(true);
        assertTrue(SharedState.hostShared);
    }

    @Test
    void guestDrawingIsRecognisedWithTheHostsApi() throws Exception {
        HttpServer model = ModelServer.start(0, "host-key");
        try {
            ModConfig host = new ModConfig();
            host.hostSharedApi = true;
            host.apiUrl = "http://127.0.0.1:" + model.getAddress().getPort() + "/v1";
            host.apiKey = "host-key";
            ConfigManager.save(host);
            // The guest only draws and submits; the address and key come from the host's saved
            // settings.
            Launcher guest = new Launcher(true);
            guest.run("key N");
            PainterTest.drawRedStroke(guest);
            guest.run("click 560 462");
            // The painter closes as soon as the drawing is sent, before any answer arrives.
            assertNull(guest.client.field_1755);
            guest.run("wait 10");
            assertEquals("minecraft:red_wool", guest.player.method_31548().stacks.get(0).item.id);
        } finally {
            model.stop(0);
        }
    }

    @Test
    void drawRequestFailsWhenNotSharedOrRecognitionFails() throws Exception {
        // The client is told that the host shares while the saved settings still say it does not,
        // so the server refuses the draw request.
        SharedState.hostShared = true;
        NorveViaClient.submitPng(PainterTest.RED_PNG);
        game.pump();
        assertEquals("Could not give it: 服务器未开启房主共享API", lastChat());

        // With sharing on but no API key, the request gets as far as recognition and fails there.
        ModConfig host = new ModConfig();
        host.hostSharedApi = true;
        ConfigManager.save(host);
        NorveViaClient.submitPng(PainterTest.RED_PNG);
        game.run("wait 10");
        assertEquals("Could not give it: 识别失败：API key is empty - set it in Settings", lastChat());
        // Reset by hand because the static field outlives this test.
        SharedState.hostShared = false;
    }
}
