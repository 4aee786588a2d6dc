package com.evvavo.store.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Brings the parsed store data to the main thread: message 1 carries the map of tab types to
 * StoreActivity.onDataLoaded. After release() messages are dropped.
 */
public class UiHandler extends Handler {
    private StoreActivity activity;

    public UiHandler(StoreActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (activity != null && msg.what == 1) {
            activity.onDataLoaded(msg.obj);
        }
    }

    public void release() {
        activity = null;
    }
}
