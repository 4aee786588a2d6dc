package app.launcher;

/**
 * Runs when the home pages are back to full size after the picker or the edit panel: input is let
 * through again.
 */
class HomeHiddenRunnable implements Runnable {
    final HomeScreen owner;

    HomeHiddenRunnable(HomeScreen owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        UIStage.getInstance().setInputBlocked(false);
    }
}
