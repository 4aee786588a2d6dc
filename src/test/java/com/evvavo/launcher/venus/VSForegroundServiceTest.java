package com.evvavo.launcher.venus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.evvavo.launcher.framework.HSLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

/**
 * The launcher's notification: VSLauncher starts the service on resume with service_operate 0
 * while the notification setting is on, and with 1 once it is turned off; so too when it ends.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LauncherStart.DeviceGLES20.class)
public class VSForegroundServiceTest {

    @Test
    public void notificationShowsAndGoesWhenTurnedOff() {
        ServiceController<VSForegroundService> controller = Robolectric.buildService(VSForegroundService.class,
                new Intent().putExtra("service_operate", (byte) 0)).create().startCommand(0, 1);

        Notification shown = shadowOf(controller.get()).getLastForegroundNotification();
        assertEquals(2243, shadowOf(controller.get()).getLastForegroundNotificationId());
        assertEquals(controller.get().getString(R.string.foreground_notification_title),
                shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        controller.withIntent(new Intent().putExtra("service_operate", (byte) 1)).startCommand(0, 2);

        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
    }

    @Test
    public void launcherEndedWithTheSettingOffPostsNoNotification() {
        HSLauncher launcher = LauncherStart.launch(LauncherStart.DEFAULT_APPS);
        LauncherStart.finish(launcher);
        Instrumentation home = new Instrumentation();
        home.callActivityOnPause(launcher);
        home.callActivityOnStop(launcher);
        home.callActivityOnDestroy(launcher);
        LauncherStart.runStartedServices();

        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(notifications).size());
    }
}
