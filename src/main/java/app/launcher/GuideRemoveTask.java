/*
 * Turns off the splash screen, detaches the guide's parent splash layer with cleanup, and drops
 * the guide's reference to it.
 */
package app.launcher;

class GuideRemoveTask implements Runnable {
    final GuideDismissTask task;
    GuideRemoveTask(GuideDismissTask msp) {
        task = msp;
    }

    @Override
    public void run() {
        SplashScreenLayer.disableSplashScreen();
        task.owner.parentScreen.removeFromParentAndCleanup(true);
        task.owner.parentScreen = null;
    }
}
