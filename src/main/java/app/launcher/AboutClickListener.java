package app.launcher;

import android.view.View;

import com.evvavo.launcher.venus.settings.VSAboutActivity;

/**
 * The update row of the about screen: asks the SDK to check for a newer version. The check was
 * asked for by the user, so the SDK answers even when there is none.
 */
public class AboutClickListener implements View.OnClickListener {
    final VSAboutActivity activity;

    public AboutClickListener(VSAboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        SdkClient.getInstance(activity).checkUpdate(true);
    }
}
