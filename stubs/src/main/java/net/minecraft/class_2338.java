// Stand-in for Minecraft 1.20.1 (not the game): only what NorveVia calls, doing the work plainly.
package net.minecraft;

/** BlockPos. */
public class class_2338 extends class_2382 {
    public class_2338(int x, int y, int z) { super(x, y, z); }

    /** north(n): n blocks towards negative z. */
    public class_2338 method_10076(int n) { return new class_2338(method_10263(), method_10264(), method_10260() - n); }
}
