package com.evvavo.store.ui;

/**
 * The "lite games" page of the store: the list of AppsTab over the game items.
 */
public class GameTab extends AppsTab {

    public GameTab(StoreActivity activity) {
        super(activity, "game");
    }
}
