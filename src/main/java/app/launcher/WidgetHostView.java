package app.launcher;

import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.lang.ref.SoftReference;

/**
 * An app widget's view. The launcher shows widgets in the GL scene, so the view draws itself into
 * a snapshot bitmap, which TouchableSprite uploads as a texture whenever snapshotVersion changes.
 */
public class WidgetHostView extends AppWidgetHostView {
    /** Guards snapshotRef and snapshotVersion between the UI thread and the GL thread. */
    public final Object lock = new Object();
    public int snapshotVersion;
    public SoftReference<Bitmap> snapshotRef;

    public WidgetHostView(Context context, AppWidgetProviderInfo info) {
        super(context);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        if (width <= 0 || height <= 0) {
            return;
        }
        synchronized (lock) {
            Bitmap bitmap = snapshotRef != null ? snapshotRef.get() : null;
            if (bitmap == null || bitmap.getWidth() != width || bitmap.getHeight() != height) {
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                snapshotRef = new SoftReference<Bitmap>(bitmap);
            } else {
                bitmap.eraseColor(0);
            }
            super.dispatchDraw(new Canvas(bitmap));
            snapshotVersion++;
        }
    }
}
