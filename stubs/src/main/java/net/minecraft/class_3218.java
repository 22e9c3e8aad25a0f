// Stand-in for Minecraft 1.20.1 (not the game): only what NorveVia calls, doing the work plainly.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** ServerWorld: keeps the entities spawned into it. */
public class class_3218 {
    public final List<class_1297> entities = new ArrayList<>();
}
