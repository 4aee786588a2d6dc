/*
 * Click listener that finishes the feedback activity it was given on any click, without checking
 * the view id.
 */
package app.launcher;

import android.view.View;

import com.evvavo.launcher.venus.shortcut.VSFeedbackActivity;

public class CloseClickListener implements View.OnClickListener {
	
	final VSFeedbackActivity activity;
	
	public CloseClickListener(VSFeedbackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
