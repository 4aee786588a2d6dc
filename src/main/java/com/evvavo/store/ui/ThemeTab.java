package com.evvavo.store.ui;

/**
 * The "themes" page of the store: the list of AppsTab over the theme items.
 */
public class ThemeTab extends AppsTab {

    public ThemeTab(StoreActivity activity) {
        super(activity, "theme");
    }
}
