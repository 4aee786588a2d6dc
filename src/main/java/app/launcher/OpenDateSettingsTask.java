/*
 * Launches the system date and time settings screen through the app context;
 * DateSettingsClickListener posts it after a tap.
 */
package app.launcher;

import android.content.Context;
import android.content.Intent;

class OpenDateSettingsTask implements Runnable {
    final DateSettingsClickListener parent;

    OpenDateSettingsTask(DateSettingsClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        Context ctx = ((Context) AppContext.contextHolder.getContext());
        String action = "android.settings.DATE_SETTINGS";
        Intent cmp = new Intent(action);
        ctx.startActivity(cmp);
    }
}
