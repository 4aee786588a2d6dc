package app.launcher;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/**
 * The progress notifications of downloads: one for the download the user asked for, one for
 * downloads in the background.
 */
public class UpdateNotifier {
    private static final String CHANNEL = "sdk_download";
    private static final int ID_DOWNLOAD = 0x5d01;
    private static final int ID_PROGRESS = 0x5d02;

    private final Context context;
    private final NotificationManager manager;

    public UpdateNotifier(Context context) {
        this.context = context;
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null && Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL,
                    context.getString(AppResources.Strings.download_downloading), NotificationManager.IMPORTANCE_LOW));
        }
    }

    private void show(int id, NotifyContent content, int progress) {
        if (manager == null) {
            return;
        }
        Notification.Builder builder = Build.VERSION.SDK_INT >= 26
                ? new Notification.Builder(context, CHANNEL) : new Notification.Builder(context);
        builder.setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(content.title)
                .setContentText(content.description)
                .setProgress(100, progress, false)
                .setOngoing(true);
        manager.notify(id, builder.build());
    }

    /** The download the user started. */
    public void showSimpleProgress(NotifyContent content, int progress) {
        show(ID_DOWNLOAD, content, progress);
    }

    /** A download in the background. */
    public void showDownloadProgress(NotifyContent content, int progress) {
        show(ID_PROGRESS, content, progress);
    }

    public void cancelDownload() {
        if (manager != null) {
            manager.cancel(ID_DOWNLOAD);
        }
    }

    public void cancelProgress() {
        if (manager != null) {
            manager.cancel(ID_PROGRESS);
        }
    }
}
