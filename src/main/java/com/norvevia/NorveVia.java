/*
 * Runs on the server side: it registers handlers for item-grant requests, drawing requests and
 * shared-config requests, plus a join hook, and turns each request into an item, art piece, mob or
 * structure for the requesting player. Packet fields are decoded on the receiving thread, and the
 * work is then handed to the server thread through server.execute. grant picks a branch from the
 * request type, and each branch reports its outcome to that one player as a GiveResultS2C through
 * sendResult. The hostSharedApi flag is read from ConfigManager.load each time it is needed, not
 * held here. Its value decides whether drawing requests reach AiClient, and it is pushed to
 * clients when they join or when any client asks.
 */
package com.norvevia;

import com.norvevia.client.config.ConfigManager;
import com.norvevia.client.config.ModConfig;
import com.norvevia.common.ItemResolver;
import com.norvevia.common.ai.AiClient;
import com.norvevia.network.GiveResultS2C;
import com.norvevia.network.RequestDrawC2S;
import com.norvevia.network.RequestGrantC2S;
import com.norvevia.network.SharedConfigC2S;
import com.norvevia.network.SharedConfigS2C;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2168;
import net.minecraft.class_2338;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3730;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NorveVia implements ModInitializer {
    public static final Logger LOGGER = LoggerFactory.getLogger("norvevia");

    @Override
    public void onInitialize() {
        // The four values are read in the order type, id, giveMode, cmd, which must match how the
        // client writes them. They are read before the server check, so the scheduled lambda
        // captures only plain values and not the buffer.
        ServerPlayNetworking.registerGlobalReceiver(RequestGrantC2S.CHANNEL_ID, (server, player, handler, buf, sender) -> {
            String type = buf.method_10800(32767);
            String id = buf.method_10800(32767);
            String giveMode = buf.method_10800(32767);
            int cmd = buf.method_10816();
            // With no server, the request is dropped and no result packet is sent.
            if (server == null) return;
            server.execute(() -> grant(server, player, type, id, giveMode, cmd));
        });

        ServerPlayNetworking.registerGlobalReceiver(RequestDrawC2S.CHANNEL_ID, (server, player, handler, buf, sender) -> {
            byte[] png = buf.method_10795();
            String giveMode = buf.method_10800(32767);
            // The config is loaded again for every drawing request, so this check sees whatever
            // ConfigManager.load returns at that moment.
            ModConfig scfg = ConfigManager.load();
            if (!scfg.hostSharedApi) {
                sendResult(player, new GiveResultS2C(false, "服务器未开启房主共享API"));
                return;
            }
            // Both callbacks go back through server.execute, so grant and sendResult run on the
            // server thread whichever thread AiClient calls them on. A cmd of 0 means giveArt adds
            // no CustomModelData.
            AiClient.requestItem(png, scfg,
                    res -> server.execute(() -> grant(server, player, res.type, res.id, giveMode, 0)),
                    err -> server.execute(() -> sendResult(player, new GiveResultS2C(false, "识别失败：" + err))),
                    null);
        });

        // Sends each joining client the current hostSharedApi value as a SharedConfigS2C packet.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            ModConfig scfg = ConfigManager.load();
            class_2540 buf = PacketByteBufs.create();
            SharedConfigS2C.encode(buf, new SharedConfigS2C(scfg.hostSharedApi));
            sender.sendPacket(SharedConfigS2C.CHANNEL_ID, buf);
        });

        // The packet body is not read; any receipt triggers a broadcast of the flag to every
        // online player.
        ServerPlayNetworking.registerGlobalReceiver(SharedConfigC2S.CHANNEL_ID, (server, player, handler, buf, sender) -> {
            if (server == null) return;
            server.execute(() -> broadcastSharedConfig(server));
        });

        LOGGER.info("NorveVia initialized");
    }

    private static void broadcastSharedConfig(MinecraftServer server) {
        ModConfig scfg = ConfigManager.load();
        // A null config is treated the same as sharing being off.
        boolean shared = scfg != null && scfg.hostSharedApi;
        for (class_3222 p : server.method_3760().method_14571()) {
            // A new buffer is built and encoded for each player rather than sharing one buffer
            // across sends.
            class_2540 b = PacketByteBufs.create();
            SharedConfigS2C.encode(b, new SharedConfigS2C(shared));
            ServerPlayNetworking.send(p, SharedConfigS2C.CHANNEL_ID, b);
        }
    }

    private static void grant(MinecraftServer server, class_3222 player, String type, String id, String giveMode, int cmd) {
        try {
            // The type is trimmed and lower-cased, so " Mob " selects summonMob. A null type,
            // "item", or any other text such as "block" falls through to giveItem.
            String t = type == null ? "item" : type.trim().toLowerCase();
            switch (t) {
                case "mob" -> summonMob(player, id);
                case "structure" -> placeStructure(server, player, id);
                case "art" -> giveArt(player, id, cmd);
                default -> giveItem(server, player, id, giveMode);
            }
        } catch (Exception e) {
            LOGGER.error("Failed to grant result", e);
            String msg = e.getMessage() == null ? e.toString() : e.getMessage();
            sendResult(player, new GiveResultS2C(false, msg));
        }
    }

    private static void giveArt(class_3222 player, String name, int cmd) {
        // Always one stack of size 1. CustomModelData is written only for a positive cmd, and the
        // custom name is set only for a non-empty name.
        class_1799 stack = new class_1799(class_1802.field_8407, 1);
        if (cmd > 0) {
            stack.method_7948().method_10569("CustomModelData", cmd);
        }
        if (name != null && !name.isEmpty()) {
            stack.method_7977(class_2561.method_43470(name));
        }
        player.method_31548().method_7398(stack);
        sendResult(player, new GiveResultS2C(true, (name == null || name.isEmpty()) ? "画作" : name));
    }

    private static void giveItem(MinecraftServer server, class_3222 player, String itemId, String giveMode) {
        // An id that ItemResolver cannot resolve is reported back with the raw id and nothing is
        // given.
        class_1792 item = ItemResolver.getItem(itemId);
        if (item == null) {
            sendResult(player, new GiveResultS2C(false, "Invalid item: " + itemId));
            return;
        }
        // With giveFullStack on, the amount is the item's method_7882 value with a floor of 1. If
        // loading the config throws, the amount stays at 1.
        int amount = 1;
        try {
            if (ConfigManager.load().giveFullStack) amount = Math.max(1, item.method_7882());
        } catch (Exception ignored) {}
        class_1799 stack = new class_1799(item, amount);
        // "command" mode (matched case-insensitively) sends the raw itemId, not the resolved item.
        // For example, player Alex with "minecraft:stone" and amount 64 builds "give Alex
        // minecraft:stone 64". The command runs from the player's source through method_9206(2).
        // The stack built above is used only by the other branch.
        if ("command".equalsIgnoreCase(giveMode)) {
            String cmd = "give " + player.method_5477().getString() + " " + itemId + " " + amount;
            class_2168 source = player.method_5671().method_9206(2);
            server.method_3734().method_44252(source, cmd);
        } else {
            player.method_31548().method_7398(stack);
        }
        // Success is reported with the resolved item's name once either branch has run.
        sendResult(player, new GiveResultS2C(true, item.method_7848().getString()));
    }

    private static void summonMob(class_3222 player, String id) {
        class_2960 eid = class_2960.method_12829(id);
        // An id that method_12829 cannot parse returns null and is reported as an invalid entity
        // id.
        if (eid == null) { sendResult(player, new GiveResultS2C(false, "无效实体 ID：" + id)); return; }
        class_1299<?> et = class_7923.field_41177.method_17966(eid).orElse(null);
        // A missing registry entry, or the specific type class_1299.field_6097, is reported as an
        // unknown mob.
        if (et == null || et == class_1299.field_6097) { sendResult(player, new GiveResultS2C(false, "未知生物：" + id)); return; }
        class_3218 world = player.method_51469();
        class_2338 pos = player.method_24515().method_10076(2);
        class_1297 e = et.method_47821(world, pos, class_3730.field_16462);
        // A null result from method_47821 means nothing was spawned, and that is reported as a
        // failure.
        if (e == null) { sendResult(player, new GiveResultS2C(false, "无法召唤：" + id)); return; }
        sendResult(player, new GiveResultS2C(true, e.method_5477().getString()));
    }

    private static void placeStructure(MinecraftServer server, class_3222 player, String id) {
        class_2960 sid = class_2960.method_12829(id);
        if (sid == null) { sendResult(player, new GiveResultS2C(false, "无效结构 ID：" + id)); return; }
        // The target is the player's block position offset by method_10076(3). Its coordinates are
        // spliced into the command, so sid minecraft:igloo at 10, 64, -3 gives "place structure
        // minecraft:igloo 10 64 -3".
        class_2338 p = player.method_24515().method_10076(3);
        String cmd = "place structure " + sid + " " + p.method_10263() + " " + p.method_10264() + " " + p.method_10260();
        // The command runs from the player's source with method_9206(4). Success is reported as
        // soon as the command has been dispatched, without checking what the command produced.
        class_2168 source = player.method_5671().method_9206(4);
        server.method_3734().method_44252(source, cmd);
        sendResult(player, new GiveResultS2C(true, sid.toString()));
    }

    /**
     * Each result gets its own fresh buffer and is sent only to the given player.
     */
    private static void sendResult(class_3222 player, GiveResultS2C result) {
        class_2540 buf = PacketByteBufs.create();
        GiveResultS2C.encode(buf, result);
        ServerPlayNetworking.send(player, GiveResultS2C.CHANNEL_ID, buf);
    }
}
