package com.evvavo.sdk.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the maker's SDK content provider (authority com.evvavo.sdk): one SQLite table per
 * first path segment (the tables of SdkContract, CacheTable and RecordTable), each with an _id key.
 * Columns are TEXT and are added the first time a caller writes or asks for them, so the provider
 * serves whatever columns its callers use.
 */
public class SdkProvider extends ContentProvider {
    private static final Set<String> TABLES = new HashSet<String>(Arrays.asList(
            "operation_report", "appc_lick", "app_type", "app_type_sample", "store_cp_item",
            "operation_request", "store_tab", "user_action", "download", "top_cp_group", "top_cp_item",
            "user_advise", "advise_rule", "store_cache", "store_record"));
    private static final Pattern NO_COLUMN = Pattern.compile("no such column: ([A-Za-z_][A-Za-z0-9_]*)");

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new DatabaseHelper(getContext());
        return true;
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, "evvavosdk.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            for (String table : TABLES) {
                db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT)");
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    private static String tableOf(Uri uri) {
        String table = uri.getPathSegments().isEmpty() ? null : uri.getPathSegments().get(0);
        if (table == null || !TABLES.contains(table)) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return table;
    }

    /** Where the uri names a row (table/_id), the selection is limited to it. */
    private static String withId(Uri uri, String selection) {
        return uri.getPathSegments().size() < 2 ? selection : DatabaseUtils.concatenateWhere(selection, "_id=?");
    }

    /** The selection's arguments, and the row's id after them where the uri names a row. */
    private static String[] withIdArg(Uri uri, String[] selectionArgs) {
        return uri.getPathSegments().size() < 2 ? selectionArgs
                : DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] { Long.toString(ContentUris.parseId(uri)) });
    }

    private Set<String> columnsOf(SQLiteDatabase db, String table) {
        Set<String> columns = new HashSet<String>();
        Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null);
        try {
            while (c.moveToNext()) {
                columns.add(c.getString(1).toLowerCase(Locale.US));
            }
        } finally {
            c.close();
        }
        return columns;
    }

    private void addColumn(SQLiteDatabase db, String table, String column) {
        db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + column + " TEXT");
    }

    /** Adds the column an SQL error says is missing; false when the error is another one. */
    private boolean addMissingColumn(SQLiteDatabase db, String table, SQLiteException e) {
        Matcher m = NO_COLUMN.matcher(String.valueOf(e.getMessage()));
        if (!m.find()) {
            return false;
        }
        addColumn(db, table, m.group(1));
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = tableOf(uri);
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues row = values == null ? new ContentValues() : values;
        Set<String> columns = columnsOf(db, table);
        for (String key : row.keySet()) {
            if (!columns.contains(key.toLowerCase(Locale.US))) {
                addColumn(db, table, key);
            }
        }
        long id = db.insert(table, "_id", row);
        if (id < 0) {
            return null;
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(Uri.parse("content://com.evvavo.sdk/" + table), id);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String table = tableOf(uri);
        SQLiteDatabase db = helper.getWritableDatabase();
        for (int tries = 0; ; tries++) {
            try {
                return db.query(table, projection, withId(uri, selection), withIdArg(uri, selectionArgs), null, null, sortOrder);
            } catch (SQLiteException e) {
                if (tries > 16 || !addMissingColumn(db, table, e)) {
                    throw e;
                }
            }
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String table = tableOf(uri);
        SQLiteDatabase db = helper.getWritableDatabase();
        Set<String> columns = columnsOf(db, table);
        for (String key : values.keySet()) {
            if (!columns.contains(key.toLowerCase(Locale.US))) {
                addColumn(db, table, key);
            }
        }
        for (int tries = 0; ; tries++) {
            try {
                int count = db.update(table, values, withId(uri, selection), withIdArg(uri, selectionArgs));
                getContext().getContentResolver().notifyChange(uri, null);
                return count;
            } catch (SQLiteException e) {
                if (tries > 16 || !addMissingColumn(db, table, e)) {
                    throw e;
                }
            }
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String table = tableOf(uri);
        SQLiteDatabase db = helper.getWritableDatabase();
        for (int tries = 0; ; tries++) {
            try {
                int count = db.delete(table, withId(uri, selection), withIdArg(uri, selectionArgs));
                getContext().getContentResolver().notifyChange(uri, null);
                return count;
            } catch (SQLiteException e) {
                if (tries > 16 || !addMissingColumn(db, table, e)) {
                    throw e;
                }
            }
        }
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/vnd.evvavo.sdk." + tableOf(uri);
    }
}
