package com.evvavo.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.evvavo.launcher.venus.R;
import com.evvavo.sdk.callback.RequestCallback;
import com.evvavo.sdk.util.NetworkUtils;

import org.json.JSONObject;

/**
 * Stand-in for the maker's SDK class com.evvavo.sdk.UpdateChecker: asks the server for the newest
 * version of the host app ({"vc", "vn", "url", "desc"}) and opens NewVersionActivity when it is
 * newer than the installed one. A manual check also says when there is nothing newer or no network.
 */
public class UpdateChecker {
    private static UpdateChecker instance;
    private final Context context;

    private UpdateChecker(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized UpdateChecker getInstance(Context context) {
        if (instance == null) {
            instance = new UpdateChecker(context);
        }
        return instance;
    }

    public void checkUpdate(final boolean manual) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            if (manual) {
                Toast.makeText(context, R.string.network_invalid, Toast.LENGTH_SHORT).show();
            }
            return;
        }
        final int current = getVersionCode();
        DownloadManager.getInstance(context).post(AppUrls.getBaseUrl(context) + AppUrls.getUpdatePath(),
                "pn=" + context.getPackageName() + "&avc=" + current, new RequestCallback() {
                    @Override
                    public void onResult(String data) {
                        onUpdateInfo(data, current, manual);
                    }
                });
    }

    void onUpdateInfo(String data, int current, boolean manual) {
        try {
            JSONObject info = new JSONObject(data);
            if (info.getInt("vc") > current) {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(context, "com.evvavo.sdk.dialog.NewVersionActivity"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("versionName", info.optString("vn"));
                intent.putExtra("url", info.optString("url"));
                intent.putExtra("desc", info.optString("desc"));
                context.startActivity(intent);
                return;
            }
            if (manual) {
                Toast.makeText(context, R.string.update_latest, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            if (manual) {
                Toast.makeText(context, R.string.network_invalid, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private int getVersionCode() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }
}
