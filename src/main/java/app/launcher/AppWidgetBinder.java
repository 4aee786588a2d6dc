/*
 * Binds an app widget ID to a provider component, choosing the call by platform level: the
 * options-taking bindAppWidgetIdIfAllowed on API 17 or later when options are given, the
 * two-argument form on API 16 or later, and otherwise a reflective call to bindAppWidgetId. On the
 * reflective path the result tells only whether the call finished without an exception.
 */
package app.launcher;

import android.annotation.SuppressLint;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class AppWidgetBinder {

    @SuppressLint("NewApi")
    public static boolean bindWidgetIfAllowed(AppWidgetManager paramAppWidgetManager, int paramInt, ComponentName paramComponentName, Bundle paramBundle) {
        // Starts true; on the reflective path it is set false on each lookup or invocation
        // failure.
        boolean bAllowed = true;
        // Options are used only when the bundle is non-null; a null bundle on API 17 or later
        // falls through to the two-argument call.
        if ((paramBundle != null) && (Build.VERSION.SDK_INT >= 17)) {
            return paramAppWidgetManager.bindAppWidgetIdIfAllowed(paramInt, paramComponentName, paramBundle);
        } else if (Build.VERSION.SDK_INT >= 16) {
            return paramAppWidgetManager.bindAppWidgetIdIfAllowed(paramInt, paramComponentName);
        } else {
            // Older platforms: call the hidden bindAppWidgetId through reflection
            Class localClass = paramAppWidgetManager.getClass();
            Method localMethod = null;
            try {
                // getDeclaredMethod looks only at the manager's runtime class for an (int,
                // ComponentName) method; a miss leaves localMethod null, so nothing is invoked and
                // false is returned.
                localMethod = localClass.getDeclaredMethod("bindAppWidgetId", new Class[] {Integer.TYPE, ComponentName.class});
            } catch (NoSuchMethodException localNoSuchMethodException) {
                bAllowed = false;
                Log.e("bindAppWidgetIdIfAllowed", "No method bindAppWidgetId", localNoSuchMethodException);
            }
            if (localMethod != null) {
                try {
                    localMethod.invoke(paramAppWidgetManager, new Object[] {Integer.valueOf(paramInt), paramComponentName});
                    // The invoked method's return value is not read; success means only that no
                    // exception was thrown.
                    bAllowed = true;
                } catch (IllegalAccessException localIllegalAccessException) {
                    bAllowed = false;
                    Log.e("bindAppWidgetIdIfAllowed", "Illegal access exception", localIllegalAccessException);
                } catch (InvocationTargetException localInvocationTargetException) {
                    bAllowed = false;
                    // Logs the exception raised inside bindAppWidgetId rather than the reflective
                    // wrapper.
                    Log.e("bindAppWidgetIdIfAllowed", "Invocation target exception", localInvocationTargetException.getTargetException());
                } catch (Exception localException) {
                    bAllowed = false;
                    Log.e("bindAppWidgetIdIfAllowed", "Unknown exception", localException);
                }
            }
            return bAllowed;
        }
    }

}
