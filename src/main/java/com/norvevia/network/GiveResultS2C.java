package com.norvevia.network;

import net.minecraft.class_2540;
import net.minecraft.class_2960;

/** Server to client: the outcome of a grant, shown in chat. */
public record GiveResultS2C(boolean success, String message) {
    public static final class_2960 CHANNEL_ID = new class_2960("norvevia", "give_result");

    public static void encode(class_2540 buf, GiveResultS2C packet) {
        buf.writeBoolean(packet.success());
        buf.method_10814(packet.message());
    }
}
