package app.launcher;

/**
 * Runs when the home pages have shrunk for the picker or the edit panel: the pages take touches
 * and input is let through again.
 */
class PickerScaleRestorer implements Runnable {
    final HomeScreen owner;

    PickerScaleRestorer(HomeScreen owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.homePages.enableTouch();
        UIStage.getInstance().setInputBlocked(false);
    }
}
