/*
 * Sorts items by title with surrounding whitespace trimmed, using the shared collator; both raw
 * arguments are cast to ItemInfo2, so any other type throws.
 */
package app.launcher;

import java.util.Comparator;

class LabelComparator implements Comparator {
    @Override
    public int compare(Object lhs, Object rhs) {
        return compareLabels((ItemInfo2) lhs, (ItemInfo2) rhs);
    }

    public final int compareLabels(ItemInfo2 lhs, ItemInfo2 rhs) {
        return CollatorHolder.collator.compare(lhs.title.toString().trim(), rhs.title.toString().trim());
    }
}
