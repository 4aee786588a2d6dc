package app.launcher;

import android.content.Context;

/**
 * A tapped pushed shortcut (intent category evvavo.intent.category.DOWNLOAD): the operation row
 * it names is handed to the SDK, which opens, installs or downloads the promoted app.
 */
class DownloadTask2 implements Runnable {
    private final String targetType;
    private final Context context;
    private final String downloadId;
    private final String tableName;
    private final String cpType;

    DownloadTask2(HomeScene owner, String targetType, Context context, String downloadId,
            String packageName, String tableName, String cpType, TouchLayer layer) {
        this.targetType = targetType;
        this.context = context;
        this.downloadId = downloadId;
        this.tableName = tableName;
        this.cpType = cpType;
    }

    @Override
    public void run() {
        // Rows without a table, id or type name no operation, as for a pushed click.
        if (tableName != null && downloadId != null && cpType != null) {
            SdkClient.getInstance(context).clickOperation(tableName, downloadId, targetType, cpType,
                    null, true, null);
        }
    }
}
