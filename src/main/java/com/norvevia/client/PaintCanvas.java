/*
 * Holds an ARGB BufferedImage that is drawn through one Graphics2D and starts white. Pointer input
 * arrives as begin, then drag calls, then end. Brush and eraser draw a segment between successive
 * points. Line, rectangle and ellipse restore a snapshot on each drag and redraw the shape, so
 * only the latest shape is kept. Fill acts once, on begin. Every change sets dirty; uploadIfDirty
 * then copies the pixels into a native image and registers or refreshes a texture with a
 * per-instance id. dispose releases that texture, and uploadIfDirty returns null after it.
 */
package com.norvevia.client;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_2960;
import net.minecraft.class_310;

/** 基于 {@link BufferedImage} 的画布，提供画笔/橡皮/几何形状/油漆桶绘制。 */
public class PaintCanvas {
    public enum Tool { BRUSH, ERASER, LINE, RECT, ELLIPSE, FILL }

    private final int width;
    private final int height;
    private final BufferedImage image;
    private final Graphics2D g2d;

    /**
     * Only the RGB part of color is used. Strokes build the colour with hasalpha false, and
     * floodFill forces the alpha to 0xFF.
     */
    private int color = Color.BLACK.getRGB();
    private int thickness = 8;
    private Tool tool = Tool.BRUSH;

    /**
     * Non-null only between begin and end of a line, rectangle or ellipse gesture.
     */
    private BufferedImage snapshot;
    private boolean shaping = false;
    private int shapeStartX, shapeStartY;
    private int prevX, prevY;

    // Rendering resources
    private class_1011 nativeImage;
    private class_1043 texture;
    private class_2960 textureId;
    /**
     * Starts true so the first uploadIfDirty builds the texture.
     */
    private boolean dirty = true;
    private boolean disposed = false;

    public PaintCanvas(int width, int height) {
        this.width = width;
        this.height = height;
        this.image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        this.g2d = image.createGraphics();
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setColor(Color.WHITE);
        g2d.fillRect(0, 0, width, height);
    }

    public int getWidth() { return width; }
    public int getHeight() { return height; }

    public void setColor(int rgb) { this.color = rgb; }
    public int getColor() { return color; }

    public void setThickness(int t) { this.thickness = Math.max(1, t); }
    public int getThickness() { return thickness; }

    public void setTool(Tool t) { this.tool = t; }
    public Tool getTool() { return tool; }

    public void begin(int lx, int ly) {
        // Coordinates are clamped into the image first, so a press outside the canvas acts on the
        // nearest edge pixel.
        lx = clampX(lx);
        ly = clampY(ly);
        if (tool == Tool.BRUSH || tool == Tool.ERASER) {
            draw(lx, ly, lx, ly, tool == Tool.ERASER);
            prevX = lx; prevY = ly;
            dirty = true;
        } else if (tool == Tool.FILL) {
            floodFill(lx, ly);
            dirty = true;
        } else {
            // Shape tools draw nothing yet. They save the current pixels so each drag can start
            // from this state.
            snapshot = cloneImage(image);
            shapeStartX = lx; shapeStartY = ly;
            shaping = true;
        }
    }

    public void drag(int lx, int ly) {
        lx = clampX(lx);
        ly = clampY(ly);
        // Each drag joins the previous point to the new one, so fast mouse moves still leave a
        // continuous line.
        if (tool == Tool.BRUSH || tool == Tool.ERASER) {
            draw(prevX, prevY, lx, ly, tool == Tool.ERASER);
            prevX = lx; prevY = ly;
            dirty = true;
        } else if (shaping) {
            // Restoring first means a drag to (50, 50) and then back to (20, 20) leaves only the
            // shape ending at (20, 20). For FILL, shaping is false and drag does nothing.
            copyImage(snapshot, image);
            drawShape(shapeStartX, shapeStartY, lx, ly);
            dirty = true;
        }
    }

    public void end() {
        // The shape is already in the image, so ending only drops the snapshot and the shaping
        // flag.
        if (shaping) {
            shaping = false;
            snapshot = null;
        }
    }

    public void clear() {
        g2d.setColor(Color.WHITE);
        g2d.fillRect(0, 0, width, height);
        dirty = true;
    }

    public byte[] getPngBytes() throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", baos);
        return baos.toByteArray();
    }

    /** 加载 PNG 作为画布（缩放到画布尺寸）。 */
    public void loadPng(byte[] png) throws IOException {
        BufferedImage src = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(png));
        if (src == null) throw new IOException("Unreadable image");
        // The white fill under the source means transparent PNG pixels come out white. The source
        // is stretched to the canvas size without keeping its aspect ratio.
        g2d.setColor(Color.WHITE);
        g2d.fillRect(0, 0, width, height);
        g2d.drawImage(src, 0, 0, width, height, null);
        dirty = true;
    }

    /** 变化后把 ARGB 图像转换为 NativeImage 并返回纹理 Identifier。 */
    public class_2960 uploadIfDirty() {
        if (disposed) return null;
        // When nothing has changed, the existing texture id is returned without copying any
        // pixels.
        if (!dirty && textureId != null) return textureId;

        if (nativeImage == null) {
            // Allocated once and reused for every later upload.
            nativeImage = new class_1011(class_1011.class_1012.field_4997, width, height, false);
        }
        // NativeImage stores little-endian ABGR: bit0 = R, bit8 = G, bit16 = B, bit24 = A
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int argb = image.getRGB(x, y);
                // Red and blue swap while alpha and green stay, so 0xFF112233 becomes 0xFF332211.
                // The mask is applied before the signed shift, so no sign bits leak in.
                int abgr = (argb & 0xFF00FF00)
                        | ((argb & 0x00FF0000) >> 16)
                        | ((argb & 0x000000FF) << 16);
                nativeImage.method_4305(x, y, abgr);
            }
        }
        // The first upload registers the texture under an id built from this object's identity
        // hash. Later uploads call method_4524 on the same texture, which was built from the same
        // nativeImage.
        if (texture == null) {
            texture = new class_1043(nativeImage);
            textureId = new class_2960("norvevia", "canvas_" + System.identityHashCode(this));
            class_310.method_1551().method_1531().method_4616(textureId, texture);
        } else {
            texture.method_4524();
        }
        dirty = false;
        return textureId;
    }

    public class_2960 getTextureId() { return textureId; }

    public void dispose() {
        // Repeated calls return at once, and so does uploadIfDirty afterwards.
        if (disposed) return;
        disposed = true;
        // 只释放纹理；nativeImage 归纹理所有。
        if (texture != null) {
            if (textureId != null) {
                class_310.method_1551().method_1531().method_4615(textureId);
            }
            texture = null;
            textureId = null;
        }
    }

    private void draw(int x0, int y0, int x1, int y1, boolean erase) {
        // The eraser paints white rather than transparency, so erased areas match the background
        // and also export as white.
        g2d.setColor(erase ? Color.WHITE : new Color(color, false));
        g2d.setStroke(new BasicStroke(thickness, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
        g2d.drawLine(x0, y0, x1, y1);
    }

    private void drawShape(int x0, int y0, int x1, int y1) {
        g2d.setColor(new Color(color, false));
        g2d.setStroke(new BasicStroke(thickness, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
        // Rectangle and ellipse use the normalised box. For example, (30, 40) to (10, 60) gives x
        // 10, y 40, w 20, h 20.
        int x = Math.min(x0, x1), y = Math.min(y0, y1);
        int w = Math.abs(x1 - x0), h = Math.abs(y1 - y0);
        // Only LINE, RECT and ELLIPSE reach here, because drawShape runs only while a shape
        // gesture is active.
        switch (tool) {
            case LINE -> g2d.drawLine(x0, y0, x1, y1);
            case RECT -> g2d.drawRect(x, y, w, h);
            case ELLIPSE -> g2d.drawOval(x, y, w, h);
        }
    }

    private int clampX(int x) { return Math.max(0, Math.min(width - 1, x)); }
    private int clampY(int y) { return Math.max(0, Math.min(height - 1, y)); }

    private void floodFill(int x, int y) {
        // The match is on the exact ARGB value, so anti-aliased edge pixels that differ slightly
        // stop the fill.
        int target = image.getRGB(x, y);
        // For example, color 0x00FF0000 becomes 0xFFFF0000.
        int replacement = color | 0xFF000000; // alpha opaque

        // Without this return, recoloured pixels would still equal the target and the loop would
        // keep revisiting them.
        if (target == replacement) return;

        int w = width, h = height;
        // An explicit stack replaces recursion. Its arrays hold w*h*4 entries, 262144 each for a
        // 256 by 256 canvas. The check before pushing stops new pushes once fewer than four slots
        // remain.
        int[] sx = new int[w * h * 4];
        int[] sy = new int[w * h * 4];
        int sp = 0;
        sx[sp] = x; sy[sp] = y; sp++;
        while (sp > 0) {
            sp--;
            int cx = sx[sp], cy = sy[sp];
            // Neighbours are pushed without a bounds check and thrown away here when they fall
            // outside the image.
            if (cx < 0 || cy < 0 || cx >= w || cy >= h) continue;
            // A pixel that has already been recoloured no longer equals the target, so it is
            // skipped when popped again.
            if (image.getRGB(cx, cy) != target) continue;
            image.setRGB(cx, cy, replacement);
            if (sp + 4 <= sx.length) {
                sx[sp] = cx + 1; sy[sp] = cy; sp++;
                sx[sp] = cx - 1; sy[sp] = cy; sp++;
                sx[sp] = cx; sy[sp] = cy + 1; sp++;
                sx[sp] = cx; sy[sp] = cy - 1; sp++;
            }
        }
    }

    private static BufferedImage cloneImage(BufferedImage src) {
        // The copy has the same size and pixel type, and it is used as the snapshot for shape
        // previews.
        BufferedImage copy = new BufferedImage(src.getWidth(), src.getHeight(), src.getType());
        Graphics g = copy.getGraphics();
        g.drawImage(src, 0, 0, null);
        g.dispose();
        return copy;
    }

    private static void copyImage(BufferedImage src, BufferedImage dst) {
        // Drawing the snapshot over the image replaces every pixel, because the canvas starts from
        // a white fill and all drawing uses opaque colours.
        Graphics g = dst.getGraphics();
        g.drawImage(src, 0, 0, null);
        g.dispose();
    }
}
