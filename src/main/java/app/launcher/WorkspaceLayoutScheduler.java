package app.launcher;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * Asks the launcher for its workspace layout again after an interval: the alarm broadcasts
 * GET_WORKSPACE_LAYOUT within this package, as AppSettingReporter does for the settings.
 */
public class WorkspaceLayoutScheduler {
    private static WorkspaceLayoutScheduler instance;
    private Context context;
    private AlarmManager alarmManager;
    private PendingIntent pendingIntent;

    public WorkspaceLayoutScheduler(Context ctx) {
        this.context = ctx;
        this.alarmManager = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent();
        intent.setAction("com.evvavo.sdk.GET_WORKSPACE_LAYOUT");
        intent.setPackage(this.context.getPackageName());
        this.pendingIntent = PendingIntent.getBroadcast(this.context, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public static WorkspaceLayoutScheduler getInstance(Context ctx) {
        if (instance == null) {
            instance = new WorkspaceLayoutScheduler(ctx);
        }
        return instance;
    }

    /**
     * Replaces a pending alarm with one after the interval ("workspace_layout_interval", 24 hours
     * when unset).
     */
    public void schedule() {
        alarmManager.cancel(pendingIntent);
        long interval = RuntimePrefs.getInstance(context).getLong("workspace_layout_interval", -1L);
        if (interval <= 0) {
            interval = 86400000L;
        }
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + interval, pendingIntent);
    }
}
