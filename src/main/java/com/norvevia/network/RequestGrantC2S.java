package com.norvevia.network;

import net.minecraft.class_2540;
import net.minecraft.class_2960;

/** Client to server: give a recognised result; cmd is the art's CustomModelData, 0 otherwise. */
public record RequestGrantC2S(String type, String id, String giveMode, int cmd) {
    public static final class_2960 CHANNEL_ID = new class_2960("norvevia", "request_grant");

    public static void encode(class_2540 buf, RequestGrantC2S packet) {
        buf.method_10814(packet.type());
        buf.method_10814(packet.id());
        buf.method_10814(packet.giveMode());
        buf.method_10804(packet.cmd());
    }
}
