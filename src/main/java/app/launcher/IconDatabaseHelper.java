/*
 * Opens the icon cache database and defines its one table, keyed by icon name, with a time, a
 * title and an image blob.
 */
package app.launcher;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class IconDatabaseHelper extends SQLiteOpenHelper {
    static int version = 1;
    static String databaseName = "icons.db";
    static String tableName = "icon";
    static String nameColumn = "name";
    static String timeColumn = "time";
    static String titleColumn = "title";
    static String imageColumn = "image";

    public IconDatabaseHelper(Context context, String databaseName, int version) {
        // The name is resolved through getDatabasePath, so the file sits in the app's standard
        // database folder.
        super(context, context.getDatabasePath(databaseName).getPath(), (SQLiteDatabase.CursorFactory)null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + tableName + " (" + nameColumn + " TEXT PRIMARY KEY, " + timeColumn + " INTEGER NOT NULL DEFAULT 0, " + titleColumn + " TEXT NOT NULL, " + imageColumn + " BLOB);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change clears all cached rows but keeps the table, so icons are rebuilt
        // under the same schema.
        if(oldVersion != newVersion) {
            db.execSQL("DELETE FROM " + tableName);
        }

    }
}
