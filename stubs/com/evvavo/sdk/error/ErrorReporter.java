package com.evvavo.sdk.error;

import android.util.Log;

/**
 * Stand-in for the maker's SDK class com.evvavo.sdk.error.ErrorReporter: records a caught error in
 * the log (nothing is sent anywhere).
 */
public class ErrorReporter {

    public static void report(Throwable e) {
        Log.e("ErrorReporter", "caught", e);
    }
}
