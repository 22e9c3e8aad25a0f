/*
 * Shows a fixed list of translated tutorial lines as scrollable wrapped text, with a Back button
 * to the parent screen. method_25426 rebuilds lines and wraps each one into wrapped at a width
 * between 120 and 440 px. method_25394 sums the wrapped heights into contentHeight and draws the
 * sub-lines offset by scroll. method_25401 clamps scroll against that contentHeight, so scrolling
 * depends on a draw having set it first.
 */
package com.norvevia.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/** In-game tutorial / how-to walk-through. */
public class TutorialScreen extends class_437 {

    private final class_437 parent;

    /**
     * Blank entries wrap to an empty list and are drawn as a half-height gap.
     */
    private final List<class_2561> lines = new ArrayList<>();

    private int scroll = 0;

    /**
     * Zero until the first draw, so scrolling before then stays at 0.
     */
    private int contentHeight = 0;

    private static final int LINE_H = 16;

    private static final int TOP = 50;

    public TutorialScreen(class_437 parent) {
        super(class_2561.method_43471("norvevia.tutorial.title"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        lines.clear();
        lines.add(class_2561.method_43471("norvevia.tutorial.intro"));
        lines.add(class_2561.method_43473());
        lines.add(class_2561.method_43471("norvevia.tutorial.step1"));
        lines.add(class_2561.method_43471("norvevia.tutorial.step2"));
        lines.add(class_2561.method_43471("norvevia.tutorial.step3"));
        lines.add(class_2561.method_43471("norvevia.tutorial.step4"));
        lines.add(class_2561.method_43471("norvevia.tutorial.step5"));
        lines.add(class_2561.method_43473());
        lines.add(class_2561.method_43471("norvevia.tutorial.note"));
        // Wrap width is screen width minus 40, kept within 120..440; a width of 300 gives 260 and
        // a width of 1000 gives 440.
        int maxW = Math.max(120, Math.min(440, field_22789 - 40));
        // Cleared so a repeated method_25426 does not append a second copy; entries match lines by
        // index.
        wrapped.clear();
        for (class_2561 line : lines) wrapped.add(wrap(line.getString(), maxW));
        method_37063(class_4185.method_46430(class_2561.method_43471("norvevia.button.back"), b -> field_22787.method_1507(parent)).method_46434(field_22789 / 2 - 100, field_22790 - 36, 200, 20).method_46431());
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double amount) {
        // The visible band starts at TOP and ends 50 px above the bottom; with height 250 and
        // contentHeight 240, visible is 150 and maxScroll is 90.
        int visible = field_22790 - TOP - 50;
        int maxScroll = Math.max(0, contentHeight - visible);
        scroll = (int) Math.max(0, Math.min(maxScroll, scroll - amount * LINE_H));
        return true;
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        method_25420(ctx);
        ctx.method_27534(field_22793, class_2561.method_43471("norvevia.tutorial.title"), field_22789 / 2, 16, 0xFFFFFF);
        // total content height, used to clamp scrolling
        int maxW = Math.max(120, Math.min(440, field_22789 - 40));
        int left = (field_22789 - maxW) / 2;
        int total = 0;
        for (int i = 0; i < lines.size(); i++) {
            List<String> parts = wrapped.get(i);
            if (parts.isEmpty()) {
                // Blank lines add 8 px; other lines add 16 px per sub-line.
                total += LINE_H / 2;
                continue;
            }
            total += parts.size() * LINE_H;
        }
        contentHeight = total;
        int y = TOP - scroll;
        for (int i = 0; i < lines.size(); i++) {
            List<String> parts = wrapped.get(i);
            if (parts.isEmpty()) {
                y += LINE_H / 2;
            } else {
                for (String w : parts) {
                    // Only sub-lines whose y lies strictly between 40 and height - 50 are drawn,
                    // yet y still advances for hidden ones.
                    if (y > 40 && y < field_22790 - 50) {
                        ctx.method_27535(field_22793, class_2561.method_43470(w), left, y, 0xDDDDDD);
                    }
                    y += LINE_H;
                }
            }
        }
        super.method_25394(ctx, mouseX, mouseY, delta);
    }

    private final List<List<String>> wrapped = new ArrayList<>();

    /** Break a line into sub-lines that fit within maxW; a space at a break is dropped. */
    private List<String> wrap(String text, int maxW) {
        List<String> out = new ArrayList<>();
        if (text == null || text.isEmpty())
            return out;
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Both the ASCII space and the ideographic space count as spaces.
            boolean isSpace = c == ' ' || c == '　';
            String candidate = cur.toString() + c;
            // Breaks only when cur is non-empty, so a single character wider than maxW still forms
            // its own line.
            if (field_22793.method_1727(candidate) > maxW && cur.length() > 0) {
                out.add(cur.toString());
                // start a new line; a space at the break is not carried over
                cur = new StringBuilder(isSpace ? "" : String.valueOf(c));
            } else {
                cur.append(c);
            }
        }
        if (cur.length() > 0)
            out.add(cur.toString());
        return out;
    }
}
