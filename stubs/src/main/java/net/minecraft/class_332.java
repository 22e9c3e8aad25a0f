// Stand-in for Minecraft 1.20.1 (not the game): only what NorveVia calls, doing the work plainly.
package net.minecraft;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/** DrawContext: draws into a BufferedImage with Java2D. */
public class class_332 {
    private final Graphics2D g;

    public class_332(BufferedImage target) {
        this.g = target.createGraphics();
        g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 9));
    }

    private static Color color(int argb) { return new Color((argb & 0xFC000000) == 0 ? argb | 0xFF000000 : argb, true); }

    public void method_25294(int x1, int y1, int x2, int y2, int argb) {
        // Colours whose alpha bits are near zero are filled opaque here, unlike Minecraft, whose
        // fill keeps the given alpha so such a colour draws nothing.
        g.setColor(color(argb));
        g.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    public int method_27535(class_327 renderer, class_2561 text, int x, int y, int argb) {
        String s = text.getString();
        g.setColor(color((argb & 0xFCFCFC) >> 2 | (argb & 0xFF000000)));
        g.drawString(s, x + 1, y + 9);
        g.setColor(color(argb));
        g.drawString(s, x, y + 8);
        return x + renderer.method_1727(s);
    }

    public void method_27534(class_327 renderer, class_2561 text, int centerX, int y, int argb) {
        method_27535(renderer, text, centerX - renderer.method_1727(text.getString()) / 2, y, argb);
    }

    public void method_25293(class_2960 id, int x, int y, int width, int height, float u, float v,
                             int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
        if (!(class_310.method_1551().method_1531().method_4619(id) instanceof class_1043 texture)) return;
        BufferedImage region = new BufferedImage(regionWidth, regionHeight, BufferedImage.TYPE_INT_ARGB);
        for (int py = 0; py < regionHeight; py++) {
            for (int px = 0; px < regionWidth; px++) {
                int abgr = texture.image.method_4315((int) u + px, (int) v + py);
                region.setRGB(px, py, (abgr & 0xFF00FF00) | (abgr & 0xFF) << 16 | (abgr >> 16) & 0xFF);
            }
        }
        g.drawImage(region, x, y, width, height, null);
    }
}
