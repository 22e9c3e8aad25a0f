// Stand-in for Minecraft 1.20.1 (not the game): only what NorveVia calls, doing the work plainly.
package net.minecraft;

/** SpawnReason. */
public enum class_3730 {
    field_16462
}
