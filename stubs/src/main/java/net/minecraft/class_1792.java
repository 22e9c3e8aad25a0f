// Stand-in for Minecraft 1.20.1 (not the game): only what NorveVia calls, doing the work plainly.
package net.minecraft;

/** Item: its id, max stack size and readable name. */
public class class_1792 implements class_1935 {
    public final String id;
    private final int maxCount;

    public class_1792(String id, int maxCount) {
        this.id = id;
        this.maxCount = maxCount;
    }

    public final int method_7882() { return maxCount; }

    public class_2561 method_7848() { return class_2561.method_43470(class_7923.readableName(id)); }
}
