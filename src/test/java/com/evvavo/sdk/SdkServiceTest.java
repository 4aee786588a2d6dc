package com.evvavo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.evvavo.sdk.server.StandInServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.launcher.AllAppsReporter;
import app.launcher.StorageUtils;

/**
 * The installed-apps report of an activated user goes to the server and the next one is scheduled.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SdkServiceTest {

    @Test
    public void uploadsTheInstalledAppsWhenDue() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StorageUtils.setUserActivated(context, true);
        StandInServer server = new StandInServer(StandInServer.DEFAULT_PORT, new JSONObject());
        server.start();
        try {
            Robolectric.buildIntentService(SdkService.class, new Intent("com.evvavo.sdk.ANALYTICS_ALL_APP"))
                    .handleIntent();
            assertEquals(1, server.getReports().size());
            assertEquals("allApps", server.getReports().get(0).get("at"));
            assertTrue(AllAppsReporter.getInstance(context).getLastUpload() > 0);
            AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        } finally {
            server.stop();
        }
    }
}
