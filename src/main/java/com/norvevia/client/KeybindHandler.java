/*
 * Registers the N key binding when the class loads. Once register has been called, it checks the
 * key each client tick while a player exists: it opens a PaintScreen when no screen is shown and
 * closes it when the current screen is a PaintScreen. A press over any other screen is ignored.
 */
package com.norvevia.client;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_304;
import net.minecraft.class_3675;

import org.lwjgl.glfw.GLFW;

public final class KeybindHandler {
    public static final class_304 OPEN_KEY = KeyBindingHelper.registerKeyBinding(
            new class_304("key.norvevia.open", class_3675.class_307.field_1668, GLFW.GLFW_KEY_N, "category.norvevia"));

    private KeybindHandler() {}

    public static void register() {
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            if (client.field_1724 == null) return;
            if (OPEN_KEY.method_1436()) {
                if (client.field_1755 == null) {
                    client.method_1507(new PaintScreen());
                } else if (client.field_1755 instanceof PaintScreen) {
                    client.field_1755.method_25419();
                }
            }
        });
    }
}
