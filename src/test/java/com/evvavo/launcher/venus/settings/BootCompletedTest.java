package com.evvavo.launcher.venus.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.evvavo.launcher.venus.VSLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The phone's boot, as Android tells it: the broadcast goes to each receiver the manifest declares
 * for it, and the launcher starts.
 */
@RunWith(RobolectricTestRunner.class)
public class BootCompletedTest {

    @Test
    public void theBootBroadcastStartsTheLauncher() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
        for (ResolveInfo receiver : app.getPackageManager().queryBroadcastReceivers(boot, 0)) {
            ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance()).onReceive(app, boot);
        }

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(VSLauncher.class.getName(), started.getComponent().getClassName());
    }
}
