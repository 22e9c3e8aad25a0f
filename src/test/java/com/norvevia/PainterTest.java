/*
 * Drives the paint screen in the Launcher game with clicks, drags, key presses and typing. Each
 * test opens the painter with key N. The canvas is checked by saving it as a favourite and reading
 * back the PNG. start points a fresh config at a local model server, empties the favourites and
 * launches the game. favourite() takes the last stored favourite, which is why the store is
 * emptied first.
 */
package com.norvevia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norvevia.client.FavoriteStore;
import com.norvevia.client.FavoritesScreen;
import com.norvevia.client.PaintScreen;
import com.norvevia.client.TutorialScreen;
import com.norvevia.client.config.ConfigManager;
import com.norvevia.client.config.ModConfig;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_437;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.Launcher;
import standin.ModelServer;

/** The painter as a player uses it, in the stand-in game's 854x480 window. */
class PainterTest {
    /**
     * A 16x16 solid red PNG, also sent as drawing bytes by ServerJobsTest.
     */
    static final byte[] RED_PNG = png(0xFF0000);
    private Launcher game;
    private HttpServer model;

    /**
     * Builds a 16x16 image filled with one 0xRRGGBB colour and returns its PNG bytes.
     */
    static byte[] png(int rgb) {
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 16; y++) for (int x = 0; x < 16; x++) image.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /** Picks the red swatch and draws a brush stroke on the canvas. */
    static void drawRedStroke(Launcher game) throws Exception {
        game.run("click 330 405");
        game.run("click 350 150");
        game.run("drag 450 250");
        game.run("release 450 250");
    }

    @BeforeEach
    void start() throws Exception {
        model = ModelServer.start(0, "k");
        ModConfig cfg = new ModConfig();
        cfg.apiUrl = "http://127.0.0.1:" + model.getAddress().getPort() + "/v1";
        cfg.apiKey = "k";
        ConfigManager.save(cfg);
        // Deleting every favourite keeps favourite() from returning an entry that another test
        // left behind.
        FavoriteStore.list().forEach(f -> FavoriteStore.delete(f.id));
        game = new Launcher(false);
    }

    @AfterEach
    void stop() {
        model.stop(0);
    }

    private class_437 screen() {
        return game.client.field_1755;
    }

    /** Saves the canvas as a favourite and returns it as an image. */
    private BufferedImage favourite() throws Exception {
        game.run("click 427 462");
        FavoriteStore.Fav fav = FavoriteStore.list().get(FavoriteStore.list().size() - 1);
        return ImageIO.read(new ByteArrayInputStream(FavoriteStore.loadPng(fav.id)));
    }

    @Test
    void submittedDrawingIsGivenAndAnsweredInChat() throws Exception {
        // Defaults replace the address and key written in start(), so the wool below is only given
        // if the address and key typed into the settings screen get saved.
        ConfigManager.save(new ModConfig());
        game.run("key N");
        assertInstanceOf(PaintScreen.class, screen());
        game.run("click 800 18");
        game.run("click 300 120");
        game.run("type http://127.0.0.1:" + model.getAddress().getPort() + "/v1");
        game.run("click 300 152");
        game.run("type k");
        game.run("click 300 436");
        drawRedStroke(game);
        // Submits the drawing. wait 10 gives the request time to come back before the inventory
        // and chat are read, and the painter is expected to be closed by then.
        game.run("click 560 462");
        game.run("wait 10");
        assertEquals("minecraft:red_wool", game.player.method_31548().stacks.get(0).item.id);
        assertEquals("You received: Red Wool", game.client.field_1724.messages.get(0));
        assertNull(screen());
    }

    @Test
    void toolsAndColoursPaintTheCanvas() throws Exception {
        game.run("key N");
        game.run("click 610 46");
        game.run("click 465 405");
        game.run("click 300 100");
        game.run("release 300 100");
        game.run("click 230 46");
        String[][] strokes = {{"#00FF00", "200"}, {"", "300"}, {"zz", "350"}};
        // Each pass types a colour into the hex field, applies it and draws a short horizontal
        // stroke at its own height: first a valid hex, then an empty entry, then the unparseable
        // zz.
        for (String[] stroke : strokes) {
            game.run("click 490 435");
            game.run("type " + stroke[0]);
            game.run("click 555 435");
            game.run("click 400 " + stroke[1]);
            game.run("drag 420 " + stroke[1]);
            game.run("release 420 " + stroke[1]);
        }
        game.run("click 310 46");
        game.run("click 300 340");
        game.run("release 300 340");

        BufferedImage drawing = favourite();
        assertEquals("Drawing saved to favourites", game.client.field_1724.messages.get(0));
        assertEquals(0x0050FF, drawing.getRGB(10, 10) & 0xFFFFFF);
        // These pixels read back the fill and the strokes after the painter maps screen positions
        // onto the canvas, so the expected positions move if the painter's layout changes.
        assertEquals(0x00FF00, drawing.getRGB(114, 110) & 0xFFFFFF);
        assertEquals(0x00FF00, drawing.getRGB(114, 189) & 0xFFFFFF);
        assertEquals(0x000000, drawing.getRGB(114, 229) & 0xFFFFFF);
        assertEquals(0xFFFFFF, drawing.getRGB(27, 221) & 0xFFFFFF);
    }

    @Test
    void favouritesCanBeEditedAppliedAndDeleted() throws Exception {
        game.run("key N");
        drawRedStroke(game);
        favourite();
        class_437 painter = screen();
        // Editing from the favourites list opens a new painter, not the one the list was opened
        // from.
        game.run("click 130 18");
        assertInstanceOf(FavoritesScreen.class, screen());
        game.run("click 740 59");
        assertInstanceOf(PaintScreen.class, screen());
        assertNotSame(painter, screen());

        game.run("click 130 18");
        // Applying a favourite leads to the same red wool that submitting the drawing gives.
        game.run("click 680 59");
        game.run("wait 10");
        assertEquals("minecraft:red_wool", game.player.method_31548().stacks.get(0).item.id);

        game.run("click 130 18");
        game.run("click 800 59");
        assertTrue(FavoriteStore.list().isEmpty());
    }

    @Test
    void unreadableFavouritesIndexIsNotWrittenOver() throws Exception {
        Path index = FabricLoader.getInstance().getConfigDir().resolve("norvevia/favorites/favorites.json");
        Files.createDirectories(index.getParent());
        // A truncated index that cannot be parsed; saving must report the failure and leave these
        // bytes as they are rather than replace them with a new list.
        Files.write(index, "[{\"id\":\"a\",".getBytes(StandardCharsets.UTF_8));
        try {
            game.run("key N");
            game.run("click 427 462");
            assertEquals("Could not save the favourite", game.client.field_1724.messages.get(0));
            assertEquals("[{\"id\":\"a\",", Files.readString(index));
        } finally {
            // Deleted in finally, so the broken index cannot reach later tests even when an
            // assertion fails.
            Files.delete(index);
        }
    }

    @Test
    void layoutIsPannedSavedAndReopened() throws Exception {
        game.run("key N");
        game.run("click 220 18");
        // In the layout view, a drag of 100 pixels to the right becomes a saved pan of 100, 0, and
        // the zoom reads back as 1.0.
        game.run("click 400 200");
        game.run("drag 500 200");
        game.run("release 500 200");
        game.run("scroll 400 200 1");
        game.run("click 300 462");
        game.run("click 500 462");
        ModConfig saved = ConfigManager.load();
        assertEquals(1.0f, saved.layoutZoom);
        assertEquals(100, saved.layoutPanX);
        assertEquals(0, saved.layoutPanY);

        // The first N closes the painter and the second opens a new one, which has to take the
        // saved layout from the config.
        game.run("key N");
        assertNull(screen());
        game.run("key N");
        game.run("click 400 200");
        game.run("release 400 200");
        BufferedImage drawing = favourite();
        // A single click at 400 200 marks the canvas; the black and white pixels show where that
        // click lands under the saved pan.
        assertEquals(0x000000, drawing.getRGB(27, 110) & 0xFFFFFF);
        assertEquals(0xFFFFFF, drawing.getRGB(106, 110) & 0xFFFFFF);
    }

    @Test
    void tutorialReturnsToTheSamePainter() throws Exception {
        game.run("key N");
        class_437 painter = screen();
        game.run("click 50 18");
        assertInstanceOf(TutorialScreen.class, screen());
        game.run("click 427 454");
        // Unlike editing a favourite, leaving the tutorial goes back to the very same painter
        // instance.
        assertSame(painter, screen());
    }
}
