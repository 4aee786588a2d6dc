package app.launcher;

import android.appwidget.AppWidgetProviderInfo;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;

/**
 * Renders widget preview bitmaps for the drawer's widgets tab. Previews are cached under the key
 * of their provider, in widgetpreviews.db, so they are drawn only once.
 */
public class BitmapRenderer {
    private WidgetPreviewDbHelper db;

    public static String keyFor(AppWidgetProviderInfo info) {
        return info.provider.flattenToString();
    }

    private static String sizeOf(AppWidgetProviderInfo info) {
        return info.minWidth + "x" + info.minHeight;
    }

    private synchronized SQLiteDatabase getDatabase(Context context) {
        if (db == null) {
            db = new WidgetPreviewDbHelper(context, WidgetPreviewDbHelper.databaseName, WidgetPreviewDbHelper.databaseVersion);
        }
        return db.getWritableDatabase();
    }

    /**
     * The cached preview, else the provider's preview image, else its icon. Runs off the GL
     * thread.
     */
    public Bitmap render(AppWidgetProviderInfo info) {
        Context context = AppContextHolder.getInstance().getContext();
        Cursor c = getDatabase(context).query("previews", new String[] { "bitmap" }, "name = ? AND size = ?",
                new String[] { keyFor(info), sizeOf(info) }, null, null, null);
        try {
            if (c.moveToFirst()) {
                byte[] data = c.getBlob(0);
                Bitmap cached = BitmapFactory.decodeByteArray(data, 0, data.length);
                if (cached != null) {
                    return cached;
                }
            }
        } finally {
            c.close();
        }
        int density = context.getResources().getDisplayMetrics().densityDpi;
        Drawable drawable = info.loadPreviewImage(context, density);
        if (drawable == null) {
            drawable = info.loadIcon(context, density);
        }
        int width = drawable != null ? Math.max(1, drawable.getIntrinsicWidth()) : 1;
        int height = drawable != null ? Math.max(1, drawable.getIntrinsicHeight()) : 1;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        if (drawable != null) {
            drawable.setBounds(0, 0, width, height);
            drawable.draw(new Canvas(bitmap));
        }
        return bitmap;
    }

    /**
     * Keeps the rendered preview for the next start.
     */
    public void applyTo(AppWidgetProviderInfo info, Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        ContentValues values = new ContentValues();
        values.put("name", keyFor(info));
        values.put("size", sizeOf(info));
        values.put("bitmap", out.toByteArray());
        getDatabase(AppContextHolder.getInstance().getContext())
                .insertWithOnConflict("previews", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
