package com.evvavo.uiengine.graphics;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;

import java.nio.ByteBuffer;

import app.launcher.Color2;

/**
 * Conversions between Android bitmaps and libGDX pixmaps, and small bitmap measurements.
 */
public final class UIBitmapUtils {

    private UIBitmapUtils() {
    }

    /**
     * Copies an ARGB_8888 bitmap into a new RGBA8888 pixmap; other configs are converted first.
     *
     * @param recycle whether the bitmap is recycled once copied
     */
    public static Pixmap bitmapToPixmap(Bitmap bitmap, boolean recycle) {
        Bitmap source = bitmap;
        if (source.getConfig() != Bitmap.Config.ARGB_8888) {
            source = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        }
        Pixmap pixmap = new Pixmap(source.getWidth(), source.getHeight(), Pixmap.Format.RGBA8888);
        ByteBuffer pixels = pixmap.getPixels();
        pixels.position(0);
        source.copyPixelsToBuffer(pixels);
        pixels.position(0);
        if (source != bitmap) {
            source.recycle();
        }
        if (recycle) {
            bitmap.recycle();
        }
        return pixmap;
    }

    /**
     * Copies a pixmap into a new mutable ARGB_8888 bitmap.
     *
     * @param dispose whether the pixmap is disposed once copied
     */
    public static Bitmap pixmapToBitmap(Pixmap pixmap, boolean dispose) {
        Pixmap source = pixmap;
        if (source.getFormat() != Pixmap.Format.RGBA8888) {
            source = new Pixmap(pixmap.getWidth(), pixmap.getHeight(), Pixmap.Format.RGBA8888);
            source.setBlending(Pixmap.Blending.None);
            source.drawPixmap(pixmap, 0, 0);
        }
        Bitmap bitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        ByteBuffer pixels = source.getPixels();
        pixels.position(0);
        bitmap.copyPixelsFromBuffer(pixels);
        pixels.position(0);
        if (source != pixmap) {
            source.dispose();
        }
        if (dispose) {
            pixmap.dispose();
        }
        return bitmap;
    }

    /**
     * Writes the bitmap into the texture with its top left corner at (x, y).
     */
    public static void uploadSubImage(Texture texture, Bitmap bitmap, int x, int y) {
        texture.bind();
        GLUtils.texSubImage2D(GLES20.GL_TEXTURE_2D, 0, x, y, bitmap);
    }

    /**
     * Averages the unpremultiplied channels of the pixels in the rectangle. An empty rectangle
     * gives transparent black.
     */
    public static Color2 getAverageColor(Bitmap bitmap, int left, int top, int width, int height) {
        float r = 0, g = 0, b = 0, a = 0;
        int count = width * height;
        if (count <= 0) {
            return new Color2(0, 0, 0, 0);
        }
        int[] pixels = new int[count];
        bitmap.getPixels(pixels, 0, width, left, top, width, height);
        for (int pixel : pixels) {
            r += Color.red(pixel);
            g += Color.green(pixel);
            b += Color.blue(pixel);
            a += Color.alpha(pixel);
        }
        float scale = 1.0f / (255.0f * count);
        return new Color2(r * scale, g * scale, b * scale, a * scale);
    }

    /**
     * Counts the pixels whose alpha is 0.
     */
    public static int countTransparentPixels(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int count = 0;
        for (int pixel : pixels) {
            if (Color.alpha(pixel) == 0) {
                count++;
            }
        }
        return count;
    }
}
