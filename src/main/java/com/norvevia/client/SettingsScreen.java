/*
 * Edits a ModConfig loaded at construction through three pages of widgets. Edits stay in that
 * staged object until save writes it with ConfigManager and returns to the parent screen.
 * buildPage discards every widget and lays out the current page from scratch, creating only rows
 * whose scrolled position falls in the content band. Paging, scrolling and the host-shared toggle
 * therefore first call commitPage to copy typed text into cfg, then rebuild. Text fields are
 * recorded with their screen y so method_25394 can draw labels above them. On page 0 the API rows
 * are replaced by a note when SharedState.hostShared is set and isHost is false.
 */
package com.norvevia.client;

import com.norvevia.client.config.ConfigManager;
import com.norvevia.client.config.ModConfig;
import com.norvevia.network.SharedConfigC2S;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_1132;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/** Configuration GUI, split into three pages (API / Canvas / Recognition).
 *  Changes are staged in {@link #cfg} and only persisted when the user
 *  presses Save. */
public class SettingsScreen extends class_437 {

    /**
     * Pages are indexed 0 to PAGE_COUNT - 1; changePage clamps to that range and the pager label
     * shows page + 1 of this count.
     */
    private static final int PAGE_COUNT = 3;

    /** Layout: [top strip | widgets (scrolling) | bottom action rows].
     *  top strip = title + page label; bottom action rows are fixed. */
    private static final int CONTENT_TOP = 84;

    /**
     * Distance from the screen bottom to the end of the scrollable band; the two fixed button rows
     * sit inside this gap at height - 54 and height - 28.
     */
    private static final int CONTENT_BOTTOM_GAP = 60;

    /**
     * Vertical distance between rows, and also the pixels scrolled per unit of amount in
     * method_25401.
     */
    private static final int STEP = 32;

    /**
     * Screen shown again by the Back button and after save.
     */
    private final class_437 parent;

    /**
     * Staged config that the widgets write into; Back leaves without calling ConfigManager.save,
     * so only save persists it.
     */
    private final ModConfig cfg;

    /** Text fields of the current page with their label key and screen y;
     *  rebuilt with the page and used to draw the labels. */
    private static final class Labeled {
        final class_342 field;

        final String key;

        final int y;

        Labeled(class_342 field, String key, int y) {
            this.field = field;
            this.key = key;
            this.y = y;
        }
    }

    /**
     * Cleared by every buildPage, so it only holds fields of the page being shown.
     */
    private final List<Labeled> fields = new ArrayList<>();

    /**
     * These field references are null whenever the row is off-screen or on another page;
     * commitPage skips null fields, so their staged value stays as it was.
     */
    private class_342 urlField;

    private class_342 keyField;

    private class_342 modelField;

    private class_342 promptField;

    private class_342 wField;

    private class_342 hField;

    /**
     * Set only on page 2 when its row is visible; method_25394 uses it to place the give-mode
     * label.
     */
    private class_4185 giveModeButton;

    private class_4185 hostSharedButton;

    /**
     * Set by buildPage on page 0; method_25394 draws the centered note while it is true.
     */
    private boolean apiHiddenNote = false;

    /** Current page (0 = API / 1 = Canvas / 2 = Recognition/give) and vertical
     *  scroll offset inside the content area. */
    private int page = 0;

    private int scroll = 0;

    /**
     * Unscrolled y just past the last row, recorded at the end of buildPage; maxScroll reads it,
     * so the clamp at the start of buildPage uses the previous layout's extent.
     */
    private int contentExtent = CONTENT_TOP;

    public SettingsScreen(class_437 parent) {
        super(class_2561.method_43471("norvevia.settings.title"));
        this.parent = parent;
        this.cfg = ConfigManager.load();
    }

    private int contentTop() {
        return CONTENT_TOP;
    }

    private int contentBottom() {
        return field_22790 - CONTENT_BOTTOM_GAP;
    }

    /**
     * Example: with height 300 the band ends at 240, and page 0 ends at 84 + 5 * 32 = 244, giving
     * a maximum scroll of 4.
     */
    private int maxScroll() {
        return Math.max(0, contentExtent - contentBottom());
    }

    /** True when a row at screenY overlaps the content area (leaving room for a label above it). */
    private boolean visible(int screenY) {
        // A row is 20 px tall, so with CONTENT_TOP 84 any row whose top is at y 50 or lower down
        // the screen, up to the band end, qualifies.
        return screenY <= contentBottom() && screenY + 20 >= contentTop() - 14;
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        // Each call rebuilds the current page from the staged cfg and the current scroll.
        buildPage();
    }

    /** Build the widgets for the current page (clears previous ones). */
    private void buildPage() {
        // All widgets are removed, and the references below are nulled so a row left off-screen
        // this time is not read or labelled through a stale widget.
        method_37067();
        fields.clear();
        hField = null;
        wField = null;
        promptField = null;
        modelField = null;
        keyField = null;
        urlField = null;
        hostSharedButton = null;
        giveModeButton = null;
        // clamp the scroll offset against the last laid-out content extent
        scroll = Math.max(0, Math.min(maxScroll(), scroll));
        // Rows are 400 px wide and centered horizontally.
        int left = field_22789 / 2 - 200;
        int w = 400;
        int y = contentTop();
        contentExtent = contentTop();
        switch (page) {
            case 0:
                // API page
                boolean shared = cfg.hostSharedApi;
                // The host itself still sees the rows, since isHost is true for it.
                boolean hideApi = SharedState.hostShared && !isHost();
                // a non-host while the host shares its API: this machine needs no config
                if (hideApi) {
                    apiHiddenNote = true;
                    // Leaves before any row is added, so contentExtent stays at contentTop and
                    // only the fixed buttons are built.
                    break;
                }
                apiHiddenNote = false;
                // Rows are laid out at unscrolled y and placed at y - scroll; a row scrolled out
                // of the band is skipped but still advances y, so contentExtent counts it.
                int sy = y - scroll;
                if (visible(sy)) {
                    hostSharedButton = class_4185.method_46430(class_2561.method_43470(class_2561.method_43471("norvevia.settings.hostShared").getString() + "：" + onOff(shared)), b -> {
                        // Stages typed text first, because buildPage recreates the fields from cfg
                        // and would otherwise drop what was typed.
                        commitPage();
                        cfg.hostSharedApi = !cfg.hostSharedApi;
                        buildPage();
                    }).method_46434(left, sy, w, 20).method_46431();
                    method_37063(hostSharedButton);
                }
                y += STEP;
                urlField = field(left, y, w, cfg.apiUrl, "norvevia.settings.apiUrl");
                y += STEP;
                keyField = field(left, y, w, cfg.apiKey, "norvevia.settings.apiKey");
                y += STEP;
                modelField = field(left, y, w, cfg.model, "norvevia.settings.model");
                y += STEP;
                promptField = field(left, y, w, cfg.systemPrompt, "norvevia.settings.prompt");
                y += STEP;
                break;
            case 1:
                // Canvas page
                wField = field(left, y, w, String.valueOf(cfg.canvasWidth), "norvevia.settings.canvasW");
                y += STEP;
                hField = field(left, y, w, String.valueOf(cfg.canvasHeight), "norvevia.settings.canvasH");
                y += STEP;
                break;
            case 2:
                // Recognition page
                y = toggle(left, y, w, "norvevia.settings.recItems", cfg.recognizeItems, () -> cfg.recognizeItems = !cfg.recognizeItems);
                y = toggle(left, y, w, "norvevia.settings.recMobs", cfg.recognizeMobs, () -> cfg.recognizeMobs = !cfg.recognizeMobs);
                y = toggle(left, y, w, "norvevia.settings.recStruct", cfg.recognizeStructures, () -> cfg.recognizeStructures = !cfg.recognizeStructures);
                y = toggle(left, y, w, "norvevia.settings.giveStack", cfg.giveFullStack, () -> cfg.giveFullStack = !cfg.giveFullStack);
                y = toggle(left, y, w, "norvevia.settings.replaceTex", cfg.replaceItemTexture, () -> cfg.replaceItemTexture = !cfg.replaceItemTexture);
                // give mode cycles between two options
                int gy = y - scroll;
                if (visible(gy)) {
                    giveModeButton = class_4185.method_46430(class_2561.method_43471(giveModeKey(cfg.giveMode)), b -> {
                        // Any value other than "inventory" becomes "inventory"; the label is
                        // updated in place without a rebuild.
                        cfg.giveMode = cfg.giveMode.equals("inventory") ? "command" : "inventory";
                        b.method_25355(class_2561.method_43471(giveModeKey(cfg.giveMode)));
                    }).method_46434(left, gy, w, 20).method_46431();
                    method_37063(giveModeButton);
                }
                y += STEP;
                // tutorial button
                int ty = y - scroll;
                if (visible(ty)) {
                    // Opens the tutorial with this screen as its parent, so its Back button
                    // returns here with the staged cfg still held.
                    method_37063(class_4185.method_46430(class_2561.method_43471("norvevia.button.tutorial"), b -> field_22787.method_1507(new TutorialScreen(this))).method_46434(left, ty, w, 20).method_46431());
                }
                y += STEP;
                break;
        }
        contentExtent = y;
        // bottom action row (fixed): save / back from this page, then page nav
        int by = field_22790 - 54;
        method_37063(class_4185.method_46430(class_2561.method_43471("norvevia.button.save"), b -> save()).method_46434(left, by, 195, 20).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43471("norvevia.button.back"), b -> field_22787.method_1507(parent)).method_46434(left + 205, by, 195, 20).method_46431());
        // pager row
        int ny = field_22790 - 28;
        // Prev and Next are 70 px buttons on either side of centre; because changePage clamps,
        // pressing past either end just rebuilds the same page.
        method_37063(class_4185.method_46430(class_2561.method_43471("norvevia.pager.prev"), b -> changePage(-1)).method_46434(field_22789 / 2 - 150, ny, 70, 20).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43471("norvevia.pager.next"), b -> changePage(1)).method_46434(field_22789 / 2 + 80, ny, 70, 20).method_46431());
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double amount) {
        // stage typed values and drop focus before the widgets are rebuilt
        commitPage();
        method_25395(null);
        // Example: amount 1 with scroll 40 gives 40 - 32 = 8; the result is clamped to
        // 0..maxScroll and truncated to int.
        scroll = (int) Math.max(0, Math.min(maxScroll(), scroll - amount * STEP));
        buildPage();
        return true;
    }

    /** Flip the page (staging the current page first). */
    private void changePage(int d) {
        method_25395(null);
        commitPage();
        page = Math.max(0, Math.min(PAGE_COUNT - 1, page + d));
        // Each page opens at its top.
        scroll = 0;
        buildPage();
    }

    /** Copy the current visible fields into the staged config. */
    private void commitPage() {
        if (page == 0) {
            if (urlField != null)
                cfg.apiUrl = urlField.method_1882();
            if (keyField != null)
                cfg.apiKey = keyField.method_1882();
            if (modelField != null)
                cfg.model = modelField.method_1882();
            if (promptField != null)
                cfg.systemPrompt = promptField.method_1882();
        } else if (page == 1) {
            if (wField != null)
                cfg.canvasWidth = parseInt(wField.method_1882(), cfg.canvasWidth);
            if (hField != null)
                cfg.canvasHeight = parseInt(hField.method_1882(), cfg.canvasHeight);
        }
    }

    private class_342 field(int x, int yUnscrolled, int w, String value, String labelKey) {
        int sy = yUnscrolled - scroll;
        // Off-screen fields are not created, and the caller stores the null.
        if (!visible(sy))
            return null;
        class_342 tw = new class_342(this.field_22793, x, sy, w, 18, class_2561.method_43473());
        tw.method_1880(1024);
        tw.method_1852(value);
        tw.method_1858(true);
        method_37063(tw);
        // Stores the scrolled y, which method_25394 uses directly to place the label 12 px above
        // the field.
        fields.add(new Labeled(tw, labelKey, sy));
        return tw;
    }

    /** Toggle button whose label reflects the current on/off state; clicking flips. */
    private int toggle(int x, int yUnscrolled, int w, String labelKey, boolean on, Runnable flip) {
        int sy = yUnscrolled - scroll;
        if (visible(sy)) {
            String label = class_2561.method_43471(labelKey).getString() + "：" + onOff(on);
            method_37063(class_4185.method_46430(class_2561.method_43470(label), b -> {
                flip.run();
                // Rebuilt so the label shows the new state; toggles appear only on page 2, which
                // has no text fields to commit.
                buildPage();
            }).method_46434(x, sy, w, 20).method_46431());
        }
        return yUnscrolled + STEP;
    }

    private static String onOff(boolean on) {
        return class_2561.method_43471(on ? "norvevia.settings.on" : "norvevia.settings.off").getString();
    }

    private static String giveModeKey(String mode) {
        // Any mode other than "command", null included, maps to the inventory key.
        return "command".equals(mode) ? "norvevia.settings.giveMode.command" : "norvevia.settings.giveMode.inventory";
    }

    private void save() {
        method_25395(null);
        // Commits only the visible page; other pages were staged when they were left.
        commitPage();
        ConfigManager.save(cfg);
        // send the shared-config packet to the server when in a world
        if (field_22787.field_1724 != null) {
            try {
                class_2540 buf = PacketByteBufs.create();
                SharedConfigC2S.encode(buf, new SharedConfigC2S());
                ClientPlayNetworking.send(SharedConfigC2S.CHANNEL_ID, buf);
            } catch (Exception ignored) {
            }
        }
        field_22787.method_1507(parent);
    }

    private static int parseInt(String s, int def) {
        try {
            // Trims first and lifts values below 1 to 1, so "0" gives 1 and " 64 " gives 64, while
            // text such as "abc" returns def.
            return Math.max(1, Integer.parseInt(s.trim()));
        } catch (Exception e) {
            return def;
        }
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        method_25420(ctx);
        ctx.method_27534(field_22793, class_2561.method_43471("norvevia.settings.title"), field_22789 / 2, 20, 0xFFFFFF);
        // Any page index other than 0 or 1 falls to the recognition label.
        String pageName = switch(page) {
            case 0 ->
                "norvevia.page.api";
            case 1 ->
                "norvevia.page.canvas";
            default ->
                "norvevia.page.recog";
        };
        ctx.method_27534(field_22793, class_2561.method_43471(pageName), field_22789 / 2, 42, 0x66CCFF);
        ctx.method_27534(field_22793, class_2561.method_43469("norvevia.pager.page", page + 1, PAGE_COUNT), field_22789 / 2, 58, 0xAAAAAA);
        // labels for the visible text fields
        for (Labeled l : fields) {
            // Skips labels that would start above y 40, where the header text is, and fields that
            // start below the band end.
            if (l.y - 12 < 40 || l.y > contentBottom())
                continue;
            ctx.method_27535(field_22793, class_2561.method_43471(l.key), l.field.method_46426(), l.y - 12, 0xFFFFFF);
        }
        // give-mode cycle button gets the same label
        if (giveModeButton != null) {
            int ly = giveModeButton.method_46427() - 12;
            if (ly >= 40 && giveModeButton.method_46427() <= contentBottom()) {
                ctx.method_27535(field_22793, class_2561.method_43471("norvevia.settings.giveMode"), giveModeButton.method_46426(), ly, 0xFFFFFF);
            }
        }
        // note shown to a non-host while the host shares its API
        if (apiHiddenNote) {
            ctx.method_27534(field_22793, class_2561.method_43470("房主已开启全房共享API，本机无需配置（API 不展示）"), field_22789 / 2, field_22790 / 2 - 10, 0x66CCFF);
        }
        super.method_25394(ctx, mouseX, mouseY, delta);
    }

    /** True in singleplayer or when this client's player hosts the integrated server. */
    private boolean isHost() {
        // When method_1542 is true, no server check is made.
        if (field_22787.method_1542())
            return true;
        class_1132 server = field_22787.method_1576();
        // Otherwise true only when method_1576 and the player are both non-null and method_19466
        // accepts the player's method_7334 value.
        return server != null && field_22787.field_1724 != null && server.method_19466(field_22787.field_1724.method_7334());
    }
}
