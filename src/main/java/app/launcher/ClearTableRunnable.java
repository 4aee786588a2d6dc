/*
 * Empties the icon cache table on whatever thread runs it, holding the helper's monitor so it
 * cannot overlap the row delete, which locks the same object.
 */
package app.launcher;

import android.database.sqlite.SQLiteDatabase;

class ClearTableRunnable implements Runnable {
    
    final IconCache owner;
    
    ClearTableRunnable(IconCache cache)
    {
        owner = cache;
    }
    
    @Override
    public void run()
    {
        synchronized(owner.database)
        {
            SQLiteDatabase db = owner.database.getWritableDatabase();
            db.execSQL((new StringBuilder("DELETE FROM ")).append(IconDatabaseHelper.tableName).toString());
        }
    }
}
