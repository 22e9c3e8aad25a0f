// Stand-in for Minecraft 1.20.1 (not the game): only what NorveVia calls, doing the work plainly.
package net.minecraft;

import com.mojang.authlib.GameProfile;

/** ClientPlayerEntity. */
public class class_746 extends class_1657 {
    public class_746(GameProfile profile) { super(profile); }
}
