// Stand-in for Minecraft 1.20.1 (not the game): only what NorveVia calls, doing the work plainly.
package net.minecraft;

/** ServerCommandSource: who runs a command, at which permission level. */
public class class_2168 {
    public final String name;
    public final int level;

    public class_2168(String name, int level) {
        this.name = name;
        this.level = level;
    }

    public class_2168 method_9206(int level) { return new class_2168(name, level); }
}
