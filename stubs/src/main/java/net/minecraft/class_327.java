// Stand-in for Minecraft 1.20.1 (not the game): only what NorveVia calls, doing the work plainly.
package net.minecraft;

/** TextRenderer: 6 px a character, 9 for wide (CJK) ones. */
public class class_327 {
    public int method_1727(String text) { return text.codePoints().map(c -> c < 0x2E80 ? 6 : 9).sum(); }
}
