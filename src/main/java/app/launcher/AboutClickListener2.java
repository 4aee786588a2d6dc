/*
 * Click listener that calls VSAboutActivity.shareAppFor with the activity it was built with, on
 * every click.
 */
package app.launcher;

import android.view.View;

import com.evvavo.launcher.venus.settings.VSAboutActivity;

public class AboutClickListener2 implements View.OnClickListener {
    final VSAboutActivity activity;

    public AboutClickListener2(VSAboutActivity vSAboutActivity) {
        this.activity = vSAboutActivity;
    }

    @Override
    public void onClick(View view) {
        VSAboutActivity.shareAppFor(this.activity);
    }
}
