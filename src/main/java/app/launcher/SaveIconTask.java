package app.launcher;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.nio.Buffer;
import java.nio.ByteBuffer;

class SaveIconTask implements Runnable {
    final IconCache helper;
    private final String key;
    private final int mode;

    SaveIconTask(final IconCache helper, String key,
    		int mode) {
        this.helper = helper;
        this.key = key;
        this.mode = mode;
    }

    /**
     * Implements Runnable.run.
     */
    @Override
    public void run() {
        // The whole save runs while holding the entries lock.
        IconCache.CacheEntry e;
        // Holds entries, then database. pixelBuffer is shared between tasks and is only used here
        // under the entries lock.
        synchronized(helper.entries) {
            e = (IconCache.CacheEntry) helper.entries.get(key);
            
            // If the entry is gone from the cache, nothing is written.
            if (e != null) {
                if (helper.pixelBuffer == null) {            
                    // Lazily allocate the shared pixel buffer, 4 bytes per pixel.
                    int iconSize = (Integer)AppConfig.getInstance().get("icon_size");
                    // Sized for a square icon: icon_size 48 gives 48 * 48 * 4 = 9216 bytes. It is
                    // allocated once and never resized.
                    helper.pixelBuffer = new byte[iconSize * iconSize * 4];
                }
                
                // Copy the icon pixels into pixelBuffer.
                ByteBuffer pixels;
                // Position and limit are reset before and after reading, so the read starts at 0
                // and the icon's buffer is left at 0 to capacity.
                try {
                    pixels = e.icon.getPixels();
                    ((Buffer) pixels).position(0);
                    ((Buffer) pixels).limit(pixels.capacity());
                    // Reads exactly pixelBuffer.length bytes. An icon with fewer throws
                    // BufferUnderflowException, and any extra bytes are not saved.
                    pixels.get(helper.pixelBuffer);
                    ((Buffer) pixels).position(0);
                    ((Buffer) pixels).limit(pixels.capacity());
                } catch (RuntimeException ex) {
                    // The icon pixels could not be read, so nothing is written for this entry.
                    return;
                }

                synchronized (helper.database) {
                    final SQLiteDatabase db = helper.database.getWritableDatabase();

                    ContentValues values = new ContentValues();
                    values.put(IconDatabaseHelper.nameColumn, key);
                    values.put(IconDatabaseHelper.timeColumn, e.lastUpdated);
                    values.put(IconDatabaseHelper.titleColumn, e.label);
                    values.put(IconDatabaseHelper.imageColumn, helper.pixelBuffer);
                    
                    // Mode 1 inserts a new row; any other mode updates the existing one.
                    if (mode == 1) {
                        db.insert(IconDatabaseHelper.tableName, null, values);
                    } else {
                        // Updating a key with no row changes nothing.
                        db.update(IconDatabaseHelper.tableName, 
                                values,
                                IconDatabaseHelper.nameColumn + " = ? ", 
                                new String[] { key });
                    }
                }
            }
        }
    }
}
