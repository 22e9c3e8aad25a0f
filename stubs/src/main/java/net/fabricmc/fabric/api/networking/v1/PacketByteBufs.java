// Stand-in for Fabric Loader / Fabric API of Minecraft 1.20.1 (not Fabric): only what NorveVia calls.
package net.fabricmc.fabric.api.networking.v1;

import net.minecraft.class_2540;

public final class PacketByteBufs {
    private PacketByteBufs() {}

    public static class_2540 create() { return new class_2540(); }
}
