/*
 * Click handler that opens the store page for this app's own package through a market: URI and
 * shows a short toast if no installed activity can handle it.
 */
package app.launcher;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.evvavo.launcher.venus.R;
import com.evvavo.launcher.venus.settings.VSAboutActivity;

public class ShareAppClickListener implements View.OnClickListener {

    final VSAboutActivity activity;
    public ShareAppClickListener(VSAboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            Uri marketUri = Uri.parse("market://details?id=" + activity.getBaseContext().getPackageName());
            Intent marketIntent = new Intent(Intent.ACTION_VIEW,marketUri);
            // NEW_TASK starts the store activity in a task of its own.
            marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(marketIntent);
        } catch (ActivityNotFoundException exception) {
            // Only ActivityNotFoundException is caught, and the toast text comes from the app's
            // string resources.
            Toast.makeText(activity.getBaseContext(),R.string.setting_about_share_fail,Toast.LENGTH_SHORT).show();
        }
    }
}
