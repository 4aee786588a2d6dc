package com.evvavo.launcher.venus.shortcut;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.evvavo.launcher.venus.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import app.launcher.CloseClickListener;
import app.launcher.FeedbackCallbackBridge;
import app.launcher.FeedbackHandler;
import app.launcher.FeedbackSubmitListener;
import app.launcher.SdkClient;

/**
 * Feedback screen: one checkable row per reason from the SDK's advise rules, plus free text. The
 * rules arrive as JSON through FeedbackCallbackBridge and FeedbackHandler; the submit button sends
 * the checked codes and the text through FeedbackSubmitListener.
 */
public class VSFeedbackActivity extends Activity {

    private final ArrayList<FeedbackItem> items = new ArrayList<FeedbackItem>();
    private EditText editText;
    private LinearLayout itemList;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_activity);
        editText = (EditText) findViewById(R.id.feedback_edit);
        itemList = (LinearLayout) findViewById(R.id.feedback_items);
        handler = new FeedbackHandler(this);
        findViewById(R.id.feedback_submit_btn).setOnClickListener(new FeedbackSubmitListener(this));
        findViewById(R.id.feedback_close_btn).setOnClickListener(new CloseClickListener(this));

        SdkClient.getInstance(this).getAdviseRule(new FeedbackCallbackBridge(this));
    }

    public static ArrayList<FeedbackItem> getItems(VSFeedbackActivity activity) {
        return activity.items;
    }

    public static EditText getEditText(VSFeedbackActivity activity) {
        return activity.editText;
    }

    public static Handler getHandler(VSFeedbackActivity activity) {
        return activity.handler;
    }

    /**
     * Adds a row for each {"code", "question"} object of the array. Text that is not such an
     * array adds nothing.
     */
    public static void addItemsFromJson(VSFeedbackActivity activity, String json) {
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                FeedbackItem item = new FeedbackItem(activity, obj.getString("code"));
                item.setText(obj.getString("question"));
                activity.items.add(item);
                activity.itemList.addView(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A checkable reason and the code that is sent for it.
     */
    public static class FeedbackItem extends CheckBox {
        private final String code;

        public FeedbackItem(Context context, String code) {
            super(context);
            this.code = code;
        }

        public String getCode() {
            return code;
        }
    }
}
