// Stand-in for Minecraft 1.20.1 (not the game): only what NorveVia calls, doing the work plainly.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

/** NbtCompound. */
public class class_2487 {
    public final Map<String, Object> values = new LinkedHashMap<>();

    public void method_10569(String key, int value) { values.put(key, value); }

    @Override
    public String toString() { return values.toString(); }
}
