package com.evvavo.store.ui;

import android.content.Context;

import java.util.List;

/**
 * The screenshots pager of the detail screens: one inflated image page per picture URL.
 */
public class ImagePagerAdapter extends TabPagerAdapter {

    public ImagePagerAdapter(Context context, List imageViews) {
        super(context, imageViews);
    }
}
