package com.evvavo.store.ui;

import com.evvavo.sdk.callback.RequestCallback;

/**
 * Hands the store's tab data from the server to StoreActivity.parseStoreAllData.
 */
public class DataRequestCallback implements RequestCallback {
    final StoreActivity activity;

    public DataRequestCallback(StoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(String data) {
        activity.parseStoreAllData(data);
    }
}
