package com.evvavo.store.util;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the maker's store library class com.evvavo.store.util.LifecycleTracker: counts the
 * lifecycle events and tab switches of the store screens ("screen:event") and logs them; nothing is
 * sent off the device.
 */
public class LifecycleTracker {
    private static final Map<String, Integer> counts = new HashMap<String, Integer>();

    public static synchronized void track(Context context, String screen, String event) {
        String key = screen + ":" + event;
        Integer count = counts.get(key);
        counts.put(key, count == null ? 1 : count + 1);
        Log.d("LifecycleTracker", key + " #" + counts.get(key));
    }
}
