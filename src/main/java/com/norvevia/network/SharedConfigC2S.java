package com.norvevia.network;

import net.minecraft.class_2540;
import net.minecraft.class_2960;

/** Client to server: the settings were saved; tell every player whether the host shares its API. */
public record SharedConfigC2S() {
    public static final class_2960 CHANNEL_ID = new class_2960("norvevia", "shared_config_changed");

    public static void encode(class_2540 buf, SharedConfigC2S packet) {
    }
}
