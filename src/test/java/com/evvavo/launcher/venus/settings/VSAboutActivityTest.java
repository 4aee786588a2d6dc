package com.evvavo.launcher.venus.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.evvavo.launcher.venus.R;
import com.evvavo.sdk.SdkService;
import com.evvavo.sdk.server.StandInServer;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VSAboutActivityTest {

    @Test
    public void rateOpensTheStorePageOfThisApp() {
        VSAboutActivity activity = Robolectric.buildActivity(VSAboutActivity.class).setup().get();

        activity.findViewById(R.id.settings_rate).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("market://details?id=" + activity.getPackageName(), started.getDataString());
    }

    @Test
    public void showsTheVersion() {
        VSAboutActivity activity = Robolectric.buildActivity(VSAboutActivity.class).setup().get();

        TextView version = (TextView) activity.findViewById(R.id.settings_version);
        assertEquals("v" + app.launcher.LauncherStatus.getAppVersionName(activity), version.getText().toString());
    }

    @Test
    public void updateCheckOffersTheNewerVersion() throws Exception {
        StandInServer server = new StandInServer(StandInServer.DEFAULT_PORT,
                new JSONObject().put("update", new JSONObject().put("vc", 99).put("vn", "9.9")));
        server.start();
        try {
            VSAboutActivity activity = Robolectric.buildActivity(VSAboutActivity.class).setup().get();

            activity.findViewById(R.id.settings_update).performClick();

            Intent check;
            do {
                check = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            } while (!"com.evvavo.sdk.UPDATE_CHECK".equals(check.getAction()));
            Robolectric.buildIntentService(SdkService.class, check).handleIntent();
            Intent offer = null;
            long end = System.currentTimeMillis() + 10000;
            while (offer == null && System.currentTimeMillis() < end) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
                offer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            assertEquals("com.evvavo.sdk.dialog.NewVersionActivity", offer.getComponent().getClassName());
            assertEquals("9.9", offer.getStringExtra("versionName"));
        } finally {
            server.stop();
        }
    }
}
