// Stand-in for Minecraft 1.20.1 (not the game): only what NorveVia calls, doing the work plainly.
package net.minecraft;

/** AbstractTexture. */
public abstract class class_1044 implements AutoCloseable {
    @Override
    public void close() {}
}
