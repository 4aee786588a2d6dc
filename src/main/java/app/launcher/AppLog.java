package app.launcher;

import android.util.Log;

/**
 * Log output of the SDK helpers under one tag.
 */
public class AppLog {
    private static final String TAG = "evvavo";

    public static void logException(Throwable e) {
        Log.w(TAG, Log.getStackTraceString(e));
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void verbose(String message) {
        Log.v(TAG, message);
    }
}
