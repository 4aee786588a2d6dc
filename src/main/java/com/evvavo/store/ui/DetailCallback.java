package com.evvavo.store.ui;

import com.evvavo.sdk.callback.RequestCallback;

/**
 * Hands the detail JSON of a store list item to StoreDetailActivity.parseOnlineData.
 */
public class DetailCallback implements RequestCallback {
    final StoreDetailActivity activity;

    public DetailCallback(StoreDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(String data) {
        activity.parseOnlineData(data);
    }
}
