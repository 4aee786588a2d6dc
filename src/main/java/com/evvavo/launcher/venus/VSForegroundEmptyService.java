/*
 * Runs as a foreground service that shows a notification opening VSLauncher when tapped. Each
 * start request, through onStart or onStartCommand, builds the notification and enters the
 * foreground under one fixed notification id; onDestroy leaves the foreground under the same id.
 * onCreate looks up the foreground methods by reflection. The compat helpers then choose between
 * startForeground/stopForeground and the setForeground plus NotificationManager path, depending on
 * the useReflection flag and the SDK level.
 */
package com.evvavo.launcher.venus;

import android.annotation.TargetApi;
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

public class VSForegroundEmptyService extends Service
{
    /**
     * Parameter signatures for the reflective lookups in onCreate.
     */
    private static final Class<?>[] setForegroundParamTypes = new Class[] {
        boolean.class
    };
    private static final Class<?>[] startForegroundParamTypes = new Class[] {
        int.class, Notification.class
    };
    private static final Class<?>[] stopForegroundParamTypes = new Class[] {
        boolean.class
    };
    
    private NotificationManager notificationManager;
    private Method setForegroundMethod;
    private Method startForegroundMethod;
    private Method stopForegroundMethod;
    private boolean useReflection = false;
    /**
     * Argument arrays reused for every reflective call and refilled just before each one.
     */
    private Object[] setForegroundArgs = new Object[1];
    private Object[] startForegroundArgs = new Object[2];
    private Object[] stopForegroundArgs = new Object[1];
        
    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        // Both methods are looked up on VSForegroundService; if either lookup fails, both
        // references are set to null.
        try {
            startForegroundMethod = VSForegroundService.class.getMethod("startForeground", startForegroundParamTypes);
            stopForegroundMethod = VSForegroundService.class.getMethod("stopForeground", stopForegroundParamTypes);
        }
        catch (NoSuchMethodException e) {
            // Running on an older platform.
            startForegroundMethod = stopForegroundMethod = null;
        }
        // setForeground is looked up on the runtime class. Creation fails only when neither it nor
        // startForeground was found.
        try {
            setForegroundMethod = getClass().getMethod("setForeground", setForegroundParamTypes);
        }
        catch (NoSuchMethodException e) {
            if (startForegroundMethod == null) {
                throw new IllegalStateException(
                        "OS doesn't have Service.startForeground OR Service.setForeground!");
            }
        }
    }   
        
    @SuppressWarnings("deprecation")
    @Override
    public void onStart (Intent intent, int startId) {
        showForegroundNotification(intent);
    }
    
    @Override
    public int onStartCommand (Intent intent, int flags, int startId) {
        showForegroundNotification(intent);
        // START_STICKY asks the system to recreate the service after killing it.
        return START_STICKY;
    }
    
    @TargetApi(16)
    protected void showForegroundNotification(Intent intent) {
        // Create a notification to be shown while the service runs
        Notification.Builder builder = new Notification.Builder(this);
        Intent notificationIntent = new Intent(this, VSLauncher.class);

        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
        builder.setContentIntent(contentIntent);
        // LauncherStatus decides between the dedicated notification icon and the app icon.
        if (LauncherStatus.useNotificationIcon()) {
            builder.setSmallIcon(R.drawable.notification_launcher);
        } else {
            builder.setSmallIcon(R.drawable.ic_launcher);
        }

        builder.setContentTitle(getText(R.string.foreground_notification_title));
        builder.setContentText(getText(R.string.foreground_notification_message));

        // Put the service in the foreground
        if (Build.VERSION.SDK_INT >= 16) {
            // build() needs API 16, so older levels use getNotification. The id passed here
            // matches the one onDestroy passes to stopForegroundCompat.
            startForegroundCompat(2243, builder.build());
        } else {
            startForegroundCompat(2243, builder.getNotification());
        }
    }
    
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    
    @Override
    public void onDestroy() {
        stopForegroundCompat(2243);
    }
    
    void startForegroundCompat(int id, Notification notification) {
        // On this path startForeground is preferred when it was found. Otherwise
        // setForeground(true) is invoked and the notification is posted directly through
        // NotificationManager.
        if (useReflection) {
            // If we have the new startForeground API, then use it.
            if (startForegroundMethod != null) {
                startForegroundArgs[0] = Integer.valueOf(id);
                startForegroundArgs[1] = notification;
                invokeMethod(startForegroundMethod, startForegroundArgs);
                return;
            }
            // Fall back on the old API.
            setForegroundArgs[0] = Boolean.TRUE;
            invokeMethod(setForegroundMethod, setForegroundArgs);
            notificationManager.notify(id, notification);
        } else {
            // startForeground exists from API 5; lower levels fall back to the reflective
            // setForeground path.
            if (Build.VERSION.SDK_INT >= 5) {
                startForeground(id, notification);
            } else {
                // Fall back on the old API.
                setForegroundArgs[0] = Boolean.TRUE;
                invokeMethod(setForegroundMethod, setForegroundArgs);
                notificationManager.notify(id, notification);
            }
        }
    }
    
    void stopForegroundCompat(int id)
    {
        // Mirrors startForegroundCompat. On the setForeground path, the notification is cancelled
        // first and setForeground(false) is invoked after.
        if (useReflection ) {
            // If we have the new stopForeground API, then use it.
            if (stopForegroundMethod != null) {
                stopForegroundArgs[0] = Boolean.TRUE;
                invokeMethod(stopForegroundMethod, stopForegroundArgs);
                return;
            }
            // Fall back on the old API. Cancel before changing the
            // foreground state.
            notificationManager.cancel(id);
            setForegroundArgs[0] = Boolean.FALSE;
            invokeMethod(setForegroundMethod, setForegroundArgs);
        } else {
            if (Build.VERSION.SDK_INT >= 5) {
                // Passing true also removes the foreground notification.
                stopForeground(true);
            } else {
                // Fall back on the old API. Cancel before changing the
                // foreground state.
                notificationManager.cancel(id);
                setForegroundArgs[0] = Boolean.FALSE;
                invokeMethod(setForegroundMethod, setForegroundArgs);
            }
        }
    }
    
    /**
     * method must be non-null. InvocationTargetException and IllegalAccessException are caught and
     * ignored, so callers get no signal of a failed call.
     */
    void invokeMethod(Method method, Object[] args) {
        try {
            method.invoke(this, args);
        } catch (InvocationTargetException e) {
            // Should not happen.
        } catch (IllegalAccessException e) {
            // Should not happen.
        }
    }
}
