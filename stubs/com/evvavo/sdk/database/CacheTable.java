package com.evvavo.sdk.database;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Stand-in for the maker's SDK class com.evvavo.sdk.database.CacheTable: the store's cache of
 * fetched lists, a table of the SDK provider (SdkProvider).
 */
public final class CacheTable implements BaseColumns {
    public static final Uri CONTENT_URI = Uri.parse("content://com.evvavo.sdk/store_cache");
}
