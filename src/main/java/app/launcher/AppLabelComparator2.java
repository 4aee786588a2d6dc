/*
 * Orders picker entries for sorting: compare casts both arguments and hands them to compareItems,
 * which decides first by entry type, then by a category flag, then by locale-aware title order.
 */
package app.launcher;

import java.text.Collator;
import java.util.Comparator;

/**
 * Sorts picker entries: component entries before shortcuts, entries whose intent has the
 * "evvavo.intent.category.DEFAULT" category first, and everything else by trimmed title.
 */
class AppLabelComparator2 implements Comparator {

	final PickerMenu owner;
    
    AppLabelComparator2(PickerMenu host) {
    	super();
    	owner = host;
    }
    
	@Override
	public int compare(Object lhs, Object rhs) {
		// Both arguments must be ItemInfo2; any other object makes this cast throw
		// ClassCastException.
		return this.compareItems((ItemInfo2)lhs, (ItemInfo2)rhs);
	}

    
    public int compareItems(ItemInfo2 lhs, ItemInfo2 rhs) {
    	//正常图标在前，快捷方式在后
        int result = 0;
        boolean bLCheck = false;
        boolean bRCheck = false;
        
        if (lhs instanceof ComponentEntry && rhs instanceof ComponentEntry) {
            bLCheck = lhs.getIntent().getCategories().contains("evvavo.intent.category.DEFAULT");
            bRCheck = rhs.getIntent().getCategories().contains("evvavo.intent.category.DEFAULT");
            // Example: lhs has the category and rhs lacks it, so the result is -1 and lhs sorts
            // first; when both or neither have it, the titles decide.
            if (bLCheck == true && bRCheck == false) {
                result = -1;
            }
            else if (bLCheck == false && bRCheck == true) {
                result = 1;
            }
            else {
                // Collator.getInstance() uses the default locale, so titles follow that locale's
                // ordering rules rather than raw character codes.
                result = Collator.getInstance().compare(lhs.title.toString().trim(), rhs.title.toString().trim());
            }
        }
        else if (lhs instanceof ShortcutInfo && rhs instanceof ShortcutInfo) {
            result = Collator.getInstance().compare(lhs.title.toString().trim(), rhs.title.toString().trim());
        }
        else if (lhs instanceof ComponentEntry) {
            result = -1;
        }
        else {
            // Also reached for a ShortcutInfo on the left and a ComponentEntry on the right,
            // giving 1 so the component still sorts first.
            result = 1;
        }
        
        return result;
    }	
}
