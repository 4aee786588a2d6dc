package app.launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;

/**
 * Turns the snapshot of a dragged item into the glowing silhouette shown at the cell it would drop
 * into: a blurred halo in the outline colour around the item's shape filled with the fill colour.
 */
public class OutlineRenderer {
    /**
     * Pixels less opaque than this are dropped when clipping, so soft shadows give no halo.
     */
    private static final int ALPHA_CLIP = 188;
    private final Paint fillPaint = new Paint();
    private final Paint blurPaint = new Paint();

    private OutlineRenderer(float density) {
        fillPaint.setFilterBitmap(true);
        fillPaint.setAntiAlias(true);
        blurPaint.setFilterBitmap(true);
        blurPaint.setMaskFilter(new BlurMaskFilter(3 * density, BlurMaskFilter.Blur.OUTER));
    }

    /**
     * Returns null without a context, and the caller then keeps the plain snapshot.
     */
    public static OutlineRenderer create(Context context) {
        if (context == null) {
            return null;
        }
        return new OutlineRenderer(context.getResources().getDisplayMetrics().density);
    }

    /**
     * srcDst must be mutable and be the bitmap of canvas; it is redrawn in place.
     */
    public void render(Bitmap srcDst, Canvas canvas, int color, int outlineColor, boolean clipAlpha) {
        if (clipAlpha) {
            int width = srcDst.getWidth();
            int height = srcDst.getHeight();
            int[] pixels = new int[width * height];
            srcDst.getPixels(pixels, 0, width, 0, 0, width, height);
            for (int i = 0; i < pixels.length; i++) {
                if ((pixels[i] >>> 24) < ALPHA_CLIP) {
                    pixels[i] = 0;
                }
            }
            srcDst.setPixels(pixels, 0, width, 0, 0, width, height);
        }
        Bitmap shape = srcDst.extractAlpha();
        int[] offset = new int[2];
        Bitmap halo = shape.extractAlpha(blurPaint, offset);

        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        fillPaint.setColor(outlineColor);
        canvas.drawBitmap(halo, offset[0], offset[1], fillPaint);
        fillPaint.setColor(color);
        canvas.drawBitmap(shape, 0, 0, fillPaint);
        halo.recycle();
        shape.recycle();
    }
}
