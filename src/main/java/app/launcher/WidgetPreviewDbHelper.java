/*
 * SQLite helper for a widget preview cache: one table keyed by name and size that holds bitmap
 * blobs.
 */
package app.launcher;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

public class WidgetPreviewDbHelper extends SQLiteOpenHelper{

    static int databaseVersion = 1;
    static String databaseName = "widgetpreviews.db";

    protected Context context;

    public WidgetPreviewDbHelper(Context context,String name,int version) {
        // The database file is placed under the app's cache directory, which the system may clear.
        super(context, new File(context.getCacheDir(), name).getPath(), null, version);
        this.context=context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        db.execSQL("CREATE TABLE IF NOT EXISTS previews (name TEXT NOT NULL, size TEXT NOT NULL, bitmap BLOB NOT NULL, PRIMARY KEY (name, size) );");

    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Any version change discards all cached previews; the table itself is kept.
        if(oldVersion!=newVersion)
        {
            db.execSQL("DELETE FROM previews");
        }


    }

}
