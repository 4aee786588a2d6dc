package com.evvavo.store.ui;

/**
 * The ad strip above the store pages: the list of AppsTab over the items of the "adv" tab data,
 * as the server lists them.
 */
public class AdvTab extends AppsTab {

    public AdvTab(StoreActivity activity) {
        super(activity, "adv");
    }
}
