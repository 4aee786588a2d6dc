package com.evvavo.store.ui;

import android.content.Context;

/**
 * The detail of a store list item as StoreDetailActivity shows it: ProductInfo, whose detail URL
 * is the description page loaded in the web view.
 */
public class DetailInfoView extends ProductInfo {

    public DetailInfoView(Context context) {
        super(context);
    }

    public void setWebUrl(String url) {
        setDetailUrl(url);
    }

    public String getWebUrl() {
        return getDetailUrl();
    }
}
