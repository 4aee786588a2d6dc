/*
 * Sorts widget provider infos by label under the given Collator, so the order follows that
 * collator's rules.
 */
package app.launcher;

import android.appwidget.AppWidgetProviderInfo;

import java.text.Collator;
import java.util.Comparator;

public class WidgetLabelComparator implements Comparator {
    private final Collator collator;

    public WidgetLabelComparator(Collator collator) {
        this.collator = collator;
    }

    @Override
    public int compare(Object obj1, Object obj2) {
        return compareLabels((AppWidgetProviderInfo)obj1,
                                         (AppWidgetProviderInfo)obj2);
    }
    
    public final int compareLabels(AppWidgetProviderInfo info1, AppWidgetProviderInfo info2) {
        // Both labels are trimmed first, so leading or trailing spaces do not change the order.
        return this.collator.compare(
                                info1.label.toString().trim(),
                                info2.label.toString().trim());
    }
}
