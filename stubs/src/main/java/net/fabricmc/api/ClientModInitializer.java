// Stand-in for Fabric Loader / Fabric API of Minecraft 1.20.1 (not Fabric): only what NorveVia calls.
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
