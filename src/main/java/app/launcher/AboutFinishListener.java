/*
 * Click listener that closes the given VSAboutActivity by calling finish on it, whichever view was
 * clicked.
 */
package app.launcher;

import android.view.View;

import com.evvavo.launcher.venus.settings.VSAboutActivity;

public class AboutFinishListener implements View.OnClickListener {

	final VSAboutActivity activity;
	
	public AboutFinishListener(VSAboutActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
