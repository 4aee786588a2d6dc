/*
 * Click listener that asks the SdkClient instance for this activity to start the update download
 * described by the stored intent, then finishes the activity.
 */
package app.launcher;

import android.content.Intent;
import android.view.View;

import com.evvavo.sdk.dialog.NewVersionActivity;

/**查询新版本ok点击监听*
 */
public class NewVersionUpdateListener implements View.OnClickListener {

	final NewVersionActivity activity;
	private final Intent intent;

	public NewVersionUpdateListener(NewVersionActivity activity, Intent intent) {
		this.activity = activity;
		this.intent = intent;
	}

	@Override
	public void onClick(View view) {
		// The download request comes first, while the activity that serves as context for
		// getInstance has not yet been finished.
		SdkClient.getInstance(activity).updateDownload(intent);
		activity.finish();
	}

}
