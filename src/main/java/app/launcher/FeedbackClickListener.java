/*
 * Click handler that opens the feedback screen on behalf of the about screen.
 */
package app.launcher;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import com.evvavo.launcher.venus.settings.VSAboutActivity;

public class FeedbackClickListener implements View.OnClickListener {

	final VSAboutActivity activity;

	public FeedbackClickListener(VSAboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		final Intent intent = new Intent();
		// The start goes through the base context, not the activity itself, and starting an
		// activity from a non-activity context needs a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setComponent(new ComponentName(activity.getBaseContext().getPackageName(),
				com.evvavo.launcher.venus.shortcut.VSFeedbackActivity.class.getName()));
		activity.getBaseContext().startActivity(intent);

	}

}
