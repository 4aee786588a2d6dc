/*
 * Reads stored user action reports from the operation-report content provider, posts them to a
 * server as one JSON array, and deletes the rows that were sent once the server answers "OK".
 * buildActionsJson fills pendingIds with the row ids it serialized, and handleActionResponse
 * consumes and clears that list. For that reason, reportActions must build the payload and handle
 * the reply in that order on the same instance. reportInstalled posts one package value to the
 * same URL and only checks the reply.
 */
package app.launcher;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActionReporter {

	/**
	 * Created lazily by getInstance, which is not synchronized; the Context of the first caller is
	 * the one kept.
	 */
	private static ActionReporter instance;
	private Context context;
	/**
	 * Row ids of the reports last serialized by buildActionsJson; handleActionResponse deletes
	 * these after an OK reply.
	 */
	private ArrayList<Long> pendingIds;

	public ActionReporter(Context context) {
		this.context = context;
		pendingIds = new ArrayList<Long>();
	}

	public static ActionReporter getInstance(Context context) {
		if (instance == null) {
			instance = new ActionReporter(context);
		}
		return instance;
	}

	/**
	 * check if there are action reports unsent
	 */
	public boolean hasActions() {
		boolean hasData = false;
		// A null cursor counts as having no reports.
		Cursor c = ContentHelper.query(context, SdkContract.OperationReport.CONTENT_URI, null, null, null, null);
		if (c != null) {
			hasData = c.getCount() > 0 ? true : false;
			c.close();
		}

		return hasData;
	}

	/**
	 * Collects the stored action reports as a JSON array and remembers their ids.
	 */
	private String buildActionsJson() {
		String jsonString = null;
		JSONArray jsons = new JSONArray();
		Cursor c = null;
		// Cleared first so that ids from an earlier, unsent batch are not deleted along with this
		// one.
		pendingIds.clear();
		c = ContentHelper.query(context, SdkContract.OperationReport.CONTENT_URI,
				new String[] { "_id", "cp_id", "cp_type",
						"apn_name", "show_type", "user_action",
						"action_status", "action_time" }, null, null, null);
		
		if (c != null && c.getCount() > 0) {
			
			while (c != null && c.moveToNext()) {
				try {
					JSONObject json = new JSONObject();

					// The id is recorded before the fields are copied; an exception in this block
					// is logged and the loop continues with the next row.
					pendingIds.add(c.getLong(0));
					
					json.put("cid", c.getLong(1));
					json.put("ctype", c.getString(2));
					json.put("an", c.getString(3));
					json.put("from", c.getString(4));
					json.put("act", c.getString(5));
					json.put("stat", c.getString(6));
					json.put("time", c.getString(7));
					jsons.put(json);
				} catch (Exception e) {
					AppLog.logException(e);
				}
			}
		}
		if (c != null) {
			c.close();
		}
		// A null or empty cursor yields "[]".
		jsonString = jsons.toString();
		
		return jsonString;
	}

	public boolean reportInstalled(String pn) {
		String url = StorageUtils.decodeHostPrefix(context) + StorageUtils.decodeText6();
		String params = "uid=" + UserIdManager.getInstance(context).getUserId() + "&ttt=" + UserIdManager.getInstance(context).getActiveTime()
				+ "&avn=" + PackageInfoUtil.getVersionName(context) + "&avc=" + PackageInfoUtil.getVersionCode(context) + "&infos=" + pn;

		String encrypted = HttpPoster.getInstance(context).request("post", url, params);

		return isOkResponse(encrypted);
	}

	/**
	 * True only for a non-empty reply equal to "OK", ignoring case; null or "" give false.
	 */
	private boolean isOkResponse(String result) {
		if (result != null && result.length() > 0) {

			if (result != null && result.equalsIgnoreCase("OK")) {
				return true;
			} else {
				return false;
			}

		}

		return false;
	}

	/**
	 * Sends the stored action reports; returns true on an OK response.
	 */
	public boolean reportActions() {

		String url = StorageUtils.decodeHostPrefix(context) + StorageUtils.decodeText6();
		// buildActionsJson runs while params is built, so pendingIds is filled before the request
		// goes out.
		String params = "uid=" + UserIdManager.getInstance(context).getUserId() + "&avn=" + PackageInfoUtil.getVersionName(context) + "&infos="
				+ buildActionsJson();
		String encrypted = HttpPoster.getInstance(context).request("post", url, params);
		return handleActionResponse(encrypted);

	}

	private boolean handleActionResponse(String result) {
		// On any non-empty reply pendingIds is cleared, and a non-OK reply leaves the rows in the
		// table for the next call. A null or empty reply leaves pendingIds unchanged.
		if (result != null && result.length() > 0) {
			boolean flag = false;
			if (result != null && result.equalsIgnoreCase("OK")) {
				flag = true;
				// remove user action reports from db
				for (int i = 0; i < pendingIds.size(); i++) {
					// Deletes one row per recorded id.
					ContentHelper.delete(context, SdkContract.OperationReport.CONTENT_URI, "_id='"
							+ pendingIds.get(i) + "'", null);
				}
			}
			pendingIds.clear();
			return flag;
		}

		return false;
	}
}
