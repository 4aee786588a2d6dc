package app.launcher;

/**
 * msg_change_scale: an item was put on the home pages while they are shrunk under the picker;
 * every page shows its edit controls again, the changed one included.
 */
class ScaleChangeListener implements Callback2 {
    final HomeScreen owner;

    ScaleChangeListener(HomeScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onEvent(Object dummyArg) {
        owner.homePages.showAllControls();
    }
}
