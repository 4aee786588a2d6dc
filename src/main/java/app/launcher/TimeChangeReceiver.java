/*
 * Receives the clock broadcasts that ClockWidget registers and posts a ClockUpdateTask for each
 * one, leaving the update to the app's runnable queue.
 */
package app.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class TimeChangeReceiver extends BroadcastReceiver {
    final ClockWidget clock;

    TimeChangeReceiver(ClockWidget clock) {
        super();
        this.clock = clock;
    }

    @Override
    public void onReceive(Context ctx, Intent intent) {
        AppContext.app.postRunnable(new ClockUpdateTask(this));
    }
}
