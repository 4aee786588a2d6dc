package app.launcher;

/**
 * Wraps target.finishTransition() in a Runnable so it can be posted to run later.
 */
class RefreshTask2 implements Runnable {
    final PanelSwitchAnimation target;

    RefreshTask2(PanelSwitchAnimation animation) {
        this.target = animation;
    }

    @Override
    public void run() {
        target.finishTransition();
    }
}
