package app.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.evvavo.sdk.server.StandInServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * An installed app is reported to the server of the setting; without a server the report fails.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ActionReporterTest {

    @Test
    public void reportsAnInstallOnlyWhenTheServerAnswersOk() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ActionReporter reporter = ActionReporter.getInstance(context);
        assertFalse(reporter.reportInstalled("org.example.installed"));

        StandInServer server = new StandInServer(StandInServer.DEFAULT_PORT, new JSONObject());
        server.start();
        try {
            assertTrue(reporter.reportInstalled("org.example.installed"));
            assertEquals(1, server.getReports().size());
            assertEquals("/sdk/action", server.getReports().get(0).get("path"));
            assertEquals("org.example.installed", server.getReports().get(0).get("infos"));
        } finally {
            server.stop();
        }
    }
}
