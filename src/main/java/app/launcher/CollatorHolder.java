package app.launcher;

import android.content.ComponentName;

import java.text.Collator;
import java.util.Comparator;

/**
 * The drawer's comparators, by sort style: 0 name, 1 newest first, 2 oldest first, 3 most used
 * first. startWithFolder puts folders before apps, else after them.
 */
public final class CollatorHolder {
    public static final Collator collator = Collator.getInstance();
    private static final LabelComparator labelComparator = new LabelComparator();

    private CollatorHolder() {
    }

    /**
     * Style 0: apps and folders by trimmed title.
     */
    public static Comparator<ItemInfo2> getComparator(boolean startWithFolder) {
        return new FolderSideComparator(startWithFolder, false);
    }

    /**
     * Styles 1 and 2: apps by install time, newest first when reverse.
     */
    public static Comparator<ItemInfo2> getComparator(boolean startWithFolder, boolean reverse) {
        return new ItemComparator2(startWithFolder, reverse);
    }

    /**
     * Style 3: apps by launch count (AppUseFrequency), most used first.
     */
    public static Comparator<ItemInfo2> getFrequencyComparator(boolean startWithFolder) {
        return new FolderSideComparator(startWithFolder, true);
    }

    /**
     * Order of items the sort key finds equal: by title.
     */
    public static int compareFallback(ItemInfo2 a, ItemInfo2 b) {
        return labelComparator.compareLabels(a, b);
    }

    static final class FolderSideComparator implements Comparator<ItemInfo2> {
        private final boolean startWithFolder;
        private final boolean byFrequency;

        FolderSideComparator(boolean startWithFolder, boolean byFrequency) {
            this.startWithFolder = startWithFolder;
            this.byFrequency = byFrequency;
        }

        @Override
        public int compare(ItemInfo2 a, ItemInfo2 b) {
            boolean aFolder = a instanceof AppItemInfo;
            boolean bFolder = b instanceof AppItemInfo;
            if (aFolder != bFolder) {
                return aFolder == startWithFolder ? -1 : 1;
            }
            if (byFrequency && !aFolder) {
                float countA = launchCount(a);
                float countB = launchCount(b);
                if (countA != countB) {
                    return countA > countB ? -1 : 1;
                }
            }
            return compareFallback(a, b);
        }

        private static float launchCount(ItemInfo2 item) {
            ComponentName cn = item.getComponent();
            if (cn == null) {
                return 0f;
            }
            Object count = AppUseFrequency.getInstance().getValue(cn.flattenToString(), Float.valueOf(0f));
            return ((Number) count).floatValue();
        }
    }
}
