// Stand-in for Minecraft 1.20.1 (not the game): only what NorveVia calls, doing the work plainly.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/** TextureManager. */
public class class_1060 {
    private final Map<class_2960, class_1044> textures = new HashMap<>();

    public void method_4616(class_2960 id, class_1044 texture) { textures.put(id, texture); }

    public void method_4615(class_2960 id) {
        class_1044 texture = textures.remove(id);
        if (texture != null) texture.close();
    }

    /** getTexture */
    public class_1044 method_4619(class_2960 id) { return textures.get(id); }
}
