package app.launcher;

import android.content.ComponentName;

/**
 * Decides which apps and widgets the launcher shows; this base shows all of them.
 */
public class WidgetFilter {
    public boolean apply(ComponentName component) {
        return true;
    }
}
