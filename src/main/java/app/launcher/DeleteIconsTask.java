package app.launcher;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

class DeleteIconsTask implements Runnable {
    final IconCache helper;
    private final ArrayList keys;

    DeleteIconsTask(final IconCache helper, ArrayList keys) {
        this.helper = helper;
        this.keys = keys;
    }

    /**
     * Implements Runnable.run.
     */
    @Override
    public void run() {
        // Lock on the database helper so as not to race with SaveIconTask.
        synchronized (helper.database) {
            final SQLiteDatabase db = helper.database.getWritableDatabase();
            // All deletes share one transaction, so either every key is removed or none are.
            db.beginTransaction();
            
            try {
                // Each element is cast to String; any other type throws, and the transaction rolls
                // back.
                for (String key : (ArrayList<String>) keys) {
                    db.delete(IconDatabaseHelper.tableName,
                              IconDatabaseHelper.nameColumn + " = ? ",
                              new String[] { key });
                }
                
                // The transaction will be rolled back should an exception be thrown.
                db.setTransactionSuccessful();
            } finally {
                // The transaction will not be committed unless
                // setTransactionSuccessful was called.
                db.endTransaction();
            }            
        }
    }
}
