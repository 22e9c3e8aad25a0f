// Stand-in for Minecraft 1.20.1 (not the game): only what NorveVia calls, doing the work plainly.
package net.minecraft;

/** Items. */
public final class class_1802 {
    public static final class_1792 field_8162 = new class_1792("minecraft:air", 64);
    public static final class_1792 field_8407 = new class_1792("minecraft:paper", 64);

    private class_1802() {}
}
