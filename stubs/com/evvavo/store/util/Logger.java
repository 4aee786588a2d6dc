package com.evvavo.store.util;

import android.util.Log;

/**
 * Stand-in for the maker's store library class com.evvavo.store.util.Logger: writes a message
 * made of the given parts to the Android log. The callers' levels are 1 error, 2 lifecycle, 4 flow
 * and 8 data (logged as ERROR, INFO, DEBUG and VERBOSE). A Throwable part is logged with its stack
 * trace.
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
        int priority = level <= 1 ? Log.ERROR : level <= 2 ? Log.INFO : level <= 4 ? Log.DEBUG : Log.VERBOSE;
        Log.println(priority, tag, message.toString());
    }
}
