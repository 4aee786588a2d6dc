/*
 * Submit handler for the feedback screen: collects the codes of checked items and the typed text,
 * sends them through SdkClient, then closes the activity.
 */
package app.launcher;

import android.view.View;
import android.widget.Toast;

import com.evvavo.launcher.venus.R;
import com.evvavo.launcher.venus.shortcut.VSFeedbackActivity;

public class FeedbackSubmitListener implements View.OnClickListener {
	
	final VSFeedbackActivity activity;
	
	public FeedbackSubmitListener(VSFeedbackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
        case R.id.feedback_submit_btn:
            // Checked item codes are joined with '#', e.g. codes 3 and 7 checked give "3#7"; there
            // is no leading separator because '#' is added only once content is non-empty.
            String content = "";
            for (int i = 0; i < VSFeedbackActivity.getItems(activity).size(); ++i)
            {
                VSFeedbackActivity.FeedbackItem item = VSFeedbackActivity.getItems(activity).get(i);
                if (item.isChecked())
                {
                    if (content.length() > 0)
                    {
                        content += "#";
                    }
                    content += item.getCode();
                }
            }
            
            String editContent = VSFeedbackActivity.getEditText(activity).getText().toString();
            // With neither a checked item nor typed text, only a hint toast is shown and the
            // screen stays open.
            if ((content == null || content.length() <= 0) && (editContent == null || editContent.length() <= 0))
            {
                Toast.makeText(activity, activity.getString(R.string.feedback_send_note), Toast.LENGTH_SHORT).show();
                break;
            }
            // Reached only with some content; the activity finishes after the confirmation toast.
            SdkClient.getInstance(activity).setUserAdvise(content, editContent);
            Toast.makeText(activity, activity.getString(R.string.feedback_send_compelet), Toast.LENGTH_SHORT).show();
            activity.finish();
            break;
        default:
            break;
        }

	}

}
