/*
 * Handler that turns what-0 messages into feedback items through
 * VSFeedbackActivity.addItemsFromJson; obj must be a JSON String, and other codes are ignored.
 */
package app.launcher;

import android.os.Handler;
import android.os.Message;

import com.evvavo.launcher.venus.shortcut.VSFeedbackActivity;

public class FeedbackHandler extends Handler {
	
	final VSFeedbackActivity activity;
	
	public FeedbackHandler(VSFeedbackActivity activity) {
		this.activity = activity;
	}

    @Override
    public void handleMessage(Message msg) 
    {
        switch (msg.what) 
        {
            case 0:
                // A non-String obj throws ClassCastException here.
                String jsonStr = (String) msg.obj;
                VSFeedbackActivity.addItemsFromJson(activity, jsonStr);
            default:
                break;
        }
    }
}
