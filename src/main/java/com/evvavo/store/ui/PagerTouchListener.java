package com.evvavo.store.ui;

import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

/**
 * Passes touches on the screenshot container (around the pager's page) to the pager, so the pictures
 * can be swiped from anywhere in the strip.
 */
public class PagerTouchListener implements View.OnTouchListener {
    private final StoreDetailActivity storeDetail;
    private final CustomDetailActivity customDetail;

    public PagerTouchListener(StoreDetailActivity activity) {
        storeDetail = activity;
        customDetail = null;
    }

    public PagerTouchListener(CustomDetailActivity activity) {
        storeDetail = null;
        customDetail = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ViewPager pager = storeDetail != null ? storeDetail.imagePager : customDetail.imagePager;
        return pager != null && pager.dispatchTouchEvent(event);
    }
}
