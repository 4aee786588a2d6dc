/*
 * Static helpers that choose a power-of-two-like sample size for a scale factor and redraw a
 * bitmap at a scaled pixel size.
 */
package app.launcher;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.FloatMath;

public class BitmapScaler {
    /**
     * Inverts the scale and floors it: f=0.3 gives 3, which is rounded by roundToPowerOfTwo;
     * f=0.05 gives 20, which drops to a multiple of 8, 16; f at or above 1 gives 1.
     */
    public static int calcSampleSize(float f) {
        int floor = (int) FloatMath.floor(1.0f / f);
        if (floor <= 1) {
            return 1;
        }
        if (floor <= 8) {
            return SampleUtils.roundToPowerOfTwo(floor);
        }
        return (floor / 8) * 8;
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, float f, boolean recycleSource) {
        int round = Math.round(((float) bitmap.getWidth()) * f);
        int round2 = Math.round(((float) bitmap.getHeight()) * f);
        // If rounding leaves the size unchanged, the same bitmap is returned and recycleSource is
        // ignored, so callers can't assume they got a new object.
        if (round == bitmap.getWidth() && round2 == bitmap.getHeight()) {
            return bitmap;
        }
        Bitmap createBitmap = Bitmap.createBitmap(round, round2, configOf(bitmap));
        Canvas canvas = new Canvas(createBitmap);
        canvas.scale(f, f);
        // Paint flags 6 combine the filter-bitmap and dither flags, which smooth the downscaled
        // draw.
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, new Paint(6));
        if (recycleSource) {
            bitmap.recycle();
        }
        return createBitmap;
    }

    private static Bitmap.Config configOf(Bitmap bitmap) {
        Bitmap.Config config = bitmap.getConfig();
        // getConfig can return null for some bitmap formats, so it falls back to ARGB_8888.
        return config == null ? Bitmap.Config.ARGB_8888 : config;
    }
}
