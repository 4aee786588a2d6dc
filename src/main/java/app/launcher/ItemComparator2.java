/*
 * Comparator for launcher items. Folders (AppItemInfo) go before or after apps (AppInfo) depending
 * on startWithFolder, folders sort by title through a shared collator, and apps sort by sortId,
 * ascending or reversed. Ties go to a fallback comparison.
 */
package app.launcher;

import java.util.Comparator;

class ItemComparator2 implements Comparator {

	@Override
	public int compare(Object o1, Object o2) {
		return compareItems((ItemInfo2) o1, (ItemInfo2) o2);
	}

	public final int compareItems(ItemInfo2 a, ItemInfo2 b) {
		long l = 0;
		long l1 = 0;
		String s=null, s1 = null;
		if(a instanceof AppInfo)
			l= ((AppInfo) a).sortId;
		else if(a instanceof AppItemInfo)
			s=((AppItemInfo) a).title.toString();
		if(b instanceof AppInfo)
			l1= ((AppInfo) b).sortId;
		else if(b instanceof AppItemInfo)
			s1=((AppItemInfo) b).title.toString();
		if (a instanceof AppInfo && b instanceof AppItemInfo)
			return mStartWithFolder ? 1 : -1;
		if (a instanceof AppItemInfo && b instanceof AppInfo)
			return mStartWithFolder ? -1 : 1;
		if (a instanceof AppItemInfo && b instanceof AppItemInfo)
			return CollatorHolder.collator.compare(s, s1);
		// Items of neither type keep sortId 0. For example, sortId 5 against 3 returns 1, or -1
		// when reversed.
		if (l < l1)
			return mReverseOrder ? 1 : -1;
		if (l > l1)
			return mReverseOrder ? -1 : 1;
		return CollatorHolder.compareFallback(a, b);
	}

	private final boolean mReverseOrder;
	
	private final boolean mStartWithFolder; 

	ItemComparator2(boolean startWithFolder, boolean reverse) {
		mStartWithFolder=startWithFolder;
		mReverseOrder = reverse;
		

	}
}
