/*
 * Turns a pushed entry into launcher work. For cpType "cpa", it builds a SHORTCUT intent whose
 * data is the URL, adds the table, row id, target type and cpType extras plus the DOWNLOAD
 * category, and passes it to handlePush with the success and failure URLs. For "cpc", it only
 * refreshes through the receiver.
 */
package app.launcher;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.evvavo.launcher.venus.settings.VSSdkIntentReceiver;

public class ShortcutIntentTask implements Runnable {
    final VSSdkIntentReceiver receiver;

    private final String type;

    private final String url;

    private final String table;

    private final String rowId;

    private final Context context;

    private final String successUrl;

    private final String failUrl;

    private final String cpType;

    public ShortcutIntentTask(VSSdkIntentReceiver receiver, String type, String cpType, String url, String table, String rowId, Context context, String successUrl, String failUrl) {
        this.receiver = receiver;
        this.type = type;
        this.cpType = cpType;
        this.url = url;
        this.table = table;
        this.rowId = rowId;
        this.context = context;
        this.successUrl = successUrl;
        this.failUrl = failUrl;
    }

    @Override
    public void run() {
        // Type "2" maps to push_shortcut and "3" to push_widget; any other type leaves the extra
        // null. type and cpType must be non-null, since equals is called on them.
        String targetType = null;
        if(type.equals("2"))
            targetType = "push_shortcut";
        else if(type.equals("3"))
            targetType = "push_widget";

        if(cpType.equals("cpa")) {
            Intent intent = new Intent("evvavo.intent.action.SHORTCUT", Uri.parse(url));
            intent.putExtra("table", table);
            intent.putExtra("_id", rowId);
            intent.putExtra("targetType", targetType);
            intent.putExtra("cpType", cpType);
            intent.addCategory("evvavo.intent.category.DOWNLOAD");
            VSSdkIntentReceiver.handlePush(receiver, context, intent, successUrl, failUrl);
        }else if(cpType.equals("cpc")) {
            VSSdkIntentReceiver.refreshFrom(receiver, context);
        }
    }
}
