// Stand-in for Minecraft 1.20.1 (not the game): only what NorveVia calls, doing the work plainly.
package net.minecraft;

/** InputUtil. */
public final class class_3675 {
    private class_3675() {}

    /** InputUtil.Type */
    public enum class_307 {
        field_1668
    }
}
