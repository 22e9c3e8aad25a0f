// Stand-in for Minecraft 1.20.1 (not the game): only what NorveVia calls, doing the work plainly.
package net.minecraft;

/** LivingEntity. */
public abstract class class_1309 extends class_1297 {
    protected class_1309(class_1299<?> type) { super(type); }
}
