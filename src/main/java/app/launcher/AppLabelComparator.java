/*
 * Sorts ResolveInfo entries by their loaded labels using the default-locale Collator, so the order
 * follows locale rules rather than raw character codes.
 */
package app.launcher;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.text.Collator;
import java.util.Comparator;

class AppLabelComparator implements Comparator {
	final MenuOverlay owner;
	private final PackageManager packageManager;
	final Collator collator;
	
	AppLabelComparator(MenuOverlay owner, PackageManager packageManager) {
		this.owner = owner;
		this.packageManager = packageManager;
		this.collator = Collator.getInstance();
	}
	
	@Override
	public int compare(Object o1, Object o2) {
		return compareLabels((ResolveInfo) o1, (ResolveInfo) o2);
	}
	
	/**
	 * Both labels are loaded through the PackageManager on every comparison, and nothing here
	 * caches them.
	 */
	public int compareLabels(ResolveInfo o1, ResolveInfo o2) {
		return this.collator.compare(o1.loadLabel(this.packageManager), o2.loadLabel(this.packageManager));
	}
}
