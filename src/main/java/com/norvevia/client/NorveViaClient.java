/*
 * Wires the client side of the drawing-to-item flow. On init it registers key bindings and two
 * packet receivers: one shows a grant result as a translated message, the other records in
 * SharedState.hostShared whether the host shares its AI access. submitPng reads that flag to pick
 * a path. When the flag is set, it sends the raw PNG to the server as a RequestDrawC2S. Otherwise
 * it asks AiClient locally, and sendGrant turns the result into a RequestGrantC2S for the server.
 * The receivers and the AI callbacks pass their work to client.execute, so game state is touched
 * on the client thread.
 */
package com.norvevia.client;

import com.norvevia.client.config.ConfigManager;
import com.norvevia.client.config.ModConfig;
import com.norvevia.common.ItemResolver;
import com.norvevia.common.ai.AiClient;
import com.norvevia.common.ai.AiResult;
import com.norvevia.network.GiveResultS2C;
import com.norvevia.network.RequestDrawC2S;
import com.norvevia.network.RequestGrantC2S;
import com.norvevia.network.SharedConfigS2C;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_310;

public class NorveViaClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        KeybindHandler.register();
        registerReceivers();
    }

    private static void registerReceivers() {
        // Fields are read in the order the sender wrote them: the success flag, then a string of
        // at most 32767 characters. Both reads happen before the work is deferred, so the deferred
        // task holds only plain values.
        ClientPlayNetworking.registerGlobalReceiver(GiveResultS2C.CHANNEL_ID, (client, handler, buf, sender) -> {
            boolean success = buf.readBoolean();
            String message = buf.method_10800(32767);
            GiveResultS2C result = new GiveResultS2C(success, message);
            client.execute(() -> {
                if (client.field_1724 != null) {
                    // The server's message becomes the argument of the chosen translation key, so
                    // the same text fills either the success or the failure template.
                    String key = result.success() ? "norvevia.status.giveSuccess" : "norvevia.status.giveFail";
                    client.field_1724.method_7353(
                            class_2561.method_43469(key, result.message()), false);
                }
            });
        });

        ClientPlayNetworking.registerGlobalReceiver(SharedConfigS2C.CHANNEL_ID, (client, handler, buf, sender) -> {
            boolean shared = buf.readBoolean();
            // Only this flag is kept. submitPng and PaintScreen.submit read it on each submission
            // to decide whether the server or the local AI does the recognition.
            client.execute(() -> SharedState.hostShared = shared);
        });
    }

    /** Called once the AI resolved an item: route by replaceItemTexture mode. */
    public static void sendGrant(class_310 client, ModConfig cfg, byte[] png, AiResult res) {
        try {
            // Art mode applies only to item results; any other type, or art mode off, takes the
            // plain grant with 0 as the last field.
            if (cfg.replaceItemTexture && "item".equals(res.type)) {
                // addDrawing stores the PNG and returns the number sent as the fourth field. The
                // grant type becomes "art" and carries the item's display name instead of its id.
                int cmd = DrawingPackManager.addDrawing(cfg, png);
                String name = ItemResolver.displayName(res.id);
                class_2540 artBuf = PacketByteBufs.create();
                RequestGrantC2S.encode(artBuf, new RequestGrantC2S("art", name, cfg.giveMode, cmd));
                ClientPlayNetworking.send(RequestGrantC2S.CHANNEL_ID, artBuf);
            } else {
                class_2540 buf = PacketByteBufs.create();
                RequestGrantC2S.encode(buf, new RequestGrantC2S(res.type, res.id, cfg.giveMode, 0));
                ClientPlayNetworking.send(RequestGrantC2S.CHANNEL_ID, buf);
            }
        } catch (Exception e) {
            // Any exception on the art path, for example from addDrawing, falls back to the same
            // plain grant as the else branch, so the resolved item is still requested.
            class_2540 buf = PacketByteBufs.create();
            RequestGrantC2S.encode(buf, new RequestGrantC2S(res.type, res.id, cfg.giveMode, 0));
            ClientPlayNetworking.send(RequestGrantC2S.CHANNEL_ID, buf);
        }
    }

    /** Submits a drawing without the drawing GUI: via the host when shared, otherwise through the local AI client. */
    public static void submitPng(byte[] png) {
        class_310 client = class_310.method_1551();
        ModConfig cfg = ConfigManager.load();
        if (cfg == null) return;
        // Shared host: the PNG goes to the server unrecognised, and the player's giveMode travels
        // with it.
        if (SharedState.hostShared) {
            class_2540 buf = PacketByteBufs.create();
            RequestDrawC2S.encode(buf, new RequestDrawC2S(png, cfg.giveMode));
            ClientPlayNetworking.send(RequestDrawC2S.CHANNEL_ID, buf);
            return;
        }
        // The last argument is the executor for both callbacks, so success and error handling run
        // through client::execute.
        AiClient.requestItem(png, cfg,
                res -> sendGrant(client, cfg, png, res),
                err -> {
                    if (client.field_1724 != null) client.field_1724.method_7353(
                            class_2561.method_43469("norvevia.status.submitFail", err), false);
                },
                client::execute);
    }
}
