package com.evvavo.store.ui;

import android.support.v4.view.ViewPager;

/**
 * Lights the mark of the screenshot shown in a detail screen's pager.
 */
public class DetailPageChangeListener implements ViewPager.OnPageChangeListener {
    private final StoreDetailActivity storeDetail;
    private final CustomDetailActivity customDetail;

    public DetailPageChangeListener(StoreDetailActivity activity) {
        storeDetail = activity;
        customDetail = null;
    }

    public DetailPageChangeListener(CustomDetailActivity activity) {
        storeDetail = null;
        customDetail = activity;
    }

    @Override
    public void onPageSelected(int position) {
        if (storeDetail != null) {
            StoreDetailActivity.selectMark(storeDetail, position);
        } else {
            customDetail.selectMark(position);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
