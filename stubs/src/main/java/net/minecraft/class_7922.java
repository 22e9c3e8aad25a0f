// Stand-in for Minecraft 1.20.1 (not the game): only what NorveVia calls, doing the work plainly.
package net.minecraft;

/** DefaultedRegistry. */
public interface class_7922<T> extends class_2378<T> {
}
