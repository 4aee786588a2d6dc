package com.evvavo.store.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * The main-thread messages of the two detail screens: 0 the detail data is in (fill the views),
 * 1 the install state changed (obj: download percent, or none), 2 the download failed, 3 a
 * screenshot page was added.
 */
public class DetailHandler extends Handler {
    private final StoreDetailActivity storeDetail;
    private final CustomDetailActivity customDetail;

    public DetailHandler(StoreDetailActivity activity) {
        super(Looper.getMainLooper());
        storeDetail = activity;
        customDetail = null;
    }

    public DetailHandler(CustomDetailActivity activity) {
        super(Looper.getMainLooper());
        storeDetail = null;
        customDetail = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (storeDetail != null) {
            if (msg.what == 0) {
                storeDetail.populateViews();
            } else if (msg.what == 1 || msg.what == 2) {
                StoreDetailActivity.refreshInstallState(storeDetail, msg.obj);
            } else if (msg.what == 3 && storeDetail.pagerAdapter != null) {
                storeDetail.pagerAdapter.notifyDataSetChanged();
            }
        } else if (customDetail != null) {
            if (msg.what == 0) {
                customDetail.bindDetail();
            } else if (msg.what == 1 && msg.obj instanceof Integer) {
                customDetail.refreshInstallButton(((Integer) msg.obj).intValue());
            } else if (msg.what == 1 || msg.what == 2) {
                customDetail.refreshInstallButtonState();
            } else if (msg.what == 3 && customDetail.imagePagerAdapter != null) {
                customDetail.imagePagerAdapter.notifyDataSetChanged();
            }
        }
    }
}
