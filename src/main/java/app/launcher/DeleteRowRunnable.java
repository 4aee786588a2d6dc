/*
 * Deletes the icon cache rows whose name column equals the given key, holding the same lock as the
 * table clear so the two never run at once.
 */
package app.launcher;

import android.database.sqlite.SQLiteDatabase;

class DeleteRowRunnable implements Runnable {
    
    final IconCache owner;
    private final String key;
    
    DeleteRowRunnable(IconCache cache, String rowKey)
    {
        owner = cache;
        key = rowKey;
    }
    
    @Override
    public void run()
    {
        synchronized(owner.database)
        {
            SQLiteDatabase db = owner.database.getWritableDatabase();
            // The key goes in as a bound argument rather than spliced text, so quotes in it need
            // no escaping; a key matching nothing deletes zero rows.
            String whereClause = (new StringBuilder(String.valueOf(IconDatabaseHelper.nameColumn))).append(" = ? ").toString();
            String[] whereArgs = new String[1];
            whereArgs[0] = key;
            db.delete(IconDatabaseHelper.tableName, whereClause, whereArgs);
        }
    }
}
