// Stand-in for the game that loads the mod (Minecraft 1.20.1 with Fabric Loader), not the game itself:
// it calls the entrypoints of fabric.mod.json, joins one player and plays the commands read from standard input.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

import javax.imageio.ImageIO;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1132;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_437;
import net.minecraft.class_746;
import net.minecraft.server.MinecraftServer;

/**
 * Commands, one a line: key NAME, click X Y, drag X Y, release X Y, scroll X Y AMOUNT, type TEXT, shot FILE,
 * wait SECONDS, quit. Option --guest joins a server hosted elsewhere instead of a singleplayer world.
 */
public final class Launcher {
    private static boolean modsLoaded;
    public final MinecraftServer server;
    public final class_3222 player;
    public final class_310 client;
    private double mouseX;
    private double mouseY;

    public Launcher(boolean guest) throws Exception {
        GameProfile profile = new GameProfile(UUID.randomUUID(), guest ? "Guest" : "Player");
        server = guest ? new MinecraftServer() {} : new class_1132(profile);
        player = new class_3222(new class_3218(), profile);
        server.method_3760().method_14571().add(player);
        client = new class_310(guest ? null : (class_1132) server);
        client.field_1724 = new class_746(profile);
        client.connectedServer = server;
        client.serverPlayer = player;
        if (!modsLoaded) {
            loadMods();
            modsLoaded = true;
        }
        // The join event gets null where the game passes the player's network handler, so a
        // listener that uses that argument fails here.
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(null, (c, b) -> ServerPlayNetworking.send(player, c, b), server);
        pump();
    }

    /** Calls the entrypoints as Fabric Loader does: every main one, then every client one. */
    private static void loadMods() throws Exception {
        JsonObject mod = JsonParser.parseReader(new InputStreamReader(
                Launcher.class.getClassLoader().getResourceAsStream("fabric.mod.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
        // Entrypoints are read only as plain class names; Fabric Loader also accepts objects with
        // an adapter and value and Class::member references, and treats a missing main or client
        // list as empty, which fails here.
        for (JsonElement e : entrypoints.getAsJsonArray("main")) {
            ((ModInitializer) Class.forName(e.getAsString()).getDeclaredConstructor().newInstance()).onInitialize();
        }
        for (JsonElement e : entrypoints.getAsJsonArray("client")) {
            ((ClientModInitializer) Class.forName(e.getAsString()).getDeclaredConstructor().newInstance()).onInitializeClient();
        }
    }

    /** One turn of both loops. */
    public void pump() {
        server.runTasks();
        client.runTasks();
    }

    public void run(String line) throws Exception {
        String[] w = line.trim().split("\\s+");
        class_437 screen = client.field_1755;
        switch (w[0]) {
            case "key" -> {
                // GLFW codes of letters and digits are their ASCII upper-case codes.
                int code = w[1].toUpperCase().charAt(0);
                for (class_304 binding : KeyBindingHelper.BINDINGS) {
                    if (binding.code == code) binding.press();
                }
                client.tick();
            }
            case "click" -> { move(w); if (screen != null) screen.method_25402(mouseX, mouseY, 0); }
            case "drag" -> {
                double oldX = mouseX;
                double oldY = mouseY;
                move(w);
                if (screen != null) screen.method_25403(mouseX, mouseY, 0, mouseX - oldX, mouseY - oldY);
            }
            case "release" -> { move(w); if (screen != null) screen.method_25406(mouseX, mouseY, 0); }
            case "scroll" -> { move(w); if (screen != null) screen.method_25401(mouseX, mouseY, Double.parseDouble(w[3])); }
            case "type" -> {
                if (screen != null && screen.method_25399() instanceof class_342 field) {
                    // The text replaces the field's whole content at once; in the game typed
                    // characters are inserted one at a time at the cursor.
                    field.method_1852(line.trim().substring(4).trim());
                }
            }
            case "shot" -> {}
            case "wait" -> {
                int before = client.field_1724.messages.size();
                long end = System.currentTimeMillis() + (long) (Double.parseDouble(w[1]) * 1000);
                while (System.currentTimeMillis() < end && client.field_1724.messages.size() == before) {
                    pump();
                    Thread.sleep(10);
                }
            }
            default -> throw new IllegalArgumentException("Unknown command: " + w[0]);
        }
        pump();
        BufferedImage image = frame();
        if (w[0].equals("shot")) ImageIO.write(image, "png", new File(w[1]));
    }

    /** Renders the open screen, as the game does every frame. */
    private BufferedImage frame() {
        BufferedImage image = new BufferedImage(854, 480, BufferedImage.TYPE_INT_ARGB);
        class_437 screen = client.field_1755;
        if (screen != null) screen.method_25394(new class_332(image), (int) mouseX, (int) mouseY, 0);
        return image;
    }

    private void move(String[] w) {
        mouseX = Double.parseDouble(w[1]);
        mouseY = Double.parseDouble(w[2]);
    }

    public static void main(String[] args) throws Exception {
        Launcher game = new Launcher(Arrays.asList(args).contains("--guest"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
            if (line.isBlank() || line.trim().startsWith("#")) continue;
            System.out.println("> " + line.trim());
            try {
                game.run(line);
            } catch (Exception e) {
                System.out.println("error: " + e);
            }
            class_437 screen = game.client.field_1755;
            System.out.println("screen: " + (screen == null ? "none" : screen.getClass().getSimpleName()));
        }
        System.out.println("inventory: " + game.player.method_31548().stacks);
        System.exit(0);
    }
}
