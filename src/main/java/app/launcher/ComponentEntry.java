/*
 * Shortcut item model plus static loaders that build shortcut entries from the bundled
 * smart_shortcuts.xml. loadActions and loadTools share one parsed PropertyList cache. Each reads
 * its own row list from it and turns every row into an entry through createEntry, using its own
 * intent category. makeCopy converts an entry into a FolderItemInfo with its own copies of the
 * intent and the icon resource.
 */
package app.launcher;

import com.badlogic.gdx.utils.SerializationException;

import com.badlogic.gdx.files.FileHandle;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;

import com.evvavo.launcher.framework.HSLauncher;

import java.util.ArrayList;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Pixmap;

public final class ComponentEntry extends ItemBase {
	public Intent intent;
	public String packageName;
	public Pixmap shortcutIcon;
	public Texture action;
	public Intent.ShortcutIconResource iconResource;

	public ComponentEntry() {
		// Every ComponentEntry starts with item type 1, and makeCopy carries this value over to
		// the copy.
		itemType = 1;
	}

	@Override
	public Intent getIntent() {
		return intent;
	}

	/**
	 * Position, span, rank and package are copied by value. The intent and icon resource are
	 * rebuilt as new objects, so changing the copy's extras or resource names leaves this entry
	 * untouched. The texture reference is assigned as it is, and the pixmap is passed to
	 * setIconPixmap. The copy is always marked non-removable and not hidden.
	 */
	public FolderItemInfo makeCopy() {
		FolderItemInfo info = new FolderItemInfo();
		info.container = container;
		info.screen = screen;
		info.cellX = cellX;
		info.cellY = cellY;
		info.spanX = spanX;
		info.spanY = spanY;
		info.itemType = itemType;
		info.rank = rank;
		info.title = title.toString();
		info.intent = new Intent(intent);
		info.packageName = packageName;
		info.removable = false;
		info.hidden = false;
		info.icon = action;
		info.setIconPixmap(shortcutIcon);
		// With no icon resource, the copy's iconResource stays at FolderItemInfo's default.
		if (iconResource != null) {
			info.iconResource = new Intent.ShortcutIconResource();
			info.iconResource.packageName = iconResource.packageName;
			info.iconResource.resourceName = iconResource.resourceName;
		}
		return info;
	}

	/**
	 * Parsed configuration shared by both loaders. It is filled on the first successful parse and
	 * reused afterwards; a missing file or a failed parse leaves it null, so the next call tries
	 * again.
	 */
	private static PropertyList configCache;

	public static ArrayList<ComponentEntry> loadActions(Context context,
			ArrayList<Runnable> pending) {
		ArrayList<ComponentEntry> list = new ArrayList<ComponentEntry>();
		// Without a launcher context, the loader returns an empty list before touching the cache.
		HSLauncher launcher = (HSLauncher) AppContext.contextHolder.getContext();
		if (launcher == null) {
			return list;
		}
		if (configCache == null) {
			FileHandle fileHandle = AppContext.files
					.internal("data/res/xml/smart_shortcuts.xml");
			if (fileHandle == null) {
				return list;
			}
			// A SerializationException is swallowed and handled like a missing file, so the caller
			// gets an empty list.
			try {
				configCache = PropertyList.parseFile(fileHandle);
			} catch (SerializationException e) {
				configCache = null;
			}
			if (configCache == null) {
				return list;
			}
		}
		@SuppressWarnings("unchecked")
		ArrayList<PropertyList> rows = (ArrayList<PropertyList>) configCache
				.getValue("smart_shortcut_actions");
		// A missing "smart_shortcut_actions" key yields an empty result.
		if (rows == null) {
			return list;
		}
		String packageName = context.getPackageName();
		Resources resources = context.getResources();
		IconCache iconCache = AppContextHolder.getInstance().getIconCache();
		// Entries from this loader carry the DEFAULT category. loadTools differs from this method
		// only in its row key and its TOOLS category.
		String category = "evvavo.intent.category.DEFAULT";
		for (PropertyList propertyList : rows) {
			ComponentEntry item = createEntry(resources, iconCache,
					packageName, category, pending, propertyList);
			list.add(item);
		}
		return list;
	}

	public static ArrayList<ComponentEntry> loadTools(Context context,
			ArrayList<Runnable> pending) {
		ArrayList<ComponentEntry> list = new ArrayList<ComponentEntry>();
		HSLauncher launcher = (HSLauncher) AppContext.contextHolder.getContext();
		if (launcher == null) {
			return list;
		}
		if (configCache == null) {
			FileHandle fileHandle = AppContext.files
					.internal("data/res/xml/smart_shortcuts.xml");
			if (fileHandle == null) {
				return list;
			}
			try {
				configCache = PropertyList.parseFile(fileHandle);
			} catch (SerializationException e) {
				configCache = null;
			}
			if (configCache == null) {
				return list;
			}
		}
		@SuppressWarnings("unchecked")
		ArrayList<PropertyList> rows = (ArrayList<PropertyList>) configCache
				.getValue("smart_shortcut_tools");
		if (rows == null) {
			return list;
		}
		String packageName = context.getPackageName();
		Resources resources = context.getResources();
		IconCache iconCache = AppContextHolder.getInstance().getIconCache();
		String category = "evvavo.intent.category.TOOLS";
		for (PropertyList propertyList : rows) {
			ComponentEntry item = createEntry(resources, iconCache,
					packageName, category, pending, propertyList);
			list.add(item);
		}
		return list;
	}

	/**
	 * Builds one entry from a row with the keys "data", "title", "icon" and "service". Title and
	 * icon are resource names looked up in this package's string and drawable resources. If either
	 * lookup returns 0, the row is rejected and null is returned.
	 */
	private static ComponentEntry createEntry(Resources resources,
			IconCache iconCache, String packageName, String category,
			ArrayList<Runnable> pending, PropertyList propertyList) {
		String uri = (String) propertyList.getValue("data");
		String titleResName = (String) propertyList.getValue("title");
		String iconResName = (String) propertyList.getValue("icon");
		String componentName = (String) propertyList.getValue("service");
		int titleId = resources
				.getIdentifier(titleResName, "string", packageName);
		int iconId = resources.getIdentifier(iconResName, "drawable",
				packageName);
		if (titleId != 0 && iconId != 0) {
			String titleText = resources.getString(titleId);
			// The intent carries the row's data URI, the caller's category and the title resource
			// name as an extra. setFlags replaces all flags with FLAG_ACTIVITY_NEW_TASK alone.
			Intent intent = new Intent("evvavo.intent.action.SHORTCUT",
					Uri.parse(uri));
			intent.addCategory(category);
			intent.putExtra("titleResName", titleResName);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			String title = titleText;
			// The icon is requested from the icon cache with the title, intent, package and icon
			// resource name. The pending runnable list is passed on as received from the loader's
			// caller.
			Pixmap icon = iconCache.getShortcutResourceIcon(titleText, intent,
					packageName, iconResName, pending);
			Intent.ShortcutIconResource resource = new Intent.ShortcutIconResource();
			resource.packageName = packageName;
			resource.resourceName = iconResName;
			ComponentEntry item = new ComponentEntry();
			item.title = title;
			item.intent = intent;
			item.shortcutIcon = icon;
			item.iconResource = resource;
			// packageName is set from the row's "service" value; the app's own package goes only
			// into the icon resource.
			item.packageName = componentName;
			return item;
		}
		return null;
	}
}
