package com.norvevia.network;

import net.minecraft.class_2540;
import net.minecraft.class_2960;

/** Server to client: whether the host shares its API. */
public record SharedConfigS2C(boolean shared) {
    public static final class_2960 CHANNEL_ID = new class_2960("norvevia", "shared_config");

    public static void encode(class_2540 buf, SharedConfigS2C packet) {
        buf.writeBoolean(packet.shared());
    }
}
