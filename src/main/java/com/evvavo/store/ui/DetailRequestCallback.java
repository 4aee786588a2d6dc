package com.evvavo.store.ui;

import com.evvavo.sdk.callback.RequestCallback;

/**
 * Hands the detail JSON of a pushed item to CustomDetailActivity.parseDetail.
 */
public class DetailRequestCallback implements RequestCallback {
    final CustomDetailActivity activity;

    public DetailRequestCallback(CustomDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(String data) {
        activity.parseDetail(data);
    }
}
