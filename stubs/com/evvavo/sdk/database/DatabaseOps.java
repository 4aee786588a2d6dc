package com.evvavo.sdk.database;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

/**
 * Stand-in for the maker's SDK class com.evvavo.sdk.database.DatabaseOps: deletes on the SDK
 * provider that log a failure instead of throwing.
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
}
