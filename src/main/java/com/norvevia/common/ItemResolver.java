package com.norvevia.common;

import net.minecraft.class_1792;
import net.minecraft.class_1802;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

/** Looks item ids up in the game's item registry. */
public final class ItemResolver {
    private ItemResolver() {}

    /** The registered item, or null when the id can't be parsed, isn't registered or names air. */
    public static class_1792 getItem(String id) {
        class_2960 rid = id == null ? null : class_2960.method_12829(id.trim());
        if (rid == null) return null;
        class_1792 item = class_7923.field_41178.method_17966(rid).orElse(null);
        return item == class_1802.field_8162 ? null : item;
    }

    /** The real item whose path is closest by edit distance, or null when over a third of the name differs. */
    public static String closestItemId(String id) {
        if (id == null) return null;
        String path = id.substring(id.indexOf(':') + 1);
        String best = null;
        int bestDistance = Integer.MAX_VALUE;
        for (class_2960 rid : class_7923.field_41178.method_10235()) {
            String candidate = rid.toString();
            if (getItem(candidate) == null) continue;
            int d = distance(path, candidate.substring(candidate.indexOf(':') + 1));
            if (d < bestDistance) {
                best = candidate;
                bestDistance = d;
            }
        }
        return bestDistance <= Math.max(1, path.length() / 3) ? best : null;
    }

    /** The item's display name, or the id itself when there is no such item. */
    public static String displayName(String id) {
        class_1792 item = getItem(id);
        return item == null ? id : item.method_7848().getString();
    }

    private static int distance(String a, String b) {
        int[] prev = new int[b.length() + 1];
        int[] cur = new int[b.length() + 1];
        for (int j = 0; j <= b.length(); j++) prev[j] = j;
        for (int i = 1; i <= a.length(); i++) {
            cur[0] = i;
            for (int j = 1; j <= b.length(); j++) {
                int substitute = prev[j - 1] + (a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1);
                cur[j] = Math.min(substitute, Math.min(prev[j], cur[j - 1]) + 1);
            }
            int[] t = prev;
            prev = cur;
            cur = t;
        }
        return prev[b.length()];
    }
}
