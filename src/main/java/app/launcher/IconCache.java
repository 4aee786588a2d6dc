/*
 * Caches icons and labels of launchable components and shortcuts in memory as Pixmaps, backed by
 * an SQLite table reached through IconDatabaseHelper whose rows hold a key, a title, an update
 * time and a raw pixel blob. Lookups try the in-memory map first, then a table row, and only then
 * render a new icon, themed through HSThemeManager when a theme is active, and hand a save task to
 * HSModel or to the caller's list. The map and the database helper are separate locks; wherever
 * both are held, entries is taken first and database inside it. The default icon is also the size
 * and format template for every pixmap rebuilt from a blob, which is why setIconSize rebuilds it
 * and drops entries of the wrong size.
 */
package app.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.evvavo.launcher.framework.HSModel;
import com.evvavo.launcher.framework.theme.HSThemeManager;
import com.evvavo.uiengine.graphics.UIBitmapUtils;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;
import com.badlogic.gdx.graphics.Pixmap;

public final class IconCache {

	/**
	 * One cached item: its pixmap, its label and the package update time it was built for;
	 * loadEntry compares lastUpdated with the package's current time to decide whether to rebuild
	 * the icon and label.
	 */
	static class CacheEntry {
		public Pixmap icon;
		public String label;
		public int lastUpdated;

		private CacheEntry() {
		}
	}

	private final Context context;

	final IconDatabaseHelper database;

	/**
	 * Fallback icon and template: pixmaps rebuilt from stored blobs take its width, height and
	 * format, and iconSizedBlob accepts only blobs whose length equals its pixel capacity.
	 */
	private Pixmap defaultIcon;

	/**
	 * Sized by setIconSize to iconSize * iconSize * 4 bytes; for example, a size of 72 gives 20736
	 * bytes.
	 */
	byte[] pixelBuffer;

	/**
	 * Map from component or shortcut key to entry, and also the lock for every read or change of
	 * the map. loadEntry removes an entry whose icon comes out null, and the dispose loops below
	 * call icon methods on each entry.
	 */
	final HashMap<String, CacheEntry> entries = new HashMap<String, CacheEntry>(
			64);

	private final HSThemeManager themeManager;
	private final PackageManager packageManager;

	public IconCache(final Context context,
			final IconDatabaseHelper iconDatabase,
			final HSThemeManager themeManager) {
		this.context = context;

		database = iconDatabase;
		this.themeManager = themeManager;

		packageManager = context.getPackageManager();
		// Has to run after themeManager is assigned, because createDefaultIcon themes the default
		// drawable whenever a theme is active.
		defaultIcon = this.createDefaultIcon();
		LauncherUtils.clearLabelCache();
	}

	public Pixmap getDefaultIcon() {
		return defaultIcon;
	}

	/**
	 * An unknown package leaves resources null, and iconId 0 means no icon, so both cases return
	 * LauncherUtils.getDefaultAppIcon instead of loading a resource.
	 */
	public Drawable getPackageIcon(String packageName, int iconId) {

		Resources resources = null;
		try {
			resources = packageManager
					.getResourcesForApplication(packageName);
		} catch (NameNotFoundException e) {
		}

		if (resources != null && iconId != 0) {
			return LauncherUtils.loadDrawableForDensity(resources, iconId);
		}

		return LauncherUtils.getDefaultAppIcon();
	}

	public Drawable getActivityIcon(final ResolveInfo resolveInfo) {
		return this.getActivityIcon(resolveInfo.activityInfo);
	}

	/**
	 * ActivityInfo.getIconResource returns the activity's own icon, or the application's icon when
	 * the activity declares none. A result of 0 or a missing package falls back to the default app
	 * icon.
	 */
	public Drawable getActivityIcon(final ActivityInfo activityInfo) {

		Resources resources = null;
		try {
			resources = packageManager
					.getResourcesForApplication(activityInfo.applicationInfo);
		} catch (NameNotFoundException ex) {
		}

		if (resources != null) {
			final int iconId = activityInfo.getIconResource();
			if (iconId != 0) {

				return LauncherUtils.loadDrawableForDensity(resources, iconId);
			}
		}

		return LauncherUtils.getDefaultAppIcon();
	}

	/**
	 * The entries lock is held across loadEntry and the copy of label and icon, so removeIcon,
	 * clearCache or setIconSize cannot dispose the pixmap between the lookup and the assignment.
	 */
	public void fillItem(final AppInfo appInfo, final ResolveInfo resolveInfo,
			final HashMap<Object, CharSequence> labelCache,
			final ArrayList<Runnable> deferredRunnables) {

		final String componentName = LauncherUtils.getComponentKey(appInfo.componentName);

		CacheEntry cacheEntry = null;

		synchronized (entries) {
			cacheEntry = loadEntry(componentName, resolveInfo, labelCache,
					deferredRunnables);

			appInfo.title = cacheEntry.label;
			appInfo.setIconPixmap(cacheEntry.icon);
		}
	}

	/**
	 * Same flow as fillItem for a shortcut, except that the pixmap goes into info.itemInfo.
	 */
	public void fillEntry(final ShortcutInfo info,
			final ResolveInfo resolveInfo,
			final HashMap<Object, CharSequence> labelCache,
			final ArrayList<Runnable> deferredRunnables) {

		final String componentName = LauncherUtils.getComponentKey(info.componentName);

		CacheEntry cacheEntry = null;

		synchronized (entries) {

			cacheEntry = loadEntry(componentName, resolveInfo, labelCache,
					deferredRunnables);

			info.title = cacheEntry.label;
			info.itemInfo = cacheEntry.icon;
		}
	}

	/**
	 * Returns the shared defaultIcon when the intent does not resolve or has no explicit
	 * component. It passes null for both the label cache and the deferred list, so any save task
	 * from loadEntry is posted at once through HSModel.post.
	 */
	public Pixmap getIntentIcon(final Intent intent) {

		synchronized (entries) {

			Pixmap result = null;

			final ResolveInfo resolveInfo = packageManager.resolveActivity(
					intent, 0);

			final ComponentName componentName = intent.getComponent();

			if (resolveInfo == null || componentName == null) {
				return defaultIcon;
			}

			final CacheEntry cacheEntry = loadEntry(
					LauncherUtils.getComponentKey(componentName), resolveInfo, null,
					null);

			result = cacheEntry.icon;

			return result;
		}
	}

	/**
	 * Unlike getIntentIcon, missing input here gives null rather than the default icon.
	 */
	public Pixmap getComponentIcon(final ComponentName componentName,
			final ResolveInfo resolveInfo,
			final HashMap<Object, CharSequence> labelCache,
			final ArrayList<Runnable> deferredRunnables) {

		synchronized (entries) {

			Pixmap result = null;

			if (resolveInfo == null || componentName == null) {
				return null;
			}

			final CacheEntry entry = loadEntry(
					LauncherUtils.getComponentKey(componentName), resolveInfo,
					labelCache, deferredRunnables);

			result = entry.icon;

			return result;
		}
	}

	/**
	 * Keyed by LauncherUtils.getShortcutKey; the map or a stored row wins over the supplied
	 * bitmap. A null or recycled bitmap with nothing cached gives null. A newly built icon is
	 * cached with lastUpdated 0 and with packageName as its label.
	 */
	public Pixmap getShortcutIcon(final String packageName,
			final Intent intent, final Bitmap bitmap,
			final ArrayList<Runnable> deferredRunnables) {

		final String shortcutKey = LauncherUtils.getShortcutKey(packageName, intent);

		Pixmap result = loadIconFromDb(shortcutKey);

		if (result != null) {
			return result;
		}

		if (bitmap != null && !bitmap.isRecycled()) {

			final Drawable drawable = new BitmapDrawable(
					context.getResources(), bitmap);

			if (themeManager != null && themeManager.getCurrentTheme() != null) {

				final IconTheme currentTheme = themeManager.getCurrentTheme();
				final Bitmap themedIcon = currentTheme.getThemedIcon(drawable);

				result = UIBitmapUtils.bitmapToPixmap(themedIcon, true);
			} else {
				result = LauncherUtils.drawableToUiBitmap(drawable, context);
			}
		}

		if (result != null) {
			this.cacheIcon(shortcutKey, 0, result, packageName,
					deferredRunnables);
		}

		return result;
	}

	/**
	 * Sources are tried in order: the map or a stored row, then a theme bitmap stored under the
	 * shortcut key, then the drawable named by iconPackage and iconResource. Only a non-null
	 * result is cached.
	 */
	public Pixmap getShortcutResourceIcon(final String packageName,
			final Intent intent, final String iconPackage,
			final String iconResource, final ArrayList<Runnable> deferredRunnables) {

		final String shortcutKey = LauncherUtils.getShortcutKey(packageName, intent);
		Pixmap result = loadIconFromDb(shortcutKey);

		if (result != null) {
			return result;
		}

		IconTheme currentTheme = null;
		if (themeManager != null) {
			currentTheme = themeManager.getCurrentTheme();
		}
		// Only intents carrying this shortcut action look for a theme bitmap under the shortcut
		// key.
		if (currentTheme != null && intent != null
				&& intent.getAction() != null
				&& intent.getAction().equals("evvavo.intent.action.SHORTCUT")) {
			
				Bitmap bitmap = currentTheme.getBitmap(shortcutKey);
				if (bitmap != null) {
					result = UIBitmapUtils.bitmapToPixmap(bitmap, true);
					this.cacheIcon(shortcutKey, 0, result, packageName,
							deferredRunnables);

					return result;
				} else if ((intent.getCategories() != null && intent.getCategories().contains("evvavo.intent.category.DEFAULT")) || 
						"evvavo.intent.data.drawer_button".equals(intent.getDataString())) {
					// With no theme bitmap, a default-category or drawer-button intent drops the
					// theme, so the resource icon below is loaded unthemed through
					// drawableToUiBitmap.
					currentTheme = null;
				}
		}
			

		// Both names are needed to find the drawable. Any exception, such as an unknown package,
		// leaves result null, and nothing is cached.
		if (iconPackage != null && iconResource != null) {
			Drawable iconDrawable = null;
			int iconResourceId;
			final PackageManager packageManager = context
					.getPackageManager();
			try {
				Resources iconResources = packageManager
						.getResourcesForApplication(iconPackage);

				if (iconResources != null) {
					// Resources.getIdentifier returns 0 when no drawable of that name exists in
					// iconPackage.
					iconResourceId = iconResources.getIdentifier(
							iconResource, "drawable", iconPackage);

					if (currentTheme != null) {

						iconDrawable = LauncherUtils
								.loadDrawableForDensity(iconResources,
										iconResourceId);
						final Bitmap bitmap = currentTheme
								.getThemedIcon(iconDrawable);
						result = UIBitmapUtils.bitmapToPixmap(bitmap,
								true);
					} else {
						iconDrawable = LauncherUtils
								.loadDrawableForDensity(iconResources,
										iconResourceId);
						result = LauncherUtils.drawableToUiBitmap(
								iconDrawable, context);
					}

				}
			} catch (Exception ex) {
				// icon resource not available: no icon
			}

		}

		if (result != null) {
			this.cacheIcon(shortcutKey, 0, result, packageName,
					deferredRunnables);
		}

		return result;
	}

	/**
	 * Reads the blob at iconIndex and decodes it with BitmapFactory. With a theme, the decoded
	 * bitmap is wrapped and themed, then recycled once the themed copy exists; without one, it is
	 * scaled by LauncherUtils. A null blob, or any exception while decoding or theming, returns
	 * null. The context parameter hides the field of the same name.
	 */
	public Pixmap decodeIcon(final Cursor c, final int iconIndex,
			final Context context) {

		Pixmap result = null;

		final byte[] data = c.getBlob(iconIndex);

		if (data != null) {
			try {
				final Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0,
						data.length);

				Bitmap resultBm;

				final IconTheme currentTheme;
				if (themeManager != null) {
					currentTheme = themeManager.getCurrentTheme();
				} else {
					currentTheme = null;
				}

				if (currentTheme != null) {
					final Drawable drawable = new BitmapDrawable(context
							.getResources(), bitmap);
					resultBm = currentTheme.getThemedIcon(drawable);

					bitmap.recycle();
				} else {
					resultBm = LauncherUtils.scaleBitmapToIcon(bitmap, context);
				}

				if (resultBm != null) {
					result = UIBitmapUtils.bitmapToPixmap(resultBm,
							true);
				}
			} catch (final Exception ex) {
				// undecodable image: no icon
			}
		}

		return result;

	}

	/**
	 * Lists every key in the table while holding only the database lock. The finally block closes
	 * the cursor even when getColumnIndexOrThrow throws.
	 */
	public ArrayList<String> getCachedKeys() {

		final ArrayList<String> result = new ArrayList<String>();

		synchronized (database) {
			final SQLiteDatabase db = database.getWritableDatabase();

			Cursor cursor = null;
			try {
				cursor = db.query(IconDatabaseHelper.tableName,
						new String[] { IconDatabaseHelper.nameColumn }, null,
						null, null, null, null, null);

				final int colCount = cursor
						.getColumnIndexOrThrow(IconDatabaseHelper.nameColumn);

				while (cursor.moveToNext()) {
					result.add(cursor.getString(colCount));
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}

		return result;
	}

	/**
	 * Identity comparison: a separate pixmap with the same pixels returns false, and after
	 * setIconSize replaces the default icon, only the new object matches.
	 */
	public boolean isDefaultIcon(final Pixmap pixelMap) {
		return defaultIcon == pixelMap;
	}

	private Pixmap createDefaultIcon() {

		Pixmap result;

		final Drawable drawable = LauncherUtils.getDefaultAppIcon();

		if (themeManager != null && themeManager.getCurrentTheme() != null) {
			final IconTheme currentTheme = themeManager.getCurrentTheme();
			final Bitmap bitmap = currentTheme.getThemedIcon(drawable);

			result = UIBitmapUtils.bitmapToPixmap(bitmap, true);
		} else {
			result = LauncherUtils.drawableToUiBitmap(drawable, context);
		}

		return result;
	}

	/**
	 * The key comes from ComponentName.flattenToString. The pixmap is disposed inside the entries
	 * lock, so fill methods holding that lock never see a half-removed entry. The table row is
	 * deleted later through a posted DeleteRowRunnable.
	 */
	public void removeIcon(final ComponentName componentName) {
		final String key = componentName.flattenToString();

		LauncherUtils.removeLabel(key);

		synchronized (entries) {
			final CacheEntry cacheEntry = entries.remove(key);

			if (cacheEntry != null) {
				if (!cacheEntry.icon.isDisposed()) {
					cacheEntry.icon.dispose();
				}
			}
		}

		HSModel.post(new DeleteRowRunnable(this,key));
	}

	/**
	 * Disposes and drops every entry, then posts ClearTableRunnable to empty the table;
	 * defaultIcon is kept.
	 */
	public void clearCache() {

		synchronized (entries) {

			for (final Entry<String, CacheEntry> entry : entries.entrySet()) {
				final CacheEntry cacheEntry = entry.getValue();

				if (!cacheEntry.icon.isDisposed()) {
					cacheEntry.icon.dispose();
				}
			}

			entries.clear();
		}

		HSModel.post(new ClearTableRunnable(this));
	}

	/**
	 * Drops each entry whose pixmap is not iconSize square. For example, after moving from 96 to
	 * 72, every 96 by 96 entry is disposed and its key is queued for deletion from the table. A
	 * default icon of the wrong size is rebuilt, which also changes the blob length iconSizedBlob
	 * will accept.
	 */
	public void setIconSize(final int iconSize) {

		final ArrayList<String> keysToClear = new ArrayList<String>();

		synchronized (entries) {

			for (final Iterator<Entry<String, CacheEntry>> iter = entries
					.entrySet().iterator(); iter.hasNext();) {
				final Entry<String, CacheEntry> entry = iter.next();
				final CacheEntry cacheEntry = entry.getValue();

				if (cacheEntry.icon.getWidth() != iconSize
						|| cacheEntry.icon.getHeight() != iconSize) {

					keysToClear.add(entry.getKey());

					if (!cacheEntry.icon.isDisposed()) {
						cacheEntry.icon.dispose();
					}

					// Removing through the iterator is what allows removal during the loop;
					// calling entries.remove here would raise ConcurrentModificationException.
					iter.remove();

				}
			}
		}

		if (defaultIcon.getWidth() != iconSize
				|| defaultIcon.getHeight() != iconSize) {
			// The old default icon is disposed before it is replaced; entries that still point to
			// it are not touched.
			defaultIcon.dispose();
			defaultIcon = this.createDefaultIcon();
		}

		pixelBuffer = new byte[iconSize * iconSize * 4];

		this.notifyIconsUpdated(keysToClear);
	}

	/**
	 * A null or empty list posts nothing; otherwise a single DeleteIconsTask gets the whole list.
	 */
	public void notifyIconsUpdated(final ArrayList<String> keysToClear) {

		if (keysToClear != null && keysToClear.size() > 0) {

			HSModel.post(new DeleteIconsTask(this, keysToClear));
		}
	}

	/**
	 * Same as clearCache, but the table rows are kept, so a later lookup can rebuild pixmaps from
	 * them.
	 */
	public void releaseIcons() {

		synchronized (entries) {

			for (final Entry<String, CacheEntry> entry : entries.entrySet()) {
				final CacheEntry cacheEntry = entry.getValue();

				if (!cacheEntry.icon.isDisposed()) {
					cacheEntry.icon.dispose();
				}
			}

			entries.clear();
		}
	}

	/**
	 * Every caller shown holds the entries lock, and the database lock is taken inside it. A map
	 * hit with an unchanged package time is returned as it is. Otherwise the table row is used
	 * when its time matches, and failing that, the label and icon are rebuilt and a SaveIconTask
	 * carrying the reload reason is queued. The returned entry's icon is null only if rendering
	 * failed, in which case the entry has already been removed from the map.
	 */
	private CacheEntry loadEntry(final String componentName,
			final ResolveInfo resolveInfo,
			final HashMap<Object, CharSequence> labelCache,
			final ArrayList<Runnable> deferredRunnables) {

		// 0: entry is current, 1: not in the database, 2: outdated or without image
		int reloadReason = 0;
		int lastUpdated = 0;

		final PackageManager packageManager = context.getPackageManager();
		final ActivityInfo activityInfo = resolveInfo.activityInfo;
		final String packageName = activityInfo.applicationInfo.packageName;

		try {

			final PackageInfo packageInfo = packageManager.getPackageInfo(
					packageName, 0);

			// lastUpdateTime is in milliseconds. The all-ones mask leaves it unchanged, and the
			// int cast keeps the low 32 bits, the same int width that is stored and compared. If
			// the package lookup fails, lastUpdated stays 0.
			lastUpdated = (int) (packageInfo.lastUpdateTime & 0xFFFFFFFFFFFFFFFFL);
		} catch (final NameNotFoundException e) {
			Log.d("HSIconCache", "PackageManager.getApplicationInfo failed for "
							+ packageName);
		}

		CacheEntry cacheEntry = entries.get(componentName);

		if (cacheEntry == null) {

			byte[] iconBitmap = null;

			SQLiteDatabase db;

			synchronized (database) {

				db = database.getWritableDatabase();

				Cursor cachedCursor = db.query(IconDatabaseHelper.tableName,
						null, IconDatabaseHelper.nameColumn + " = ? ",
						new String[] { componentName }, null, null, null);

				int updateTime = 0;

				// The cursor is closed on both branches. No row means reason 1.
				if (cachedCursor.moveToFirst()) {

					updateTime = cachedCursor
							.getInt(cachedCursor
									.getColumnIndexOrThrow(IconDatabaseHelper.timeColumn));

					// A row is used only when its stored time equals the package's current time. A
					// stale row leaves cacheEntry and iconBitmap null, which gives reason 2 and a
					// fresh entry further down.
					if (lastUpdated == updateTime) {

						final int titleIndex = cachedCursor
								.getColumnIndexOrThrow(IconDatabaseHelper.titleColumn);

						final int imageIndex = cachedCursor
								.getColumnIndexOrThrow(IconDatabaseHelper.imageColumn);

						cacheEntry = new CacheEntry();
						// The entry goes into the map before its icon is set. If the blob turns
						// out null or the wrong size, reason 2 below fills in the icon.
						entries.put(componentName, cacheEntry);

						cacheEntry.lastUpdated = updateTime;
						cacheEntry.label = cachedCursor.getString(titleIndex);
						iconBitmap = iconSizedBlob(cachedCursor.getBlob(imageIndex));
					}

					if (iconBitmap == null) {
						reloadReason = 2;
					}

					cachedCursor.close();

				} else {

					cachedCursor.close();
					reloadReason = 1;
				}
			}

			if (iconBitmap != null) {
				// The blob is copied raw into an item of the default icon's size. A blob of another
				// length was treated as missing above. Position and limit are reset before and after
				// the copy, so readers start at 0.
				cacheEntry.icon = new Pixmap(defaultIcon.getWidth(),
						defaultIcon.getHeight(), defaultIcon.getFormat());

				final ByteBuffer buffer = cacheEntry.icon.getPixels();

				buffer.position(0);
				buffer.limit(buffer.capacity());
				buffer.put(iconBitmap);
				buffer.position(0);
				buffer.limit(buffer.capacity());
			}
		} else if (lastUpdated != cacheEntry.lastUpdated) {
			// A map entry whose package has been updated since it was built is rebuilt; its old
			// icon is disposed below.
			reloadReason = 2;
			cacheEntry.lastUpdated = lastUpdated;
		}

		// Reached when neither the map nor a current row gave an entry.
		if (cacheEntry == null) {
			cacheEntry = new CacheEntry();
			entries.put(componentName, cacheEntry);
			cacheEntry.lastUpdated = lastUpdated;
		}

		if (reloadReason != 0) {
			final ComponentName cn = HSModel.getComponentName(resolveInfo);

			// labelCache is keyed by the ComponentName from HSModel.getComponentName. When the
			// caller shares it across calls, each component's label is loaded from the
			// PackageManager only once.
			if (labelCache != null && labelCache.containsKey(cn)) {

				cacheEntry.label = labelCache.get(cn).toString();

			} else {

				cacheEntry.label = resolveInfo.loadLabel(this.packageManager)
						.toString();
				if (labelCache != null) {
					labelCache.put(cn, cacheEntry.label);
				}
			}

			if (cacheEntry.label == null) {
				cacheEntry.label = resolveInfo.activityInfo.name;
			}

			if (cacheEntry.icon != null) {
				// The shared defaultIcon is never disposed here, since disposing it would also
				// invalidate the template used for every blob.
				if (cacheEntry.icon != defaultIcon && !cacheEntry.icon.isDisposed()) {
					cacheEntry.icon.dispose();
				}
			}

			if (themeManager != null && themeManager.getCurrentTheme() != null) {
				final IconTheme currentTheme = themeManager.getCurrentTheme();
				final Bitmap bitmap = currentTheme.getThemedIcon(resolveInfo,
						componentName);

				cacheEntry.icon = UIBitmapUtils.bitmapToPixmap(
						bitmap, true);
			} else {
				cacheEntry.icon = LauncherUtils.drawableToUiBitmap(
						getActivityIcon(resolveInfo), context);
			}

			// Only a successfully rendered icon is saved. The task goes into the caller's
			// deferredRunnables when one is given; otherwise it is posted through HSModel.post.
			if (cacheEntry.icon != null) {
				final SaveIconTask runnable = new SaveIconTask(this,
						componentName, reloadReason);

				if (deferredRunnables != null) {
					deferredRunnables.add(runnable);
				} else {
					HSModel.post(runnable);
				}

			} else {
				// Removing the entry makes the next lookup try again instead of keeping an entry
				// with no icon.
				entries.remove(componentName);
			}
		}

		return cacheEntry;
	}

	/**
	 * A saved blob of another length than the default icon's pixels was saved at another icon
	 * size, so it counts as missing (null).
	 */
	private byte[] iconSizedBlob(byte[] blob) {
		// Example: a 72 by 72 default icon at 4 bytes per pixel has a capacity of 20736, so a
		// 36864-byte blob saved at 96 by 96 returns null; a null blob stays null.
		return blob != null && blob.length != defaultIcon.getPixels().capacity() ? null : blob;
	}

	/**
	 * Checks the map first and returns its entry's icon. Otherwise it reads the stored row
	 * regardless of its time, unlike loadEntry. A pixmap built from that row is returned without
	 * being added to entries.
	 */
	private Pixmap loadIconFromDb(final String packageComponentName) {

		Pixmap result = null;

		// The entries lock is released before the database lock is taken, so the two are not
		// nested here.
		synchronized (entries) {
			if (entries.containsKey(packageComponentName)) {

				result = entries.get(packageComponentName).icon;
				return result;
			}
		}

		byte[] iconBitmap = null;

		SQLiteDatabase db;

		synchronized (database) {

			db = database.getWritableDatabase();

			Cursor cachedCursor = db.query(IconDatabaseHelper.tableName, null,
					IconDatabaseHelper.nameColumn + " = ? ",
					new String[] { packageComponentName }, null, null, null);

			if (cachedCursor.moveToFirst()) {

				final int imageIndex = cachedCursor
						.getColumnIndexOrThrow(IconDatabaseHelper.imageColumn);

				iconBitmap = iconSizedBlob(cachedCursor.getBlob(imageIndex));

				cachedCursor.close();
			} else {
				cachedCursor.close();
			}
		}

		if (iconBitmap != null) {
			result = new Pixmap(defaultIcon.getWidth(), defaultIcon.getHeight(),
					defaultIcon.getFormat());

			final ByteBuffer buffer = result.getPixels();
			buffer.position(0);

			buffer.limit(buffer.capacity());
			buffer.put(iconBitmap);
			buffer.position(0);
			buffer.limit(buffer.capacity());
		}

		return result;
	}

	/**
	 * An existing entry is kept as it is, and the given icon and label are not stored into it. A
	 * SavePixmapTask for the key is queued in either case, into the caller's list when one is
	 * given, otherwise through HSModel.post.
	 */
	private void cacheIcon(final String packageComponentName,
			int lastUpdated, final Pixmap icon, final String label,
			final ArrayList<Runnable> deferredRunnables) {

		synchronized (entries) {

			CacheEntry cacheEntry = entries.get(packageComponentName);

			if (cacheEntry == null) {
				cacheEntry = new CacheEntry();
				cacheEntry.lastUpdated = lastUpdated;
				cacheEntry.label = label;
				cacheEntry.icon = icon;
				entries.put(packageComponentName, cacheEntry);
			}
		}

		final SavePixmapTask pixmapRunnable = new SavePixmapTask(this,
				packageComponentName);

		if (deferredRunnables != null) {
			deferredRunnables.add(pixmapRunnable);
		} else {
			HSModel.post(pixmapRunnable);
		}
	}
}
