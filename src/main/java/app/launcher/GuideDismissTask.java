/*
 * Runs when the guide's slide-out animation ends, and hands the removal work to the application as
 * a posted runnable.
 */
package app.launcher;

class GuideDismissTask implements Runnable {
    final GuideThirdScreen owner;
    GuideDismissTask(GuideThirdScreen msp) {
        owner = msp;
    }

    @Override
    public void run() {
        AppContext.app.postRunnable(new GuideRemoveTask(this));
    }
}
