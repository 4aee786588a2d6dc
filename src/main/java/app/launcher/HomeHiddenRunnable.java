package app.launcher;

/**
 * Runs when the home pages are back to full size after the picker or the edit panel: the pages,
 * which the closing took touches from, take them again and input is let through.
 */
class HomeHiddenRunnable implements Runnable {
    final HomeScreen owner;

    HomeHiddenRunnable(HomeScreen owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.homePages.enableTouch();
        UIStage.getInstance().setInputBlocked(false);
    }
}
