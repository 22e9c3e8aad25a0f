/*
 * Shows the stored favourites as a scrollable list, with Apply, Edit and Delete buttons on each
 * row and a Back button at the bottom. Each row's top edge is TOP + index * ROW_H - scroll.
 * refresh reloads the entries, clamps the scroll and rebuilds every button. It runs on init, after
 * each scroll step and after each delete, so buttons always match the current list and offset.
 * Apply sends the stored PNG through NorveViaClient.submitPng and returns to the parent screen,
 * Edit opens a PaintScreen with that PNG, and Delete removes the entry and refreshes.
 */
package com.norvevia.client;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

public class FavoritesScreen extends class_437 {
    private final class_437 parent;
    private List<FavoriteStore.Fav> entries = List.of();
    /**
     * The offset is in pixels, and refresh keeps it within 0 to maxScroll.
     */
    private int scroll = 0;
    private static final int ROW_H = 26;
    private static final int TOP = 46;
    private static final int BTN_W = 56;
    private static final int GAP = 4;

    public FavoritesScreen(class_437 parent) {
        super(class_2561.method_43471("norvevia.favorites.title"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        refresh();
    }

    private void refresh() {
        // Because refresh runs again on every scroll and delete, each pass starts with
        // method_37067 and then adds every button anew.
        method_37067();
        entries = FavoriteStore.list();
        // The visible band is at least one row tall. For example, height 240 gives 240 - 46 - 40 =
        // 154. Ten entries span 260 px, so maxScroll is 106.
        int visible = Math.max(ROW_H, this.field_22790 - TOP - 40);
        int maxScroll = Math.max(0, entries.size() * ROW_H - visible);
        scroll = Math.max(0, Math.min(maxScroll, scroll));

        int left = 20;
        int w = this.field_22789 - 40;
        for (int i = 0; i < entries.size(); i++) {
            FavoriteStore.Fav f = entries.get(i);
            int y = TOP + i * ROW_H - scroll;
            // A row gets buttons only when its button top (y + 3) lies between 20 and height - 40.
            // render tests y itself, so the two bands differ by 3 px.
            if (y + 3 < 20 || y + 3 > this.field_22790 - 40) continue;
            int by = y + 3;
            // Buttons are right-aligned. Delete sits at xBtn, Edit one slot to its left and Apply
            // two slots left, each BTN_W wide with GAP between. At width 400, w is 360 and the
            // buttons start at x 324, 264 and 204.
            int xBtn = left + w - BTN_W;
            // Each lambda captures its own row's entry f, so a click acts on the entry that was
            // shown when the buttons were built.
            method_37063(class_4185.method_46430(class_2561.method_43471("norvevia.favorites.delete"), b -> {
                FavoriteStore.delete(f.id); refresh();
            }).method_46434(xBtn, by, BTN_W, 20).method_46431());
            method_37063(class_4185.method_46430(class_2561.method_43471("norvevia.favorites.edit"), b -> {
                byte[] png = FavoriteStore.loadPng(f.id);
                // If the PNG cannot be read, the click does nothing.
                if (png != null) field_22787.method_1507(new PaintScreen(png));
            }).method_46434(xBtn - BTN_W - GAP, by, BTN_W, 20).method_46431());
            method_37063(class_4185.method_46430(class_2561.method_43471("norvevia.favorites.apply"), b -> {
                byte[] png = FavoriteStore.loadPng(f.id);
                if (png != null) { NorveViaClient.submitPng(png); field_22787.method_1507(parent); }
            }).method_46434(xBtn - (BTN_W + GAP) * 2, by, BTN_W, 20).method_46431());
        }
        method_37063(class_4185.method_46430(class_2561.method_43471("norvevia.button.back"), b -> field_22787.method_1507(parent))
                .method_46434(this.field_22789 / 2 - 100, this.field_22790 - 30, 200, 20).method_46431());
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double amount) {
        // A positive wheel amount lowers the offset, and one notch of 1.0 moves one row (26 px).
        // Overshoot is clamped by the refresh that follows.
        scroll -= (int) (amount * ROW_H);
        refresh();
        return true;
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        method_25420(ctx);
        ctx.method_27534(field_22793, class_2561.method_43471("norvevia.favorites.title"), this.field_22789 / 2, 16, 0xFFFFFF);
        if (entries.isEmpty()) {
            ctx.method_27534(field_22793, class_2561.method_43471("norvevia.favorites.empty"), this.field_22789 / 2, this.field_22790 / 2, 0xAAAAAA);
        }
        // The pattern shows month, day, hour and minute in the default time zone, without the
        // year.
        SimpleDateFormat fmt = new SimpleDateFormat("MM-dd HH:mm");
        for (int i = 0; i < entries.size(); i++) {
            FavoriteStore.Fav f = entries.get(i);
            int y = TOP + i * ROW_H - scroll;
            if (y < 20 || y > this.field_22790 - 40) continue;
            String name = f.name != null && !f.name.isEmpty() ? f.name : "?";
            // The type and item id are shown only when itemId is non-empty.
            String meta = (f.itemId != null && !f.itemId.isEmpty()) ? "  " + f.type + " " + f.itemId : "";
            ctx.method_27535(field_22793, class_2561.method_43470(name), 24, y + 4, 0xFFFFFF);
            int nameW = this.field_22793.method_1727(name);
            // The grey metadata starts 8 px after the measured width of the name so the two never
            // overlap.
            ctx.method_27535(field_22793, class_2561.method_43470(meta + "  " + fmt.format(new Date(f.time))), 24 + nameW + 8, y + 4, 0x888888);
        }
        // The super call comes last, so the buttons are drawn over the text.
        super.method_25394(ctx, mouseX, mouseY, delta);
    }
}
