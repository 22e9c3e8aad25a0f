// Stand-in for Minecraft 1.20.1 (not the game): only what NorveVia calls, doing the work plainly.
package net.minecraft;

/** EntityType: spawn puts a new entity of this type into the world. */
public class class_1299<T extends class_1297> {
    public static final class_1299<class_1657> field_6097 = new class_1299<>("minecraft:player");
    public final String id;

    public class_1299(String id) { this.id = id; }

    @SuppressWarnings("unchecked")
    public T method_47821(class_3218 world, class_2338 pos, class_3730 reason) {
        class_1309 entity = new class_1309(this) {};
        entity.pos = pos;
        world.entities.add(entity);
        System.out.println("spawned " + id + " at " + pos);
        return (T) entity;
    }
}
