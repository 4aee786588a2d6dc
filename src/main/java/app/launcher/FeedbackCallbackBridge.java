/*
 * Response callback that wraps the delivered string in a Message with what 0 and sends it to the
 * activity's handler, so processing happens on that handler's looper thread.
 */
package app.launcher;

import com.evvavo.launcher.venus.shortcut.VSFeedbackActivity;

public class FeedbackCallbackBridge implements ResponseCallback {
	
	final VSFeedbackActivity activity;
	
	public FeedbackCallbackBridge(VSFeedbackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void deliver(String data) {
		android.os.Message msg = new android.os.Message();
        msg.what = 0;
        msg.obj  = data;
        VSFeedbackActivity.getHandler(activity).sendMessage(msg);
	}

}
