// Stand-in for Minecraft 1.20.1 (not the game): only what NorveVia calls, doing the work plainly.
package net.minecraft;

/** NativeImage: ABGR pixels. */
public final class class_1011 implements AutoCloseable {
    public final int width;
    public final int height;
    private final int[] pixels;

    public class_1011(class_1012 format, int width, int height, boolean useStb) {
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    public void method_4305(int x, int y, int abgr) { pixels[y * width + x] = abgr; }

    /** getColor */
    public int method_4315(int x, int y) { return pixels[y * width + x]; }

    @Override
    public void close() {}

    /** NativeImage.Format */
    public enum class_1012 {
        field_4997
    }
}
