/*
 * Thin wrappers over the ContentResolver of a given Context, plus a lookup from table name to the
 * content URIs declared in SdkContract. Each wrapper checks its key arguments first. When they are
 * null it returns a neutral value (null for a Uri or Cursor, 0 for a row count) without calling
 * the resolver, so callers must read those values as "nothing done".
 */
package app.launcher;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class ContentHelper
{
	/**
	 * Returns the new row's URI from the resolver, or null when context, uri or values is null or
	 * the context has no resolver.
	 */
	public static Uri insert(Context context, Uri uri, ContentValues values)
	{
		Uri ret = null;
		if (context == null || uri == null || values == null) {
			return ret;
		}
		ContentResolver cr = context.getContentResolver();
		if (cr != null) {
			// insert
			ret = cr.insert(uri, values);
		}

		return ret;
	}

	/**
	 * Returns the number of rows changed; a null context, values or where clause gives 0 without
	 * reaching the provider, so where must be non-null here.
	 */
	public static int update(Context context, Uri uri, ContentValues values, String where, String[] args)
	{
		int ret = 0;
		if (context == null || values == null || where == null) {
			return ret;
		}
		ContentResolver cr = context.getContentResolver();
		if (cr != null) {
			ret = cr.update(uri, values, where, args);
		}

		return ret;
	}

	/**
	 * The caller owns any returned Cursor and must close it; null means context or uri was null or
	 * the provider gave none.
	 */
	public static Cursor query(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder)
	{
		Cursor ret = null;

		if (context == null || uri == null) {
			return ret;
		}
		ContentResolver cr = context.getContentResolver();
		if (cr != null) {
			// query
			ret = cr.query(uri, projection, selection, selectionArgs, sortOrder);
		}

		return ret;
	}

	public static int delete(Context context, Uri uri, String where, String[] selectionArgs)
	{
		int ret = 0;
		if (context == null || uri == null) {
			return 0;
		}
		ContentResolver cr = context.getContentResolver();
		if (cr != null) {
			// delete
			ret = cr.delete(uri, where, selectionArgs);
		}

		return ret;
	}
	
	/**
	 * Matches the exact, case-sensitive table name to its SdkContract URI, for example "download"
	 * to SdkContract.Download.CONTENT_URI; null, empty or unknown names such as "Download" give
	 * null.
	 */
	public static Uri getTableUri(String tableName)
 	{
		if (null == tableName || tableName.length() <= 0) {
			return null;
		}

		Uri ret = null;
		if (tableName.equals("operation_report")) {
			ret = SdkContract.OperationReport.CONTENT_URI;
		} else if(tableName.equals("appc_lick")) {
			ret = SdkContract.AppcLick.CONTENT_URI;
		} else if(tableName.equals("app_type")) {
			ret = SdkContract.AppType.CONTENT_URI;
		} else if(tableName.equals("app_type_sample")) {
			ret = SdkContract.AppTypeSample.CONTENT_URI;
		} else
		if(tableName.equals("store_cp_item")) {
			ret = SdkContract.StoreCpItem.CONTENT_URI;
		} else if(tableName.equals("operation_request")) {
			ret = SdkContract.OperationRequest.CONTENT_URI;
		} else if(tableName.equals("store_tab")) {
			ret = SdkContract.StoreTab.CONTENT_URI;
		} else if(tableName.equals("user_action")) {
			ret = SdkContract.UserAction.CONTENT_URI;
		} else if(tableName.equals("download")) {
			ret = SdkContract.Download.CONTENT_URI;
		} else if(tableName.equals("top_cp_group")) {
			ret = SdkContract.TopCpGroup.CONTENT_URI;
		} else if(tableName.equals("top_cp_item")) {
			ret = SdkContract.TopCpItem.CONTENT_URI;
		} else if(tableName.equals("user_advise")) {
			ret = SdkContract.UserAdvise.CONTENT_URI;
		} else if(tableName.equals("advise_rule")) {
			ret = SdkContract.AdviseRule.CONTENT_URI;
		}
		return ret;
 	}

}
