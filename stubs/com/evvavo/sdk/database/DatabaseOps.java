package com.evvavo.sdk.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

/**
 * Stand-in for the maker's SDK class com.evvavo.sdk.database.DatabaseOps: content-resolver calls
 * on the SDK provider that log a failure instead of throwing.
 */
public class DatabaseOps {
    private static final String TAG = "DatabaseOps";

    public static int delete(Context context, Uri uri, String where, String[] whereArgs) {
        try {
            return context.getContentResolver().delete(uri, where, whereArgs);
        } catch (Exception e) {
            Log.w(TAG, "delete " + uri, e);
            return 0;
        }
    }

    public static Uri insert(Context context, Uri uri, ContentValues values) {
        try {
            return context.getContentResolver().insert(uri, values);
        } catch (Exception e) {
            Log.w(TAG, "insert " + uri, e);
            return null;
        }
    }

    public static Cursor query(Context context, Uri uri, String[] projection, String where,
            String[] whereArgs, String sortOrder) {
        try {
            return context.getContentResolver().query(uri, projection, where, whereArgs, sortOrder);
        } catch (Exception e) {
            Log.w(TAG, "query " + uri, e);
            return null;
        }
    }
}
