// Stand-in for Minecraft 1.20.1 (not the game): only what NorveVia calls, doing the work plainly.
package net.minecraft;

/** Entity. */
public abstract class class_1297 {
    public final class_1299<?> type;
    protected class_2338 pos = new class_2338(0, 64, 0);

    protected class_1297(class_1299<?> type) { this.type = type; }

    public class_2561 method_5477() { return class_2561.method_43470(class_7923.readableName(type.id)); }

    public class_2168 method_5671() { return new class_2168(method_5477().getString(), 0); }

    public class_2338 method_24515() { return pos; }
}
