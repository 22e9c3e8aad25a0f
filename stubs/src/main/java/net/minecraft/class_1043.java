// Stand-in for Minecraft 1.20.1 (not the game): only what NorveVia calls, doing the work plainly.
package net.minecraft;

/** NativeImageBackedTexture: drawn straight from its image, so upload has nothing to do. */
public class class_1043 extends class_1044 {
    public final class_1011 image;

    public class_1043(class_1011 image) { this.image = image; }

    public void method_4524() {}
}
