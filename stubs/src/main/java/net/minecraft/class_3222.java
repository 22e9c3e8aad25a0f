// Stand-in for Minecraft 1.20.1 (not the game): only what NorveVia calls, doing the work plainly.
package net.minecraft;

import com.mojang.authlib.GameProfile;

/** ServerPlayerEntity. */
public class class_3222 extends class_1657 {
    private final class_3218 world;

    public class_3222(class_3218 world, GameProfile profile) {
        super(profile);
        this.world = world;
    }

    public class_3218 method_51469() { return world; }
}
