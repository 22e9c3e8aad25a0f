// Stand-in for Minecraft 1.20.1 (not the game): only what NorveVia calls, doing the work plainly.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.MinecraftServer;

/** IntegratedServer: hosted by the client's own player. */
public class class_1132 extends MinecraftServer {
    private final GameProfile host;

    public class_1132(GameProfile host) { this.host = host; }

    @Override
    public boolean method_19466(GameProfile profile) { return host.getId().equals(profile.getId()); }
}
