/*
 * Keeps the service in the foreground with a notification that opens VSLauncher, and stops itself
 * when asked to. Every start, through onStart or onStartCommand, goes to handleIntent. That method
 * reads the byte extra service_operate. A value of 1 stops the helper VSForegroundEmptyService and
 * this service. Any other value, or a missing extra, builds the notification and passes it to
 * showForegroundNotification. onCreate must run first, because it uses reflection to decide which
 * foreground call that step will use. The last value read stays in serviceOperate, and onDestroy
 * checks it.
 */
package com.evvavo.launcher.venus;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import app.launcher.LauncherStatus;

@SuppressLint("NewApi")
public class VSForegroundService extends Service {

    protected NotificationManager notificationManager;
    protected boolean foregroundRunning = false;

    /**
     * Resolved in onCreate. startForeground and stopForeground are null when the lookup fails, and
     * only then is setForeground looked up.
     */
    protected Method setForegroundMethod;
    protected Method startForegroundMethod;
    protected Method stopForegroundMethod;

    protected static final Class<?>[] setForegroundParamTypes = new Class<?>[]{
            Boolean.TYPE
    };
    protected static final Class<?>[] startForegroundParamTypes = new Class<?>[]{
            Integer.TYPE, Notification.class
    };
    protected static final Class<?>[] stopForegroundParamTypes = new Class<?>[]{
            Boolean.TYPE
    };
    /**
     * Argument arrays reused by every reflective call, sized to match the parameter type arrays
     * above and refilled before each invoke.
     */
    protected Object[] setForegroundArgs = new Object[1];
    protected Object[] startForegroundArgs = new Object[2];
    protected Object[] stopForegroundArgs = new Object[1];

    /**
     * Last service_operate value from a start intent. It is 0 until one arrives, and 1 means stop.
     */
    protected byte serviceOperate = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        try {
            // Both methods are looked up as public methods of this class. When both are found, the
            // method returns and the setForeground lookup is skipped.
            startForegroundMethod = VSForegroundService.class
                    .getMethod("startForeground", startForegroundParamTypes);
            stopForegroundMethod = VSForegroundService.class
                    .getMethod("stopForeground", stopForegroundParamTypes);
            return;
        } catch (NoSuchMethodException e) {
            startForegroundMethod = null;
            stopForegroundMethod = null;
        }

        // Fallback when startForeground or stopForeground is missing. If setForeground is missing
        // too, creating the service fails with IllegalStateException.
        try {
            setForegroundMethod = getClass().getMethod("setForeground", setForegroundParamTypes);
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException(
                    "OS doesn't have Service.startForeground OR Service.setForeground!");
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        handleIntent(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handleIntent(intent);
        // START_STICKY lets the system restart a killed service. handleIntent then gets a null
        // intent and shows the notification again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Unless the last start asked to stop, destroying this service starts
        // VSForegroundEmptyService.
        if (serviceOperate == 0) {
            startService(new Intent(this, VSForegroundEmptyService.class));
        }
    }

    void handleIntent(Intent intent) {
        // A null intent skips the stop check and leaves serviceOperate at its previous value.
        if (intent != null) {
            serviceOperate = intent.getByteExtra("service_operate", (byte) 0);
            if (serviceOperate == 1) {
                stopService(new Intent(this, VSForegroundEmptyService.class));
                stopSelf();
                return;
            }
        }

        final Notification.Builder builder = new Notification.Builder(this);
        final PendingIntent pi = PendingIntent.getActivity(this, 0, new Intent(this,
                VSLauncher.class), 0);
        builder.setContentIntent(pi);
        if (LauncherStatus.useNotificationIcon()) {
            builder.setSmallIcon(R.drawable.notification_launcher);
        } else {
            builder.setSmallIcon(R.drawable.ic_launcher);
        }
        builder.setContentTitle(this.getText(R.string.foreground_notification_title));
        builder.setContentText(this.getText(R.string.foreground_notification_message));
        // Notification.Builder.build is available from Jelly Bean on, and older releases use
        // getNotification instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // 2243 is passed on as the id for startForeground, or for NotificationManager.notify
            // on the fallback path.
            showForegroundNotification(2243, builder.build());
        } else {
            showForegroundNotification(2243, builder.getNotification());
        }
    }

    void showForegroundNotification(int startId, Notification notification) {
        if (startForegroundMethod != null) {
            startForegroundArgs[0] = Integer.valueOf(startId);
            startForegroundArgs[1] = notification;
            // Below Jelly Bean MR2, the built notification is replaced by an empty Notification
            // before startForeground is invoked.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                startForegroundArgs[1] = new Notification();
            }
            invokeReflective(startForegroundMethod, startForegroundArgs);
            stopService(new Intent(this, VSForegroundEmptyService.class));
        } else {
            setForegroundArgs[0] = Boolean.TRUE;
            invokeReflective(setForegroundMethod, setForegroundArgs);
            // setForeground only changes the service state, so the notification is posted
            // separately under the same id.
            notificationManager.notify(startId, notification);
            stopService(new Intent(this, VSForegroundEmptyService.class));
        }
    }

    /**
     * Invocation and access exceptions are swallowed, so a failed foreground call is silent and
     * handleIntent goes on.
     */
    void invokeReflective(Method method, Object[] args) {
        try {
            method.invoke(this, args);
        } catch (InvocationTargetException e) {
        } catch (IllegalAccessException e) {
        }
    }
}
