// Stand-in for Minecraft 1.20.1 (not the game): only what NorveVia calls, doing the work plainly.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/** Registries: a few dozen vanilla items (with their max stack size) and entity types. */
public final class class_7923 {
    public static final class_7922<class_1299<?>> field_41177 = new Simple<>();
    public static final class_7922<class_1792> field_41178 = new Simple<>();

    private static final String ITEMS = "coal:64 snowball:16 red_wool:64 pumpkin:64 gold_ingot:64 emerald:64 diamond:64"
            + " lapis_lazuli:64 amethyst_shard:64 iron_ingot:64 oak_log:64 pink_wool:64 white_wool:64 diamond_sword:1"
            + " diamond_pickaxe:1 iron_sword:1 bow:1 arrow:64 apple:64 golden_apple:64 bread:64 cake:1 egg:16"
            + " ender_pearl:16 bucket:16 water_bucket:1 stick:64 torch:64 stone:64 dirt:64 cobblestone:64"
            + " oak_planks:64 crafting_table:64 chest:64 carrot:64 fishing_rod:1 shield:1 saddle:1 compass:64"
            + " book:64 feather:64 poppy:64";
    private static final String ENTITIES = "zombie skeleton creeper spider enderman cow pig sheep chicken horse wolf"
            + " cat villager iron_golem snow_golem bee blaze squid dolphin shulker mooshroom ghast slime witch"
            + " axolotl fox panda wither_skeleton";

    static {
        // Only these few dozen items and entities are registered, whereas Minecraft registers
        // every vanilla one, so any other id gives an empty Optional here.
        register(field_41178, class_1802.field_8162.id, class_1802.field_8162);
        register(field_41178, class_1802.field_8407.id, class_1802.field_8407);
        for (String entry : ITEMS.split(" ")) {
            String[] p = entry.split(":");
            class_1792 item = new class_1792("minecraft:" + p[0], Integer.parseInt(p[1]));
            register(field_41178, item.id, item);
        }
        register(field_41177, class_1299.field_6097.id, class_1299.field_6097);
        for (String path : ENTITIES.split(" ")) {
            class_1299<?> type = new class_1299<>("minecraft:" + path);
            register(field_41177, type.id, type);
        }
    }

    private class_7923() {}

    private static <T> void register(class_7922<T> registry, String id, T value) {
        ((Simple<T>) registry).map.put(class_2960.method_12829(id), value);
    }

    /** Turns "minecraft:iron_golem" into "Iron Golem". */
    static String readableName(String id) {
        StringBuilder sb = new StringBuilder();
        for (String word : id.substring(id.indexOf(':') + 1).split("_")) {
            if (sb.length() > 0) sb.append(' ');
            sb.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return sb.toString();
    }

    private static final class Simple<T> implements class_7922<T> {
        private final Map<class_2960, T> map = new LinkedHashMap<>();

        @Override
        public Optional<T> method_17966(class_2960 id) { return Optional.ofNullable(map.get(id)); }

        /**
         * Minecraft returns an unmodifiable view of the ids; this is the map's live key set, so
         * removing from it unregisters the entry.
         */
        @Override
        public Set<class_2960> method_10235() { return map.keySet(); }
    }
}
