package com.evvavo.uiengine.graphics.filter;

import com.badlogic.gdx.graphics.Pixmap;

import java.nio.ByteBuffer;

import app.launcher.PixmapObject;

/**
 * Blurs an RGBA8888 pixmap in place: a box blur across the rows and then down the columns, each
 * pixel taking the mean of the pixels within radius of it.
 */
public class UIBlurColorFilter extends PixmapObject {
    private final int radius;

    public UIBlurColorFilter(int radius) {
        this.radius = radius;
    }

    @Override
    public void setPixmap(Pixmap pixmap) {
        int width = pixmap.getWidth();
        int height = pixmap.getHeight();
        ByteBuffer pixels = pixmap.getPixels();
        int[] data = new int[width * height * 4];
        for (int i = 0; i < data.length; i++) {
            data[i] = pixels.get(i) & 0xff;
        }
        int[] line = new int[Math.max(width, height) * 4];
        for (int y = 0; y < height; y++) {
            blurLine(data, y * width * 4, 4, width, line);
        }
        for (int x = 0; x < width; x++) {
            blurLine(data, x * 4, width * 4, height, line);
        }
        for (int i = 0; i < data.length; i++) {
            pixels.put(i, (byte) data[i]);
        }
    }

    /**
     * Blurs count pixels of data, the first at start and each next one step ints further.
     */
    private void blurLine(int[] data, int start, int step, int count, int[] line) {
        for (int i = 0; i < count; i++) {
            System.arraycopy(data, start + i * step, line, i * 4, 4);
        }
        for (int c = 0; c < 4; c++) {
            int sum = 0;
            int n = 0;
            // The window starts as [0, radius) and slides one pixel per step.
            for (int i = 0; i < Math.min(radius, count); i++) {
                sum += line[i * 4 + c];
                n++;
            }
            for (int i = 0; i < count; i++) {
                int in = i + radius;
                if (in < count) {
                    sum += line[in * 4 + c];
                    n++;
                }
                int out = i - radius - 1;
                if (out >= 0) {
                    sum -= line[out * 4 + c];
                    n--;
                }
                data[start + i * step + c] = sum / n;
            }
        }
    }
}
