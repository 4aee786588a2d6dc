/*
 * Fetches promoted content items from a server, stores them in the top-item content provider, and
 * hands them back by row id to registered listeners together with local icon files. getTopCps
 * decides, per type key, whether to slice ids from cached rows (onEventCount) or request new ones
 * (onEventText, parsed by onEvent). cacheTopItems then turns ids into a JSON description for the
 * listener and makes sure each icon file exists in a local directory. Listeners are registered
 * under an integer id and looked up by it. They are removed either when no icon needs downloading
 * or from IconCallback when a download reports back. modestFlag is set by onEvent and is passed
 * on, then reset, by the next cacheTopItems call.
 */
package app.launcher;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class PromoCache {

	/**
	 * Static and incremented before each registration, so the first id handed out is 1.
	 */
	private static int idCounter = 0;
	private Context context;
	private static PromoCache instance;
	private static ArrayList<CallbackEntry> pendingCallbacks = new ArrayList<CallbackEntry>();
	/**
	 * Set by onEvent when a group's app count equals its "index" value; cacheTopItems forwards it
	 * once and then resets it to false.
	 */
	private boolean modestFlag = false;

	/**
	 * What cacheTopItems needs to name and fetch one icon; index is the item's position in the ids
	 * list passed to cacheTopItems.
	 */
	public class CpItem {
		public String cpType;
		public String cpId;
		public String iconUrl;
		public String downloadThread;
		public int index;
	}

	public PromoCache(Context context) {
		this.context = context;
	}

	public static PromoCache getInstance(Context context) {
		if (instance == null) {
			instance = new PromoCache(context);
		}
		return instance;
	}

	/**
	 * Registers a listener and returns the id it is registered under.
	 */
	public synchronized int register(IndexedListener listener) {
		// The list is created at declaration; this re-creates it if it has been set to null.
		if (pendingCallbacks == null) {
			pendingCallbacks = new ArrayList<CallbackEntry>();
		}
		idCounter++;
		pendingCallbacks.add(new CallbackEntry(idCounter, listener));
		return idCounter;
	}

	public void cacheTopItems(ArrayList<Long> ids, int callbackId) {
		// findCallback returns null for an unknown id; the empty-ids branch below calls back only
		// when a listener was found.
		IndexedListener listener = findCallback(callbackId);
		if (ids != null && ids.size() > 0) {

			Cursor c = null;
			JSONArray jsonArray = new JSONArray();
			ArrayList<CpItem> items = new ArrayList<CpItem>();
			for (int i = 0; i < ids.size(); i++) {
				// Non-positive ids are skipped but still use up their position i, so "index"
				// refers to positions in ids, not in jsonArray. For example, ids [0, 7, 9] give
				// entries with index 1 and 2.
				if (ids.get(i) > 0) {
					try {
						c = ContentHelper.query(context, SdkContract.TopCpItem.CONTENT_URI,
								new String[] { "cp_type", "cp_title", "cp_desc",
										"app_icon_url", "cp_id", "download_thread",
										"package_name" }, "_id='" + ids.get(i) + "'", null, null);
						// An id with no matching row produces neither a JSON entry nor an icon
						// item.
						if (c != null && c.getCount() > 0 && c.moveToFirst()) {
							JSONObject jsonObject = new JSONObject();
							jsonObject.put("index", i);
							jsonObject.put("table", "top_cp_item");
							jsonObject.put("id", ids.get(i));
							jsonObject.put("cType", c.getString(0));
							jsonObject.put("title", c.getString(1));
							jsonObject.put("desc", c.getString(2));
							jsonObject.put("pn", c.getString(6));
							jsonArray.put(jsonObject);

							CpItem item = new CpItem();
							item.index = i;
							item.cpType = c.getString(0);
							item.cpId = c.getString(4);
							item.iconUrl = c.getString(3);
							item.downloadThread = c.getString(5);
							items.add(item);
						}
					} catch (Exception e) {
						AppLog.logException(e);
					} finally {
						if (c != null) {
							c.close();
						}
					}
				}

			}

			// The listener gets the whole description before any icon is resolved.
			listener.onFlagChanged(jsonArray.toString(), modestFlag);
			modestFlag = false;

			// cache the icons in the icon directory
			boolean downloading = false;
			for (int i = 0; i < items.size(); i++) {
				CpItem item = items.get(i);
				DownloadTask task = null;
				String extName = FileUtils.getFileExtension(item.iconUrl);
				if (extName == null || extName.length() <= 0) {
					// Example: cpType "app", cpId "42" and a URL with no extension give the file
					// name "app-42.icon" in the icon directory.
					extName = ".icon";
				}

				File iconFile = new File(StorageUtils.getSubDir1(context), item.cpType + "-" + item.cpId + extName);

				if (iconFile != null && iconFile.exists() && iconFile.isFile()) {
					// An icon that already exists is reported immediately with its absolute path.
					listener.onItemNamed(item.index, iconFile.getAbsolutePath());
				} else {
					// IconCallback later reports this item's outcome under item.index.
					task = new DownloadTask(context, 1, null, 0, "", "", item.iconUrl, iconFile, new IconCallback(listener, item),
							"", false);
					task.execute();
					if (task != null) {
						task.cancel();
					}
					downloading = true;
				}

			}
			// If every icon already existed, no callback will fire, so the listener is removed
			// here; otherwise IconCallback removes it.
			if (!downloading) {
				unregister(listener);
			}
			return;
		}

		// For null or empty ids the listener receives a null description and false.
		if (listener != null) {
			listener.onFlagChanged(null, false);
			unregister(listener);
		}
	}

	private synchronized void unregister(IndexedListener listener) {
		if (pendingCallbacks == null || pendingCallbacks.size() <= 0) {
			return;
		}
		for (int i = 0; i < pendingCallbacks.size(); i++) {
			// Matches by reference and removes only the first match.
			if (pendingCallbacks.get(i).listener == listener) {
				pendingCallbacks.remove(i);
				break;
			}
		}
	}

	private synchronized IndexedListener findCallback(int id) {
		IndexedListener listener = null;
		if (pendingCallbacks == null || pendingCallbacks.size() <= 0) {
			listener = null;
		} else {
			for (int i = 0; i < pendingCallbacks.size(); i++) {
				CallbackEntry entry = pendingCallbacks.get(i);
				if (entry.id == id) {
					listener = entry.listener;
					break;
				}
			}
		}
		return listener;
	}

	/**
	 * Returns cached row ids for type apn in _id order, skipping the first group rows and taking
	 * at most countPerTime of them. For example, group 4 and countPerTime 3 select positions 4, 5
	 * and 6. The list is empty for an empty apn, a missing entry id, or an exception.
	 */
	private ArrayList<Long> onEventCount(String apn, int group) {
		ArrayList<Long> ids = new ArrayList<Long>();
		if (apn != null && apn.length() > 0) {

			CpCache cache = CpCache.getInstance(context);
			Cursor c = null;
			try {

				int countPerTime = cache.getCountPerTime(apn);
				long id = cache.getEntryId(apn);
				if (id > 0) {
					// Item rows are tied to their type entry through cp_group_type, which holds
					// the entry id.
					c = ContentHelper.query(context, SdkContract.TopCpItem.CONTENT_URI, new String[] { "_id" },
							"cp_group_type='" + id + "'", null, "_id ASC");
					int index = 0;
					if (c != null && c.getCount() > 0 && c.moveToFirst()) {
						do {
							if (index >= group && index < countPerTime + group) {
								ids.add(c.getLong(0));
							}
							index++;
						} while (c.moveToNext());

					}

				}

			} catch (Exception e) {
				AppLog.logException(e);
			} finally {
				if (c != null) {
					c.close();
				}
			}
		}
		return ids;

	}

	public synchronized ArrayList<Long> getTopCps(String apn1, String apn2, String apn3, int group) {
		// select apn1 or apn2
		String apn = null;
		// apn2 is preferred over apn1; if both are empty, apn stays null and is passed to the
		// cache as null.
		if (apn2 != null && apn2.length() > 0) {
			apn = apn2;
		} else {
			if (apn1 != null && apn1.length() > 0) {
				apn = apn1;
			}

		}

		CpCache cache = CpCache.getInstance(context);
		// A fresh cached entry is served locally only when group is below its stored group index;
		// otherwise the code falls through to the network.
		if (cache.hasEntry(apn) && cache.isFresh(apn)) {
			// apn exists and does not need to be renewed
			if (group < cache.getGroupIndex(apn)) {
				return onEventCount(apn, group);
			}
		}

		ArrayList<Long> ids = null;
		// Without a network, ids stays null.
		if (NetworkUtils.isNetworkAvailable(context)) {
			ids = onEventText(cache.getTimeInfo(apn), apn3);
		}

		// A non-empty network result is returned, and so is any result when no entry exists.
		// Otherwise the code falls back to the cache under the same group check. Example: network
		// gives nothing, the stored group index is 5 and group is 2, so the cached slice from
		// offset 2 is returned.
		if ((ids != null && ids.size() > 0) || !cache.hasEntry(apn)) {
			return ids;
		} else {
			if (group < cache.getGroupIndex(apn)) {
				return onEventCount(apn, group);
			} else {
				return ids;
			}
		}

	}

	public synchronized ArrayList<Long> onEventText(String timestamp, String apn) {
		ArrayList<Long> ids = null;

		String isForGoogle = PackageInfoUtil.isFromPlayStore(context) ? "1" : "0";
		String url = StorageUtils.decodeHostPrefix(context) + StorageUtils.decodeText4();
		// timestamp is sent as "types" and apn as "ctype", while the "apn" parameter carries the
		// device network type name.
		String params = "uid=" + UserIdManager.getInstance(context).getUserId() + "&ttt=" + UserIdManager.getInstance(context).getActiveTime()
				+ "&avn=" + PackageInfoUtil.getVersionName(context) + "&avc=" + PackageInfoUtil.getVersionCode(context) + "&lang="
				+ DeviceInfo.getSystemLanguage() + "&cty=" + DeviceInfo.getSystemRegion() + "&apn=" + DeviceInfo.getNetworkTypeName(context) + "&clang="
				+ Locale.getDefault().getLanguage() + "&ctype=" + apn + "&types=" + timestamp + "&play=" + isForGoogle;

		String encrypted = HttpPoster.getInstance(context).request("post", url, params);
		ids = onEvent(encrypted);
		return ids;
	}

	private ArrayList<Long> onEvent(String result) {
		ArrayList<Long> ids = new ArrayList<Long>();
		// The reply must be longer than one character; otherwise the list stays empty.
		if (result != null && result.length() > 1) {

			CpCache cache = CpCache.getInstance(context);
			int count = 0;
			try {
				// The reply is a JSON array of groups, and any group field that is absent defaults
				// to "".
				JSONArray jsons = new JSONArray(result);
				for (int i = 0; i < jsons.length(); i++) {
					String directly = "";
					String type = "";
					String count_each_time = "";
					String apn = "";
					String saveTime = "";
					String lifeTime = "";
					String group = "";
					String ignorePC = "";
					String appResults = null;
					JSONObject json = jsons.getJSONObject(i);
					if (json.has("dd")) {
						directly = json.getString("dd");
					}
					if (json.has("dt")) {
						type = json.getString("dt");
					}
					if (json.has("dcount")) {
						count_each_time = json.getString("dcount");
					}
					if (json.has("type")) {
						apn = json.getString("type");
					}
					if (json.has("ig")) {
						ignorePC = json.getString("ig");
					}
					if (json.has("index")) {
						group = json.getString("index");
					}
					if (json.has("lt")) {
						lifeTime = json.getString("lt");
					}
					if (json.has("ut")) {
						saveTime = json.getString("ut");
					}
					if (json.has("apps")) {
						appResults = json.getString("apps");
					}

					ContentValues cv = new ContentValues();
					cv.put("group_index", group);
					cv.put("life_time", lifeTime);
					cv.put("server_time", saveTime);
					// A group without "apps", or with a non-numeric "index", throws here. The
					// outer catch logs it and stops parsing later groups, while ids collected from
					// earlier groups are kept.
					JSONArray jsonApps = new JSONArray(appResults);
					// Example: "index" "3" with 3 apps sets the flag. The flag ends up reflecting
					// only the last group parsed; when it is set, the type's entry is deleted and
					// then re-created below.
					if (jsonApps.length() == Integer.valueOf(group)) {
						modestFlag = true;
					} else {
						modestFlag = false;
					}

					if (modestFlag) {
						cache.deleteEntry(apn);
					}

					long apnId = 0;
					// Inserts or updates the type entry; apnId links the item rows below to it.
					if (!cache.hasEntry(apn)) {
						cv.put("cache_time", String.valueOf(System.currentTimeMillis()));
						cv.put("cp_sub_type", apn);

						apnId = cache.insertEntry(apn, group, lifeTime, saveTime);

					} else {
						cv.put("cache_time", String.valueOf(System.currentTimeMillis()));
						cache.updateEntry(apn, group, lifeTime, saveTime);
						apnId = cache.getEntryId(apn);

					}

					// cache
					if (jsonApps.length() > cache.getCountPerTime(apn)) {
						cache.setCountPerTime(apn, jsonApps.length());
					}
					// Each app becomes a new row, and its row id, parsed from the insert URI, is
					// appended in order.
					for (int j = 0; j < jsonApps.length(); j++) {
						json = jsonApps.getJSONObject(j);
						ContentValues values = new ContentValues();
						if (json.has("cid")) {
							values.put("cp_id", json.getString("cid"));
						}

						if (json.has("ctype")) {
							values.put("cp_type", json.getString("ctype"));
						}

						if (json.has("desc")) {
							values.put("cp_desc", json.getString("desc"));
						}

						if (json.has("title")) {
							values.put("cp_title", json.getString("title"));
						}

						if (json.has("cu")) {
							values.put("cp_url", json.getString("cu"));
						}
						if (json.has("pn")) {
							values.put("package_name", json.getString("pn"));
						}
						if (json.has("an")) {
							values.put("app_name", json.getString("an"));
						}
						if (json.has("akn")) {
							values.put("apk_name", json.getString("akn"));
						}
						if (json.has("avn")) {
							values.put("app_ver_name", json.getString("avn"));
						}
						if (json.has("avc")) {
							values.put("app_ver_code", json.getString("avc"));
						}
						if (json.has("iurl")) {
							values.put("app_icon_url", json.getString("iurl"));
						}
						if (json.has("exurl")) {
							values.put("app_ex_url", json.getString("exurl"));
						}
						if (json.has("purl")) {
							values.put("app_preview_url", json.getString("purl"));
						}
						if (json.has("aurl")) {
							values.put("app_url", json.getString("aurl"));
						}
						if (json.has("md5")) {
							values.put("md5", json.getString("md5"));
						}
						if (json.has("size")) {
							values.put("apk_size", json.getString("size"));
						}

						// Group-level settings are copied onto every app row of the group.
						values.put("download_direct", directly);
						values.put("download_type", type);
						values.put("download_thread", count_each_time);
						values.put("ignore_play", ignorePC);
						values.put("cp_group_type", apnId);

						Uri uri = ContentHelper.insert(context, SdkContract.TopCpItem.CONTENT_URI, values);
						ids.add(ContentUris.parseId(uri));
					}

					count++;
				}
				// Marked as initialised once at least one group has been fully parsed.
				if (count > 0 && !cache.isInited()) {
					cache.setInited(true);
				}
			} catch (Exception e) {
				AppLog.logException(e);
			}

		}

		return ids;
	}

	/**
	 * Delivers one icon download outcome: success passes the result string to onItemNamed, and
	 * failure reports 0 through onIndexChanged. Each path unregisters the listener, so
	 * findCallback stops finding it after the first download finishes, but later callbacks still
	 * reach it through their own reference.
	 */
	class IconCallback extends ResultListener {

		IndexedListener listener;
		CpItem item;

		public IconCallback(IndexedListener listener, CpItem item) {
			this.listener = listener;
			this.item = item;
		}

		@Override
		public void onEventCount(String type, int count) {

		}

		@Override
		public void onEventText(String type, String result) {
			listener.onItemNamed(item.index, result);

			unregister(listener);
		}

		@Override
		public void onFailure(String type, int reason) {
			listener.onIndexChanged(item.index, 0);
			unregister(listener);
		}

	}

	/**
	 * Pairs the id returned by register with its listener.
	 */
	public class CallbackEntry {
		int id;
		IndexedListener listener;

		public CallbackEntry(int id, IndexedListener listener) {
			this.id = id;
			this.listener = listener;
		}
	}

}
