/*
 * Click handler that ends the given settings activity by calling its finish method on every click.
 */
package app.launcher;

import android.view.View;

import com.evvavo.launcher.venus.settings.VSPreferenceActivity;

public class FinishClickListener implements View.OnClickListener{
    final VSPreferenceActivity activity;

    public FinishClickListener(VSPreferenceActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
