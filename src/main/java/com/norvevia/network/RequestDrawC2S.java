package com.norvevia.network;

import net.minecraft.class_2540;
import net.minecraft.class_2960;

/** Client to server: a drawing for the host's API to recognise. */
public record RequestDrawC2S(byte[] png, String giveMode) {
    public static final class_2960 CHANNEL_ID = new class_2960("norvevia", "request_draw");

    public static void encode(class_2540 buf, RequestDrawC2S packet) {
        buf.method_10813(packet.png());
        buf.method_10814(packet.giveMode());
    }
}
