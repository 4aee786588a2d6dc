/*
 * Static lookup of strings from an optional theme package, with the launcher's own resources as
 * fallback; init must run before getThemeString. A null, empty or uninstalled theme makes the
 * theme side alias the launcher's own package and resources. A name found in neither returns null.
 */
package app.launcher;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;

public class ThemeResources {
	
	private static String ownPackage;
	private static String themePackage;
	private static Resources ownResources;
	private static Resources themeResources;
	
	public static void init(Context context, String theme) {
		ownPackage = context.getPackageName();
		ownResources = context.getResources();
		
		if (theme == null || theme.length() <= 0) {
			themePackage = ownPackage;
			themeResources = ownResources;
			return;
		}
		
		final PackageManager pm = context.getPackageManager();
		try {
			themePackage = theme;
			themeResources = pm.getResourcesForApplication(theme);
		} catch (PackageManager.NameNotFoundException nf) {
			themePackage = ownPackage;
			themeResources = ownResources;
		}
	}
	
	public static String getThemeString(String identifier) {
		int resource = themeResources.getIdentifier(identifier, "string", themePackage);
		if (resource != 0) {
			return themeResources.getString(resource);
		}
		// The second lookup is skipped when the theme is the launcher itself, since the first one
		// already searched there.
		if (themeResources != ownResources) {
			resource = ownResources.getIdentifier(identifier, "string", ownPackage);
			if (resource != 0) {
				return ownResources.getString(resource);
			}
		}
		return null;
	}
	
}
