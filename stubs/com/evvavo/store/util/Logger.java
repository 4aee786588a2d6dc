package com.evvavo.store.util;

import android.util.Log;

/**
 * Stand-in for the maker's store library class com.evvavo.store.util.Logger: writes a message
 * made of the given parts to the Android log at the given level (2 VERBOSE .. 7 ASSERT; other values,
 * such as 1, 4 or 8, are clamped to that range). A Throwable part is logged with its stack trace.
 */
public class Logger {

    public static void log(int level, String tag, Object... parts) {
        StringBuilder message = new StringBuilder();
        Throwable error = null;
        for (Object part : parts) {
            if (part instanceof Throwable) {
                error = (Throwable) part;
            } else {
                message.append(part);
            }
        }
        if (error != null) {
            message.append('\n').append(Log.getStackTraceString(error));
        }
        int priority = Math.max(Log.VERBOSE, Math.min(Log.ASSERT, level));
        Log.println(priority, tag, message.toString());
    }
}
