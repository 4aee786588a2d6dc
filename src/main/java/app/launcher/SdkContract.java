/*
 * Declares content URIs for the tables of one content provider. Each nested class names a table
 * and builds its CONTENT_URI once, when the class loads, by appending the table name as a path
 * segment to the shared base URI. Implementing BaseColumns also gives each class the standard _ID
 * and _COUNT column names. ContentHelper.getTableUri() maps the same table name strings back to
 * these URIs, so a table added here also needs a branch there before it can be looked up by name.
 */
package app.launcher;

import android.net.Uri;
import android.provider.BaseColumns;

public class SdkContract {
	/**
	 * Every table shares this authority, so each CONTENT_URI differs only in its last path
	 * segment; StoreTab, for example, ends in store_tab.
	 */
	static final Uri baseUri = Uri.parse("content://com.evvavo.sdk");

	public static final class OperationReport implements BaseColumns {
		public static final Uri CONTENT_URI = Uri.withAppendedPath(baseUri,
				"operation_report");
	}

	/**
	 * The class and its path use the spelling appc_lick, which must match the string
	 * ContentHelper.getTableUri() compares against.
	 */
	public static final class AppcLick implements BaseColumns {
		public static final Uri CONTENT_URI = Uri.withAppendedPath(baseUri,
				"appc_lick");
	}

	public static final class AppType implements BaseColumns {
		public static final Uri CONTENT_URI = Uri.withAppendedPath(baseUri,
				"app_type");
	}

	public static final class AppTypeSample implements BaseColumns {
		public static final Uri CONTENT_URI = Uri.withAppendedPath(baseUri,
				"app_type_sample");
	}

	public static final class StoreCpItem implements BaseColumns {
		public static final Uri CONTENT_URI = Uri.withAppendedPath(baseUri,
				"store_cp_item");
	}

	public static final class OperationRequest implements BaseColumns {
		public static final Uri CONTENT_URI = Uri.withAppendedPath(baseUri,
				"operation_request");
	}

	public static final class StoreTab implements BaseColumns {
		public static final Uri CONTENT_URI = Uri.withAppendedPath(baseUri,
				"store_tab");
	}

	public static final class UserAction implements BaseColumns {
		public static final Uri CONTENT_URI = Uri.withAppendedPath(baseUri,
				"user_action");
	}

	public static final class Download implements BaseColumns {
		public static final Uri CONTENT_URI = Uri.withAppendedPath(baseUri,
				"download");
	}

	public static final class TopCpGroup implements BaseColumns {
		public static final Uri CONTENT_URI = Uri.withAppendedPath(baseUri,
				"top_cp_group");
	}

	public static final class TopCpItem implements BaseColumns {
		public static final Uri CONTENT_URI = Uri.withAppendedPath(baseUri,
				"top_cp_item");
	}

	public static final class UserAdvise implements BaseColumns {
		public static final Uri CONTENT_URI = Uri.withAppendedPath(baseUri,
				"user_advise");
	}

	public static final class AdviseRule implements BaseColumns {
		public static final Uri CONTENT_URI = Uri.withAppendedPath(baseUri,
				"advise_rule");
	}
}
