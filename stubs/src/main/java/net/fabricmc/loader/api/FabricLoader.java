// Stand-in for Fabric Loader / Fabric API of Minecraft 1.20.1 (not Fabric): only what NorveVia calls.
package net.fabricmc.loader.api;

import java.nio.file.Path;

/** The game folder comes from the system property standin.gameDir (default: the working directory). */
public interface FabricLoader {
    static FabricLoader getInstance() {
        return () -> Path.of(System.getProperty("standin.gameDir", ".")).toAbsolutePath();
    }

    Path getGameDir();

    default Path getConfigDir() { return getGameDir().resolve("config"); }
}
