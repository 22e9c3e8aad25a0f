/*
 * Full-screen paint editor. method_25426 builds or reuses a PaintCanvas sized from ModConfig, then
 * places the canvas, tool buttons, palette swatches, thickness slider, hex field and a bottom bar
 * that changes in layout mode. The mouse handlers map screen positions to canvas pixels and feed
 * begin, drag and end to the canvas; in layout mode they pan and zoom instead, using an undo stack
 * that saveLayout persists. submit sends the PNG to the host or to AiClient, then calls
 * NorveViaClient.sendGrant. keepCanvas stops method_25432 from disposing the canvas while a child
 * screen is open.
 */
package com.norvevia.client;

import com.norvevia.client.config.ConfigManager;
import com.norvevia.client.config.ModConfig;
import com.norvevia.common.ai.AiClient;
import com.norvevia.network.RequestDrawC2S;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_357;
import net.minecraft.class_4185;
import net.minecraft.class_437;

public class PaintScreen extends class_437 {

    /**
     * Twelve RGB triples, each becoming one swatch packed as 0xRRGGBB; for example {255,140,0}
     * gives 0xFF8C00.
     */
    private static final int[][] PALETTE = {
            {0, 0, 0}, {255, 255, 255}, {255, 0, 0}, {255, 140, 0}, {255, 255, 0},
            {0, 200, 0}, {0, 200, 200}, {0, 80, 255}, {140, 0, 220}, {150, 150, 150},
            {120, 80, 40}, {255, 120, 200}
    };

    private PaintCanvas canvas;
    /**
     * Screen rectangle where the canvas is drawn, recomputed by applyLayout. displayW and displayH
     * are the canvas size times scale, never below 16.
     */
    private int canvasX, canvasY, displayW, displayH;

    /**
     * The colour is stored without alpha; rendering adds 0xFF000000, and the highlight test
     * compares only the low 24 bits.
     */
    private record Swatch(int x, int y, int size, int rgb) {}
    /**
     * Lets render find the button for the current tool and outline it.
     */
    private final Map<PaintCanvas.Tool, class_4185> toolButtons = new LinkedHashMap<>();
    private final List<Swatch> swatches = new ArrayList<>();
    private class_357 thickSlider;
    private class_342 colorField;
    /**
     * Screen pixels per canvas pixel, set by applyLayout and used to turn mouse positions into
     * canvas coordinates.
     */
    private double scale = 1.0;
    /**
     * True from a left press on the canvas until release, so drags that leave the canvas still
     * reach canvas.drag.
     */
    private boolean drawing = false;
    /**
     * True while a submission is pending; it blocks a second submit and turns the status line
     * orange.
     */
    private boolean loading = false;
    private String status = "";
    /**
     * Loaded only into a newly created canvas; an IOException leaves that canvas blank.
     */
    private final byte[] initialPng;
    /**
     * Type and id of the last local AI result, reused by favorite() as name and metadata. They
     * stay null until a local submission succeeds.
     */
    private String lastResultType = null;
    private String lastResultId = null;
    /**
     * Set by the top-bar buttons before opening a child screen so method_25432 keeps the canvas;
     * method_25426 clears it again on return.
     */
    private boolean keepCanvas = false;

    // Layout editing: scroll = zoom, left-drag = pan.
    private boolean layoutMode = false;
    /**
     * True from a layout-mode press that hits no widget until the release; drags then move the
     * pan.
     */
    private boolean panning = false;
    /**
     * The pan is set as the origin plus the total mouse offset since the press, not as summed
     * deltas, so truncation does not build up.
     */
    private double dragStartX, dragStartY;
    private int dragOriginPanX, dragOriginPanY;
    private float layZoom = 1.0f;   // multiplier over the base "fit to frame" size
    private int layPanX = 0, layPanY = 0;
    /**
     * Newest state first; pushUndo caps it at 32 entries by dropping the oldest.
     */
    private final ArrayDeque<float[]> layoutUndo = new ArrayDeque<>(); // {zoom,panX,panY}
    private boolean layoutLoaded = false;

    public PaintScreen() {
        this(null);
    }

    public PaintScreen(byte[] initialPng) {
        super(class_2561.method_43471("norvevia.screen.title"));
        this.initialPng = initialPng;
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        ModConfig cfg = ConfigManager.load();
        // Config sizes below 16 are raised to 16, so the fit ratios in applyLayout stay finite.
        int cw = Math.max(16, cfg.canvasWidth);
        int ch = Math.max(16, cfg.canvasHeight);

        // Re-inits after a resize or a return from a child screen reuse the canvas and its
        // drawing. A new canvas starts black with thickness 4.
        if (canvas == null || canvas.getWidth() != cw || canvas.getHeight() != ch) {
            // Drop the previous canvas when the resolution changes.
            if (canvas != null) canvas.dispose();
            canvas = new PaintCanvas(cw, ch);
            canvas.setColor(Color.BLACK.getRGB());
            canvas.setThickness(4);
            if (initialPng != null) {
                try {
                    canvas.loadPng(initialPng);
                } catch (IOException ignored) {}
            }
        }

        // Cleared on every init, so only a button that opens a child screen sets it again.
        keepCanvas = false;

        int topY = 60;
        // Layout config is read only the first time, so later re-inits keep the current zoom/pan.
        if (!layoutLoaded) {
            // Clamped to the same 0.25 to 4 range that scroll zoom uses.
            layZoom = Math.max(0.25f, Math.min(4f, cfg.layoutZoom));
            layPanX = cfg.layoutPanX;
            layPanY = cfg.layoutPanY;
            layoutLoaded = true;
        }
        // Must run before the palette row is placed, because that row's y comes from canvasY +
        // displayH.
        applyLayout(topY, cw, ch);

        // Top bar
        method_37063(class_4185.method_46430(class_2561.method_43471("norvevia.button.tutorial"), b -> {
            keepCanvas = true;
            field_22787.method_1507(new TutorialScreen(this));
        }).method_46434(8, 8, 84, 20).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43471("norvevia.button.favorites"), b -> {
            keepCanvas = true;
            field_22787.method_1507(new FavoritesScreen(this));
        }).method_46434(96, 8, 84, 20).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43471("norvevia.button.settings"), b -> {
            keepCanvas = true;
            field_22787.method_1507(new SettingsScreen(this));
        }).method_46434(field_22789 - 92, 8, 84, 20).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43471("norvevia.button.layout"), b -> {
            layoutMode = !layoutMode;
            buildUi();
        }).method_46434(184, 8, 84, 20).method_46431());

        // Tool row (under title)
        int ty = 36;
        // Six 70-pixel tool buttons 76 apart span 5*76 + 70 = 450 pixels, centred on the screen.
        int tx = (field_22789 - 450) / 2;
        toolButtons.put(PaintCanvas.Tool.BRUSH, method_37063(button(class_2561.method_43471("norvevia.tool.brush"), tx, ty, () -> canvas.setTool(PaintCanvas.Tool.BRUSH))));
        toolButtons.put(PaintCanvas.Tool.ERASER, method_37063(button(class_2561.method_43471("norvevia.tool.eraser"), tx + 76, ty, () -> canvas.setTool(PaintCanvas.Tool.ERASER))));
        toolButtons.put(PaintCanvas.Tool.LINE, method_37063(button(class_2561.method_43471("norvevia.tool.line"), tx + 152, ty, () -> canvas.setTool(PaintCanvas.Tool.LINE))));
        toolButtons.put(PaintCanvas.Tool.RECT, method_37063(button(class_2561.method_43471("norvevia.tool.rect"), tx + 228, ty, () -> canvas.setTool(PaintCanvas.Tool.RECT))));
        toolButtons.put(PaintCanvas.Tool.ELLIPSE, method_37063(button(class_2561.method_43471("norvevia.tool.ellipse"), tx + 304, ty, () -> canvas.setTool(PaintCanvas.Tool.ELLIPSE))));
        toolButtons.put(PaintCanvas.Tool.FILL, method_37063(button(class_2561.method_43471("norvevia.tool.fill"), tx + 380, ty, () -> canvas.setTool(PaintCanvas.Tool.FILL))));

        // Color palette (centered, one row)
        int swSize = 22;
        int swGap = 5;
        // Twelve swatches: 12*22 + 11*5 = 319 pixels, centred but never closer than 4 pixels to
        // the left edge.
        int swTotal = PALETTE.length * swSize + (PALETTE.length - 1) * swGap;
        int swX = Math.max(4, (field_22789 - swTotal) / 2);
        int swY = canvasY + displayH + 10;
        swatches.clear();
        for (int[] c : PALETTE) {
            swatches.add(new Swatch(swX, swY, swSize, (c[0] << 16) | (c[1] << 8) | c[2]));
            swX += swSize + swGap;
        }

        // Thickness + custom hex color row
        int rowY = swY + swSize + 10;
        int sliderW = 180;
        int fieldW = 70;
        int applyW = 44;
        // Slider, field and apply button with 6 and 4 pixel gaps: 180 + 6 + 70 + 4 + 44 = 304
        // pixels.
        int groupW = sliderW + 6 + fieldW + 4 + applyW;
        int gx = Math.max(4, (field_22789 - groupW) / 2);

        // Slider values 0 to 1 map to thickness 1 to 48. The start value is (t - 1) / 47, so
        // thickness 4 gives 3/47, about 0.064.
        thickSlider = new class_357(gx, rowY, sliderW, 20, class_2561.method_43473(),
                Math.max(0.0, Math.min(1.0, (canvas.getThickness() - 1) / 47.0))) {
            @Override
            protected void method_25346() {
                method_25355(class_2561.method_43470(class_2561.method_43471("norvevia.settings.thickness").getString()
                        + ": " + canvas.getThickness()));
            }

            @Override
            protected void method_25344() {
                // Inverse of the start mapping, truncated: value 0.5 gives (int)(1 + 23.5) = 24.
                canvas.setThickness((int) (1 + field_22753 * 47));
                method_25346();
            }
        };
        // Gives the slider its first label in the same "name: value" form that method_25346
        // produces.
        thickSlider.method_25355(class_2561.method_43470(class_2561.method_43471("norvevia.settings.thickness").getString()
                + ": " + canvas.getThickness()));
        method_37063(thickSlider);

        colorField = new class_342(field_22793, gx + sliderW + 6, rowY + 1, fieldW, 18, class_2561.method_43473());
        // Seven characters leave room for the optional # prefix that parseColor strips.
        colorField.method_1880(7);
        colorField.method_1887("RRGGBB");
        method_37063(colorField);
        method_37063(class_4185.method_46430(class_2561.method_43471("norvevia.button.apply"),
                b -> applyCustomColor()).method_46434(gx + sliderW + 6 + fieldW + 4, rowY + 1, applyW, 18).method_46431());

        // Bottom bar
        int by = field_22790 - 28;
        if (layoutMode) {
            method_37063(class_4185.method_46430(class_2561.method_43471("norvevia.button.undo"), b -> undoLayout()).method_46434(field_22789 / 2 - 170, by, 110, 20).method_46431());
            method_37063(class_4185.method_46430(class_2561.method_43471("norvevia.button.resetLayout"), b -> resetLayout()).method_46434(field_22789 / 2 - 50, by, 110, 20).method_46431());
            method_37063(class_4185.method_46430(class_2561.method_43471("norvevia.button.done"), b -> {
                saveLayout();
                layoutMode = false;
                buildUi();
            }).method_46434(field_22789 / 2 + 60, by, 110, 20).method_46431());
        } else {
            method_37063(class_4185.method_46430(class_2561.method_43471("norvevia.button.clear"), b -> canvas.clear()).method_46434(field_22789 / 2 - 170, by, 80, 20).method_46431());
            method_37063(class_4185.method_46430(class_2561.method_43471("norvevia.button.favorite"), b -> favorite()).method_46434(field_22789 / 2 - 40, by, 80, 20).method_46431());
            method_37063(class_4185.method_46430(class_2561.method_43471("norvevia.button.submit"), b -> submit()).method_46434(field_22789 / 2 + 90, by, 100, 20).method_46431());
        }
    }

    /**
     * Removes all widgets and reruns method_25426. The canvas and zoom/pan survive because of the
     * guards there, and widget positions follow the current layout.
     */
    private void buildUi() { method_37067(); method_25426(); }

    private void favorite() {
        try {
            byte[] png = canvas.getPngBytes();
            // Without a recognised result the name falls back to a translated untitled label; a
            // null id from FavoriteStore is reported as a failure.
            String name = lastResultId != null ? lastResultId : class_2561.method_43471("norvevia.favorite.untitled").getString();
            String id = FavoriteStore.save(png, name, lastResultType, lastResultId);
            if (field_22787.field_1724 != null) field_22787.field_1724.method_7353(
                    id != null ? class_2561.method_43471("norvevia.favorite.saved") : class_2561.method_43471("norvevia.favorite.saveFail"), false);
        } catch (IOException e) {
            if (field_22787.field_1724 != null) field_22787.field_1724.method_7353(class_2561.method_43471("norvevia.favorite.saveFail"), false);
        }
    }

    /** Layout = fit-to-frame × zoom, with pan; clamped so the canvas can't vanish off-screen. */
    private void applyLayout(int topY, int cw, int ch) {
        int controlArea = 96;   // colours + slider + buttons band at the bottom
        int availW = field_22789 - 40;
        int availH = Math.max(16, field_22790 - topY - controlArea);
        // Largest scale that fits the free area. For example, 300x200 free for a 64x64 canvas
        // gives min(4.69, 3.125) = 3.125; zoom then multiplies this, and the product is clamped to
        // 0.05 to 3.
        double fit = Math.min((double) availW / cw, (double) availH / ch);
        scale = Math.max(0.05, Math.min(3.0, fit * layZoom));
        displayW = Math.max(16, (int) Math.round(cw * scale));
        displayH = Math.max(16, (int) Math.round(ch * scale));
        // Horizontal pan is an offset from centring; vertical pan is an offset from topY.
        canvasX = (field_22789 - displayW) / 2 + layPanX;
        canvasY = topY + layPanY;
        // At least 60 pixels of the canvas stay on screen: x stays between 60 - displayW and width
        // - 60, and y likewise with the height.
        canvasX = Math.max(-displayW + 60, Math.min(field_22789 - 60, canvasX));
        canvasY = Math.max(-displayH + 60, Math.min(field_22790 - 60, canvasY));
    }

    private void pushUndo() {
        // Zoom and pan are saved before a change; the int pans are stored as floats in the shared
        // array.
        layoutUndo.push(new float[]{layZoom, layPanX, layPanY});
        while (layoutUndo.size() > 32) layoutUndo.removeLast();
    }

    private void undoLayout() {
        // poll takes the newest entry; an empty stack leaves the layout as it is.
        float[] s = layoutUndo.poll();
        if (s == null) return;
        layZoom = s[0]; layPanX = (int) s[1]; layPanY = (int) s[2];
        recompute();
    }

    private void resetLayout() {
        pushUndo();
        layZoom = 1f; layPanX = 0; layPanY = 0;
        recompute();
    }

    private void recompute() {
        ModConfig c = ConfigManager.load();
        // Only the canvas rectangle moves here; the swatches and slider keep their positions until
        // the next buildUi.
        applyLayout(60, Math.max(16, c.canvasWidth), Math.max(16, c.canvasHeight));
    }

    private void saveLayout() {
        // Reloads the config and overwrites only the three layout fields, so other settings are
        // written back as loaded.
        ModConfig c = ConfigManager.load();
        c.layoutZoom = layZoom;
        c.layoutPanX = layPanX;
        c.layoutPanY = layPanY;
        ConfigManager.save(c);
    }

    private class_4185 button(class_2561 text, int x, int y, Runnable action) {
        return class_4185.method_46430(text, b -> action.run()).method_46434(x, y, 70, 20).method_46431();
    }

    /** Parse a RRGGBB/#RRGGBB hex string to an opaque ARGB int; anything else gives black. */
    private static int parseColor(String hex) {
        // Long.parseLong then a cast takes all six hex digits; for example "#ff8800" becomes
        // 0xFFFF8800.
        String h = hex.startsWith("#") ? hex.substring(1) : hex;
        if (h.length() == 6) {
            try {
                int rgb = (int) Long.parseLong(h, 16);
                return 0xFF000000 | rgb;
            } catch (NumberFormatException ignored) {
            }
        }
        return Color.BLACK.getRGB();
    }

    private void applyCustomColor() {
        if (colorField == null) return;
        String h = colorField.method_1882().trim();
        // An empty field leaves the colour unchanged instead of falling through to black.
        if (h.isEmpty()) return;
        int rgb = parseColor(h);
        canvas.setColor(rgb);
        status = "";
    }

    private boolean isOnCanvas(double mx, double my) {
        // Half-open bounds that match the drawn size, so the far edge belongs to no canvas pixel.
        return mx >= canvasX && mx < canvasX + displayW && my >= canvasY && my < canvasY + displayH;
    }

    private static void drawBorder(class_332 ctx, int x, int y, int w, int h, int color) {
        // Four one-pixel fills along the top, bottom, left and right edges of the w by h box.
        ctx.method_25294(x, y, x + w, y + 1, color);
        ctx.method_25294(x, y + h - 1, x + w, y + h, color);
        ctx.method_25294(x, y, x + 1, y + h, color);
        ctx.method_25294(x + w - 1, y, x + w, y + h, color);
    }

    @Override
    public boolean method_25402(double mx, double my, int button) {
        // In layout mode a left click on a widget presses it; anywhere else it starts a pan.
        if (layoutMode && button == 0) {
            if (super.method_25402(mx, my, button)) return true;
            // Each pan press pushes one undo entry, so one undo reverts a whole drag.
            panning = true;
            pushUndo();
            dragStartX = mx; dragStartY = my;
            dragOriginPanX = layPanX; dragOriginPanY = layPanY;
            return true;
        }
        if (button == 0 && isOnCanvas(mx, my)) {
            // Canvas pixel = (mouse - origin) / scale, truncated. With scale 3.125 and canvasX
            // 100, mouse x 150 gives pixel 16.
            canvas.begin((int) ((mx - canvasX) / scale), (int) ((my - canvasY) / scale));
            drawing = true;
            return true;
        }
        if (button == 0) {
            for (Swatch s : swatches) {
                // Inclusive bounds; these are checked after the canvas, so a press on the canvas
                // always draws.
                if (mx >= s.x() && mx <= s.x() + s.size() && my >= s.y() && my <= s.y() + s.size()) {
                    canvas.setColor(s.rgb());
                    return true;
                }
            }
        }
        return super.method_25402(mx, my, button);
    }

    @Override
    public boolean method_25403(double mx, double my, int button, double dx, double dy) {
        if (panning) {
            layPanX = dragOriginPanX + (int) (mx - dragStartX);
            layPanY = dragOriginPanY + (int) (my - dragStartY);
            recompute();
            return true;
        }
        if (drawing) {
            canvas.drag((int) ((mx - canvasX) / scale), (int) ((my - canvasY) / scale));
            return true;
        }
        return super.method_25403(mx, my, button, dx, dy);
    }

    @Override
    public boolean method_25406(double mx, double my, int button) {
        // Any button release ends the pan or the stroke, whichever is active.
        if (panning) {
            panning = false;
            return true;
        }
        if (drawing) {
            canvas.end();
            drawing = false;
            return true;
        }
        return super.method_25406(mx, my, button);
    }

    @Override
    public boolean method_25401(double mx, double my, double amount) {
        // In layout mode scroll zooms the canvas; otherwise it scrolls widgets.
        if (!layoutMode) return super.method_25401(mx, my, amount);
        pushUndo();
        // Each scroll step multiplies zoom by 1.1 upward or 0.9 otherwise (zero counts as
        // downward); the result is clamped to 0.25 to 4.
        float next = (float) (layZoom * (amount > 0 ? 1.1 : 0.9));
        layZoom = Math.max(0.25f, Math.min(4f, next));
        recompute();
        return true;
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        method_25420(ctx);
        ctx.method_27534(field_22793, class_2561.method_43471("norvevia.screen.title"), field_22789 / 2, 14, 0xFFFFFF);

        // Canvas: re-upload only when dirty, scaled to display size.
        class_2960 tex = canvas.uploadIfDirty();
        if (tex != null) {
            // Stretches the full canvas texture to displayW by displayH; nothing is drawn while
            // the texture is null.
            ctx.method_25293(tex, canvasX, canvasY, displayW, displayH, 0, 0,
                    canvas.getWidth(), canvas.getHeight(), canvas.getWidth(), canvas.getHeight());
        }
        // The black frame sits one pixel outside the canvas, so it is drawn even when the texture
        // is skipped.
        drawBorder(ctx, canvasX - 1, canvasY - 1, displayW + 2, displayH + 2, 0xFF000000);

        int current = canvas.getColor();
        for (Swatch s : swatches) {
            ctx.method_25294(s.x(), s.y(), s.x() + s.size(), s.y() + s.size(), 0xFF000000 | s.rgb());
            // Compares RGB only, so the swatch matching the current colour gets a white outline
            // even though canvas colours carry alpha.
            if ((s.rgb() & 0xFFFFFF) == (current & 0xFFFFFF)) {
                drawBorder(ctx, s.x() - 1, s.y() - 1, s.size() + 2, s.size() + 2, 0xFFFFFFFF);
            }
        }

        // Layout hint while editing the canvas position/size.
        if (layoutMode) {
            ctx.method_27534(field_22793,
                    class_2561.method_43471("norvevia.layout.hint"), field_22789 / 2, canvasY + 4, 0x66CCFF);
        }

        if (!status.isEmpty()) {
            int maxW = field_22789 - 16;
            String shown = status;
            if (field_22793.method_1727(shown) > maxW) {
                // Drops one character at a time until the text plus the ellipsis fits in width -
                // 16, always keeping at least one character.
                while (shown.length() > 1 && field_22793.method_1727(shown + "…") > maxW) {
                    shown = shown.substring(0, shown.length() - 1);
                }
                shown = shown + "…";
            }
            ctx.method_27534(field_22793, class_2561.method_43470(shown), field_22789 / 2, canvasY + 4,
                    loading ? 0xFFAA00 : 0xFF6666);
        }

        // Widgets are drawn after the canvas and swatches, so they sit on top of them.
        super.method_25394(ctx, mouseX, mouseY, delta);

        // Highlight the active tool (drawn last so it sits over the buttons).
        class_4185 active = toolButtons.get(canvas.getTool());
        if (active != null) {
            drawBorder(ctx, active.method_46426() - 1, active.method_46427() - 1, active.method_25368() + 2, active.method_25364() + 2, 0xAA33FF33);
        }
    }

    private void submit() {
        if (loading) return;
        ModConfig cfg = ConfigManager.load();
        byte[] png;
        try {
            png = canvas.getPngBytes();
        } catch (IOException e) {
            status = class_2561.method_43471("norvevia.status.captureFail").getString();
            return;
        }

        if (SharedState.hostShared) {
            loading = true;
            // The host path closes the screen right after sending; no AI call is made on this
            // client.
            status = "已提交，等待房主 API 识别…";
            class_2540 buf = PacketByteBufs.create();
            RequestDrawC2S.encode(buf, new RequestDrawC2S(png, cfg.giveMode));
            ClientPlayNetworking.send(RequestDrawC2S.CHANNEL_ID, buf);
            method_25419();
            return;
        }

        loading = true;
        status = class_2561.method_43471("norvevia.status.loading").getString();
        // Both callbacks run through the client's execute, so they can change screen fields
        // directly.
        AiClient.requestItem(png, cfg, res -> {
            loading = false;
            lastResultType = res.type;
            lastResultId = res.id;
            status = class_2561.method_43469("norvevia.status.found", res.type + " " + res.id).getString();
            NorveViaClient.sendGrant(class_310.method_1551(), cfg, png, res);
            // Closes only while this screen still shows; a screen left meanwhile was closed already.
            if (field_22787.field_1755 == this) method_25419();
        }, err -> {
            loading = false;
            status = class_2561.method_43469("norvevia.status.submitFail", err).getString();
        }, class_310.method_1551()::execute);
    }

    @Override
    public void method_25432() {
        // Child screens opened from the top bar set keepCanvas, so the canvas outlives removal and
        // is reused on return.
        if (!keepCanvas && canvas != null) canvas.dispose();
        super.method_25432();
    }

    @Override
    public void method_25419() {
        // Closing disposes the canvas regardless of keepCanvas.
        if (canvas != null) canvas.dispose();
        super.method_25419();
    }
}
