/*
 * Orders atlas regions by ascending index, treating an index of -1 as Integer.MAX_VALUE so those
 * regions sort last; indexes 3, -1, 0 sort as 0, 3, -1.
 */
package app.launcher;

import java.util.Comparator;

class SortKeyComparator implements Comparator {
    @Override
    public int compare(Object object1, Object object2) {
        return compareZOrder((ResourcePack.TextureAtlasData.Region)object1, (ResourcePack.TextureAtlasData.Region)object2);
    }

    public int compareZOrder(ResourcePack.TextureAtlasData.Region entry1, ResourcePack.TextureAtlasData.Region entry2) {
        int a = entry1.index == -1 ? Integer.MAX_VALUE : entry1.index;
        int b = entry2.index == -1 ? Integer.MAX_VALUE : entry2.index;
        return a - b;
    }
}
