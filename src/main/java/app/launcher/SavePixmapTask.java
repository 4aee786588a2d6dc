/*
 * Writes one cached icon's pixels, label and update time into the SQLite icon table. It locks the
 * cache's entry map for the whole run and the database inside it, so the shared pixel buffer is
 * never filled by two saves at once.
 */
package app.launcher;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import com.badlogic.gdx.graphics.Pixmap;

class SavePixmapTask implements Runnable {
    final IconCache cache;
    private final String iconName;

    SavePixmapTask(IconCache cache, String iconName) {
        this.cache = cache;
        this.iconName = iconName;
    }

    @Override
    public void run() {
        synchronized(this.cache.entries) {
            IconCache.CacheEntry entry = (IconCache.CacheEntry)this.cache.entries.get(this.iconName);
            if(entry != null) {
                // The byte buffer is shared by every save and sized once at four bytes per pixel:
                // an icon_size of 96 gives 96*96*4 = 36864 bytes.
                if(this.cache.pixelBuffer == null) {
                    int iconSize = ((Integer)AppConfig.getInstance().get("icon_size")).intValue();
                    this.cache.pixelBuffer = new byte[iconSize * iconSize * 4];
                }

                if(entry.icon.isDisposed()) {
                    Log.w("HSIconCache", "Pixmap has been disposed: " + this.iconName);
                    return;
                }

                try {
                    ByteBuffer buffer = entry.icon.getPixels();

                    ((Buffer)buffer).position(0);
                    ((Buffer)buffer).limit(buffer.capacity());
                    // Copies exactly pixelBuffer.length bytes from the start; position and limit
                    // are reset before and after so the pixmap's buffer is left whole for other
                    // readers, and a smaller buffer throws into the catch below.
                    buffer.get(this.cache.pixelBuffer);
                    ((Buffer)buffer).position(0);
                    ((Buffer)buffer).limit(buffer.capacity());
                    synchronized(this.cache.database) {
                        SQLiteDatabase writableDatabase = this.cache.database.getWritableDatabase();
                        ContentValues values = new ContentValues();

                        values.put(IconDatabaseHelper.nameColumn, this.iconName);
                        values.put(IconDatabaseHelper.timeColumn, Integer.valueOf(entry.lastUpdated));
                        values.put(IconDatabaseHelper.titleColumn, entry.label);
                        values.put(IconDatabaseHelper.imageColumn, this.cache.pixelBuffer);
                        // Name is the primary key, so an icon already stored makes insert fail
                        // instead of replacing the row.
                        writableDatabase.insert(IconDatabaseHelper.tableName, (String)null, values);
                    }
                } catch (Exception e) {
                    Log.e("HSIconCache", "Save pixmap error: " + this.iconName);
                }
            }

        }
    }
}
