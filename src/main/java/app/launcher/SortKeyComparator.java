package app.launcher;

import java.util.Comparator;

/**
 * Orders pack entries by ascending zOrder. A zOrder of -1 counts as the largest value, so those
 * entries sort last.
 */
class SortKeyComparator implements Comparator {
    @Override
    public int compare(Object object1, Object object2) {
        return compareZOrder((ResourcePack.PackData.Entry)object1, (ResourcePack.PackData.Entry)object2);
    }

    public int compareZOrder(ResourcePack.PackData.Entry entry1, ResourcePack.PackData.Entry entry2) {
        int a = entry1.zOrder == -1 ? Integer.MAX_VALUE : entry1.zOrder;
        int b = entry2.zOrder == -1 ? Integer.MAX_VALUE : entry2.zOrder;
        return a - b;
    }
}
