// Stand-in for Minecraft 1.20.1 (not the game): only what NorveVia calls, doing the work plainly.
package net.minecraft;

/** TextFieldWidget: the launcher's typing replaces the focused field's text. */
public class class_342 extends class_339 {
    private String text = "";
    private int maxLength = 32;
    private String suggestion;
    private boolean drawsBackground = true;

    public class_342(class_327 textRenderer, int x, int y, int width, int height, class_2561 text) {
        super(x, y, width, height, text);
    }

    public void method_1880(int maxLength) {
        this.maxLength = maxLength;
        method_1852(text);
    }

    public void method_1887(String suggestion) { this.suggestion = suggestion; }

    public String method_1882() { return text; }

    public void method_1852(String text) { this.text = text.length() > maxLength ? text.substring(0, maxLength) : text; }

    public void method_1858(boolean drawsBackground) { this.drawsBackground = drawsBackground; }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        int x = method_46426();
        int y = method_46427();
        if (drawsBackground) {
            context.method_25294(x - 1, y - 1, x + method_25368() + 1, y + method_25364() + 1, 0xFFA0A0A0);
            context.method_25294(x, y, x + method_25368(), y + method_25364(), 0xFF000000);
        }
        // Minecraft draws the suggestion after the typed text whenever the cursor is at its end;
        // here it shows only in place of an empty field.
        boolean hint = text.isEmpty() && suggestion != null;
        context.method_27535(TEXT, class_2561.method_43470(hint ? suggestion : text), x + 4, y + (method_25364() - 8) / 2,
                hint ? 0x808080 : 0xE0E0E0);
    }
}
