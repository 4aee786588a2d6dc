package com.evvavo.launcher.venus.shortcut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.evvavo.launcher.venus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.evvavo.sdk.server.StandInServer;

import org.json.JSONArray;
import org.json.JSONObject;

import app.launcher.AdviseManager;
import app.launcher.FeedbackCallbackBridge;

@RunWith(RobolectricTestRunner.class)
public class VSFeedbackActivityTest {

    @Test
    public void checkedReasonsAndTextGoToTheSdk() throws Exception {
        VSFeedbackActivity activity = Robolectric.buildActivity(VSFeedbackActivity.class).setup().get();
        new FeedbackCallbackBridge(activity).deliver(
                "[{\"code\":\"a1\",\"question\":\"Slow\"},{\"code\":\"b2\",\"question\":\"Ugly\"},"
                + "{\"code\":\"c3\",\"question\":\"Dull\"}]");
        shadowOf(Looper.getMainLooper()).idle();
        VSFeedbackActivity.getItems(activity).get(1).performClick();
        VSFeedbackActivity.getItems(activity).get(2).performClick();
        VSFeedbackActivity.getEditText(activity).setText("more & faster");

        activity.findViewById(R.id.feedback_submit_btn).performClick();

        Intent advise;
        do {
            advise = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!"com.evvavo.sdk.SET_USER_ADVISE".equals(advise.getAction()));
        assertEquals("b2#c3", advise.getStringExtra("codes"));
        assertEquals("more & faster", advise.getStringExtra("other"));
        assertTrue(activity.isFinishing());

        // The SDK sends it on to the server whole, though the text holds the form's separator.
        StandInServer server = new StandInServer(StandInServer.DEFAULT_PORT, new JSONObject());
        server.start();
        try {
            AdviseManager.getInstance(activity).submitAdvise(advise.getStringExtra("codes"), advise.getStringExtra("other"));
            assertEquals("more & faster", new JSONArray(server.getReports().get(0).get("infos")).getJSONObject(0)
                    .getString("answer"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void emptySubmissionIsRefused() {
        VSFeedbackActivity activity = Robolectric.buildActivity(VSFeedbackActivity.class).setup().get();

        activity.findViewById(R.id.feedback_submit_btn).performClick();

        assertEquals(activity.getString(R.string.feedback_send_note), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
