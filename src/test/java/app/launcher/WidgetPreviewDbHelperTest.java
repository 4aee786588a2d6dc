package app.launcher;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WidgetPreviewDbHelperTest {

    @Test
    public void keepsOnePreviewPerNameAndSize() {
        SQLiteDatabase db = new WidgetPreviewDbHelper(RuntimeEnvironment.getApplication(),
                WidgetPreviewDbHelper.databaseName, WidgetPreviewDbHelper.databaseVersion).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("name", "clock");
        values.put("size", "2x2");
        values.put("bitmap", new byte[] {1});
        db.insertWithOnConflict("previews", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        values.put("bitmap", new byte[] {2});
        db.insertWithOnConflict("previews", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        values.put("size", "4x2");
        db.insertWithOnConflict("previews", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        assertEquals(2, db.query("previews", null, null, null, null, null, null).getCount());
    }
}
